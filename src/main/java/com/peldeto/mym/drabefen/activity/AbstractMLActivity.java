/*
 * Base for DrabeFen screens. onCreate fetches the process-wide SmsSharedInstance, creates the
 * SmsManager if there is none, and registers the screen as an SMS listener; onResume turns on
 * immersive mode, creates the shared unread list if needed and refreshes the banner. onSmsReceived
 * moves a message to the front of the shared unread list and shows the banner. Tapping the banner
 * marks that message as current, tells SmsManager to start handling it and opens MLSmsActivity.
 * SmsManager events then hide the banner and, when handling ends, drop the current message. A
 * finishing screen stops listening, and the home screen also clears the shared state.
 */
package com.peldeto.mym.drabefen.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.drabefen.activity.home.MLHomeActivity;
import com.peldeto.mym.drabefen.activity.sms.MLSmsActivity;
import com.peldeto.mym.utilities.LibLogger;
import com.peldeto.sms.receiver.btpatch.ContentProviderUtils;
import com.peldeto.sms.receiver.btpatch.OnSmsListener;
import com.peldeto.sms.receiver.btpatch.Sms;
import com.peldeto.sms.receiver.btpatch.SmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for DrabeFen screens. It listens for incoming SMS, shows a notification banner for the
 * newest unread one and runs the screen in immersive mode.
 */
public abstract class AbstractMLActivity extends BaseActivity implements OnSmsListener {

	/**
	 * Intent extra key that carries the banner's sender number to MLSmsActivity.
	 */
	public static final String SMS_SENDER_PHONE_NUMBER = "sms_sender";

	public static final int NOTIFICATION_ACTION_YES = 0;
	public static final int NOTIFICATION_ACTION_NO = 1;

	protected static int notificationId;
	protected View smsNotification;
	/**
	 * Passed to SmsManager at creation and when Bluetooth is enabled; this class only ever sets it
	 * to false.
	 */
	protected boolean isMirrolinkMicOn;
	protected SmsSharedInstance smsSharedInstance;
	/**
	 * Created in onCreate on the UI thread and exposed through getHandler.
	 */
	protected Handler handler;

