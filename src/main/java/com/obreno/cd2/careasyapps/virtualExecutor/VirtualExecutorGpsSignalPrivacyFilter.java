/*
 * Gates a signal command behind a privacy check: execute returns only a GET of
 * CEA.Configuration.Privacy, not the command itself. When that GET answers and privacy is
 * acceptable, the held command is passed to the device through addCommandFromVirtualSignalManager.
 * Otherwise the held command's own listener gets an error with code 403. An error on the privacy
 * request itself is forwarded to the held command's listener.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

public class VirtualExecutorGpsSignalPrivacyFilter implements IVirtualExecutor {
	private final static String TAG = "VESGPSPrivacyFilter";
	private final VirtualSignalsManager virtualSignalManager;

	public VirtualExecutorGpsSignalPrivacyFilter(VirtualSignalsManager virtualSignalsManager)
	{
		this.virtualSignalManager = virtualSignalsManager;

	}

	@Override
	public SignalCommand[] execute(SignalCommand signalCommand) {
		SignalCommand[] extraSignalCommands = new SignalCommand[1];

		final SignalCommand signalCommandFinal = signalCommand;

		ICallbackListener privacyCallBackListener = getPrivacyCallback(signalCommandFinal);

		// Get Privacy in Callback Method
		extraSignalCommands[0] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
				SignalCommand.commands.GET,
				"CEA.Configuration.Privacy",
				virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),  null, privacyCallBackListener);

		return extraSignalCommands;
	}

	private ICallbackListener getPrivacyCallback(final SignalCommand signalCommand)
	{

		ICallbackListener privacyCallBackListener = new ICallbackListener() {
			@Override
			public void error(CeaDevice ceaDevice, CeaError ceaError) {
				Log.d(TAG, "Error while getting Extra Privacy Data " + Integer.toString(ceaError.getCode()));
				signalCommand.getCallbackListener().error(ceaDevice, ceaError);

			}
			@Override
			public void result(CeaDevice ceaDevice, Map map) {
				Log.d(TAG, "Extra Privacy Data Received ");

				if(isPrivacyOk(map)) {
					virtualSignalManager.getCeaDevice().addCommandFromVirtualSignalManager(signalCommand);
				}
				else
				{
					//Build a dummy Privacy Status and reuse legacy SignalCommand callback Listener
					int PrivacyStatusCodeKO = 403;
					// Code 403 is the FORBIDDEN code of CEACommunicationsStatus; the CeaError here
					// is built directly from the number and text rather than from the enum.
					String PrivacyStatusDescriptionKO = "Invalid Access rights";
					CeaError ceaErrorPrivacyStatusKO = new CeaError(PrivacyStatusCodeKO, PrivacyStatusDescriptionKO );
					signalCommand.getCallbackListener().error(ceaDevice, ceaErrorPrivacyStatusKO);

				}

			}
		};
		return privacyCallBackListener;
	}

	private boolean isPrivacyOk(Map rawDataFields)
	{
		// True only when no ApplicativeErrorCode key is present and the privacy value is the
		// Integer 2. For example, {CEA.Configuration.Privacy=2} passes, while a value of 1 or a
		// missing key fails. A non-Integer value throws ClassCastException, which is logged, and
		// also fails.
		boolean retCode = false;
		if (!rawDataFields.containsKey("ApplicativeErrorCode")
				&& rawDataFields.containsKey("CEA.Configuration.Privacy"))
		{
			try
			{
				Integer privacy = (Integer) rawDataFields.get("CEA.Configuration.Privacy");
				if ((privacy != null) && (privacy == 2))
				{
					retCode = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "Handled Error while getting privacy value: ", e);
			}
		}
		return retCode;
	}

}
