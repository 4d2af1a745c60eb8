/*
 * Registers itself on the given activity at construction for incoming-SMS broadcasts and for a
 * custom sent-SMS action, and passes both to the SmsManager singleton. Incoming messages are
 * rebuilt from their PDUs and handed to every registered listener. Send results are reported as
 * success or error. onDestroy must be called to unregister; after it, onReceive ignores broadcasts
 * because activity is null.
 */
package com.peldeto.sms.receiver.btpatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.peldeto.loginfo.util.Logger;
import com.peldeto.sms.receiver.util.LibLogger;

import java.util.Date;
import java.util.List;

class SmsReceiver extends BroadcastReceiver {

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Custom action registered next to the system one; a broadcast carrying it is read as the
	 * outcome of a send, through getResultCode.
	 */
	public static final String SENT_SMS = "SMS_SENT";

	private Activity activity;

	public SmsReceiver(Activity activity, SmsManager manager) {
		this.activity = activity;
		// Filter sms intent
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction(ACTION_SMS_RECEIVED);
		receiveFilter.addAction(SENT_SMS);
		// Registration happens in the constructor, so each instance adds one registration that
		// only onDestroy removes.
		activity.registerReceiver(this, receiveFilter);
		Logger.get().d(SmsReceiver.class, "SmsReceiver", ">>> " + activity + ".registerReceiver(" + this + ", filter)");
	}

	/**
	 * Call when we leave the application
	 */
	public void onDestroy() {
		Logger.get().d(getClass(), "onDestroy", ">>> this : " + this);
		// Unregister BroadcastReceiver
		try {
			// Throws IllegalArgumentException when the receiver is not registered, for example on
			// a second onDestroy; that is logged and ignored.
			activity.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			LibLogger.get().e(getClass(), "onDestroy", "Error =>", e);
		}
		// A null activity makes later onReceive calls return early.
		activity = null;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.get().d(SmsReceiver.class, ">>> ", "");
		Logger.get().d(SmsReceiver.class, "onReceive", ">>> intent.getAction() : " + intent.getAction());
		Logger.get().d(SmsReceiver.class, ">>> ", "");

		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
			onSmsReceived(intent);
		} else if (intent.getAction().equals(SmsReceiver.SENT_SMS)) {
			// Every code other than RESULT_OK counts as a send failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				LibLogger.get().d(getClass(), "onReceive", "Sms sent ok");
				SmsManager.getInstance().smsSent();
				break;
			default:
				SmsManager.getInstance().smsSentError();
				break;
			}
		}
	}

	private void onSmsReceived(Intent intent) {
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		String from = null;
		Date receiveDate = null;
		if (bundle != null) {
			// ---retrieve the SMS message received---
			try {
				// One raw PDU per part of the message; a missing key throws, and the catch below
				// logs it.
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				String content = "";

				// Bodies are joined in PDU order, for example "Hel" and "lo" give "Hello"; sender
				// and date come from the last part.
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					from = msgs[i].getOriginatingAddress();
					receiveDate = new Date(msgs[i].getTimestampMillis());
					content += msgs[i].getMessageBody();
				}

				List<OnSmsListener> listeners =  SmsManager.getInstance().getListeners();
				if(listeners != null && !listeners.isEmpty()){
					for (OnSmsListener listener : listeners) {
						listener.onSmsReceived(new Sms(content, from, receiveDate));
					}
				}
			} catch (Exception e) {
				// Any failure while parsing or notifying drops the message, and listeners after a
				// throwing one are not called.
				LibLogger.get().e(getClass(), "onReceive", "Error =>", e);
			}
		}
	}
}