	protected void launchSmsActivity() {
		Intent intent = new Intent(this, MLSmsActivity.class);
		intent.putExtra(SMS_SENDER_PHONE_NUMBER, smsSharedInstance.getSmsSenderNumber());
		// Request code 1 matches the first branch of onActivityResult, so an SMS screen that
		// returns RESULT_OK also closes this screen.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smsSharedInstance = SmsSharedInstance.getInstance();

		// SmsManager is a process-wide singleton created by the first DrabeFen screen, with the
		// DrabeFen microphone off.
		if (SmsManager.getInstance() == null) {
			isMirrolinkMicOn = false;
			SmsManager.initInstance(this, isMirrolinkMicOn);
		}

		handler = new Handler();
		// Paired with stopListening in onDestroy and in cleanResources.
		SmsManager.getInstance().startListening(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Applied again on every resume, not only once in onCreate.
		enableImmersiveMode();

		// The list is null before the first DrabeFen screen resumes and after the home screen's
		// cleanup; it is wrapped as synchronized so onSmsReceived can lock it.
		if (smsSharedInstance.getUnreadSmsList() == null) {
			smsSharedInstance.setUnreadSmsList(Collections.synchronizedList(new ArrayList<Sms>()));
			ContentProviderUtils.getNumberOfUnreadMessages(this);

		}
		// Banner visibility on each resume follows the shared pending flag.
		updateSmsNotification(smsSharedInstance.isPendingUnreadMessage());
	}

	@Override
	protected void onDestroy() {
		if (SmsManager.getInstance() != null) {
			SmsManager.getInstance().stopListening(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LibLogger.getOnServer().d(getClass(), "onPause", ">>>");
		// Cleanup runs only when the screen is really closing, not on every pause.
		if (isFinishing()) {
			LibLogger.getOnServer().d(getClass(), "onPause", "cleanResources");
			cleanResources();
		}
	}

	private void enableImmersiveMode() {
		View decorView = getWindow().getDecorView();
		// Hide both the navigation bar and the status bar.
		// SYSTEM_UI_FLAG_FULLSCREEN is only available on Android 4.1 and higher.
		int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// SYSTEM_UI_FLAG_IMMERSIVE_STICKY has been introduced with Android 4.4
			visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		decorView.setSystemUiVisibility(visibility);
	}

	/**
	 * Any exception during cleanup is logged, and the end log line still runs.
	 */
	private void cleanResources() {
		try {
			LibLogger.getOnServer().d(getClass(), "cleanResources", ">>>");
			if (SmsManager.getInstance() != null) {
				LibLogger.getOnServer().d(getClass(), "cleanResources", "SmsManager.getInstance().stopListening(this)");
				SmsManager.getInstance().stopListening(this);
			}
			// Only the home screen, the root of the DrabeFen stack, tears down the shared
			// SmsManager and unread state, because other screens finish while home is still
			// running.
			if (this instanceof MLHomeActivity) {
				if (SmsManager.getInstance() != null) {
					LibLogger.getOnServer().d(getClass(), "cleanResources", "SmsManager.getInstance().onDestroy()");
					SmsManager.getInstance().onDestroy();
					LibLogger.getOnServer().d(getClass(), "cleanResources", "setUnreadSmsList(null)");
					smsSharedInstance.setUnreadSmsList(null);
					LibLogger.getOnServer().d(getClass(), "cleanResources", "setCurrentSms(null)");
					smsSharedInstance.setCurrentSms(null);
				}

			}
		} catch (Exception e) {
			Logger.get().e(getClass(), "clearResources", "Could not clean resources", e);
		}
		LibLogger.getOnServer().d(getClass(), "cleanResources", "end");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, MLSmsActivity returning RESULT_OK under request code 1 makes this screen
		// finish with RESULT_OK as well, so each screen below it unwinds the same way.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == SmsManager.MY_DATA_CHECK_CODE) {
			SmsManager.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if(requestCode==SmsManager.REQUEST_ENABLE_BT && resultCode==RESULT_OK)
		{
			SmsManager.getInstance().handleBluetoothConnection(isMirrolinkMicOn);
		}
	}

	protected void updateSmsNotification(boolean isPendingUnreadMessage) {
		if (smsNotification == null) {
			// The banner view is looked up once and cached; layouts without it leave the field
			// null, and the method does nothing.
			smsNotification = findViewById(R.id.sms_notification_container);
		}
		if (smsNotification != null) {
			List<Sms> unreadSmsList = getUnreadSmsList();
			// hide notification when nothing is pending or the Bluetooth handset is off
			if (!isPendingUnreadMessage || unreadSmsList.isEmpty() || !isBluetoothHandsetConnected()) {
				smsNotification.setVisibility(View.GONE);
			} else {
				// Index 0 is the newest message, because onSmsReceived inserts at the front.
				Sms currentSms = unreadSmsList.get(0);
				TextView textView = (TextView) smsNotification.findViewById(R.id.sms_notification_name);

				textView.setText(getString(R.string.ml_sms_header_title_from,
						!TextUtils.isEmpty(currentSms.getContact().getDisplayName()) ? currentSms.getContact().getDisplayName() : currentSms.getPhoneNumber()));
				// Stored so the sender number that launchSmsActivity sends matches the banner.
				smsSharedInstance.setSmsSenderNumber(currentSms.getPhoneNumber());
				smsNotification.setVisibility(View.VISIBLE);

				smsNotification.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The list is read again at click time, so the message handled is the
							// newest at that moment.
							Sms currentSms = getUnreadSmsList().get(0);
							smsSharedInstance.setCurrentSms(currentSms);

							// update flag
							smsSharedInstance.setPendingUnreadMessage(false);
							SmsManager.getInstance().startHandlingSms(currentSms);
							launchSmsActivity();

						} catch (IllegalStateException e) {
							Logger.get().e(getClass(), "updateSmsNotification", "Error on start handling sms =>", e);
						}
					}
				});
			}
		}

	}

	public boolean isBluetoothHandsetConnected() {
		boolean isConnected = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// All three checks must pass: the device has a Bluetooth adapter, it is enabled, and the
		// headset profile is connected.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
			isConnected = true;
		}

		return isConnected;
	}

	@Override
	public void onSmsReceived(final Sms sms) {

		// if activity is not destroyed, update sms list
		if (!isFinishing()) {
			// Update contact name
			String contactName = ContentProviderUtils.getContactNameFromNumber(getApplicationContext(), sms.getPhoneNumber());
			sms.setContactName(contactName);

			// Reorder unread sms in order to have last message at first position.
			List<Sms> unreadSmsList = smsSharedInstance.getUnreadSmsList();
			// Collections.synchronizedList uses the list itself as its lock, so this block makes
			// contains, remove and add one step; if A arrives again while the list is [B, A], it
			// becomes [A, B].
			synchronized (unreadSmsList) {
				if (unreadSmsList.contains(sms)) {
					unreadSmsList.remove(sms);
				}

				unreadSmsList.add(0, sms);
			}

			// Set before the banner refresh so that screens resuming later also show it.
			smsSharedInstance.setPendingUnreadMessage(true);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateSmsNotification(true);
				}
			});

		}
	}

	@Override
	public void onSmsEvent(final SmsEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (event) {
				// Handling has started, so the banner is hidden.
				case SMS_START_HANDLING:
					// Notification is now equals to current
					updateSmsNotification(false);
					
					break;
				case SMS_FINISH_HANDLING:
					// No break in order to perform the same thing for this two cases
				case SMS_IDLE:
					// If no message was opened from the banner, nothing is removed.
					if (smsSharedInstance.getCurrentSms() != null) {
						// delete current sms from unread sms list.
						smsSharedInstance.getUnreadSmsList().remove(smsSharedInstance.getCurrentSms());
						smsSharedInstance.setCurrentSms(null);
					}
					break;
				}

			}
		});

	}

	/**
	 * State shared by every DrabeFen screen. It is created lazily with no locking and lives as
	 * long as the process.
	 */
	public static final class SmsSharedInstance {

		/**
		 * Created on the first getInstance call and never replaced.
		 */
		private static SmsSharedInstance sInstance;

		// datas associated to the sms unread notifications.
		private List<Sms> unreadSmsList;

		/**
		 * Message the user opened from the banner; cleared when handling finishes or goes idle,
		 * and by the home screen's cleanup.
		 */
		private Sms currentSms;

		private String smsSenderNumber;

		private boolean showSmsActivity;
		
		/**
		 * Set when a message arrives and cleared when the banner is tapped; onResume uses it to
		 * decide whether the banner shows.
		 */
		private boolean pendingUnreadMessage;

		private SmsSharedInstance() {

		}

		public static SmsSharedInstance getInstance() {
			if (sInstance == null) {
				sInstance = new SmsSharedInstance();
			}
			return sInstance;
		}

		public String getSmsSenderNumber() {
			return smsSenderNumber;
		}

		public void setSmsSenderNumber(String smsSenderNumber) {
			this.smsSenderNumber = smsSenderNumber;
		}

		public List<Sms> getUnreadSmsList() {
			return unreadSmsList;
		}

		public void setUnreadSmsList(List<Sms> unreadSmsList) {
			this.unreadSmsList = unreadSmsList;
		}

		public Sms getCurrentSms() {
			return currentSms;
		}

		public void setCurrentSms(Sms currentSms) {
			this.currentSms = currentSms;
		}

		public boolean isShowSmsActivity() {
			return showSmsActivity;
		}

		public void setShowSmsActivity(boolean showSmsActivity) {
			this.showSmsActivity = showSmsActivity;
		}

		public boolean isPendingUnreadMessage() {
			return pendingUnreadMessage;
		}

		public void setPendingUnreadMessage(boolean pendingUnreadMessage) {
			this.pendingUnreadMessage = pendingUnreadMessage;
		}

	}

	/**
	 * Returns null until a DrabeFen screen resumes, and again after the home screen's cleanup.
	 */
	public List<Sms> getUnreadSmsList() {
		return smsSharedInstance.getUnreadSmsList();
	}

	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Changes the header title.
	 */
	public void setHeaderTitle(String title) {
		// Does nothing when the layout has no header text view.
		TextView headerTextView = (TextView) findViewById(R.id.ml_header_text);
		if(headerTextView!=null)
			headerTextView.setText(title);
	}

	protected void setHeaderIcon(int iconId) {
		// Does nothing unless both the header and its icon view exist in the layout.
		View header = findViewById(R.id.ml_header);
		if(header!=null)
		{
		ImageView headerIcon = (ImageView) header.findViewById(R.id.ml_header_icon);
		if (headerIcon != null) {
				headerIcon.setImageResource(iconId);
			}
		}
	}
}
