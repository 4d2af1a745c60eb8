/*
 * Silences the phone ringer when the device-status listener reports drive mode on, and restores
 * the earlier mode when the drive-mode request's activity result comes back OK. The listener stub
 * is handed to the application through registerListener and unregisterListener. The saved ringer
 * mode and its flag are shared between the listener callback and onResult. Night-mode and
 * microphone events are only logged.
 */
package com.peldeto.mym.drabefen.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;

import com.drabefen.android.commonapi.IDeviceStatusListener;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.drabefen.AbstractDrabeFenAwareActivity;
import com.peldeto.mym.drabefen.AbstractDrabeFenAwareApplication;

public class DriveModeManager {

    private AbstractDrabeFenAwareActivity mContext;
    AbstractDrabeFenAwareApplication drabeFenApplication;
    /**
     * Only meaningful while mRingerModeStored is true; if onResult runs before any drive-mode
     * event, the ringer is set to this default, normal.
     */
    private int mStoredRingerMode = AudioManager.RINGER_MODE_NORMAL;
    private boolean mRingerModeStored = false;

    IDeviceStatusListener mDeviceStatusListener = new IDeviceStatusListener.Stub() {

        @Override
        public void onNightModeChanged(boolean nightMode) throws RemoteException {
            log(" ", "IDeviceStatusListener.onNightModeChanged");
            log(" nightMode : " + nightMode, "IDeviceStatusListener.onNightModeChanged");
            log(" ", "IDeviceStatusListener.onNightModeChanged");
        }

        @Override
        public void onMicrophoneStatusChanged(boolean micInput) throws RemoteException {
            log(" ", "IDeviceStatusListener.onMicrophoneStatusChanged");
            log(" micInput : " + micInput, "IDeviceStatusListener.onMicrophoneStatusChanged");
            log(" ", "IDeviceStatusListener.onMicrophoneStatusChanged");
        }

        @Override
        public void onDriveModeChange(boolean driveMode) throws RemoteException {
            log(" ", "IDeviceStatusListener.onDriveModeChange");
            log(" driveMode : " + driveMode, "IDeviceStatusListener.onDriveModeChange");
            log(" ", "IDeviceStatusListener.onDriveModeChange");
            // A false event changes nothing; the ringer is put back only in onResult.
            if (driveMode) {
                // Saved before silencing so onResult can restore it; a second drive-mode event
                // keeps the mode saved first until onResult restores it.
                if (!mRingerModeStored) {
                    mStoredRingerMode = getRingerMode();
                    mRingerModeStored = true;
                }
                setRingMode(AudioManager.RINGER_MODE_SILENT);
            }
        }

    };

    public DriveModeManager(Activity activity, AbstractDrabeFenAwareApplication drabeFenApplication) {
        // Throws ClassCastException unless the activity is an AbstractDrabeFenAwareActivity.
        mContext = (AbstractDrabeFenAwareActivity) activity;
        this.drabeFenApplication = drabeFenApplication;
    }

    /**
     * Any other request code or result leaves the phone silent and the saved mode kept; clearing
     * the flag lets the next drive-mode event save the mode afresh.
     */
    public void onResult(int requestCode, int resultCode) {
        if (requestCode == AbstractDrabeFenAwareActivity.ML_DRIVE_MODE_REQUEST
                && resultCode == Activity.RESULT_OK) {
            setRingMode(mStoredRingerMode);
            mRingerModeStored = false;
        }
    }

    public void registerListener() {
        // Unregistering must pass this same manager and listener pair.
        drabeFenApplication.registerDeviceStatusManager(this, mDeviceStatusListener);
    }

    public void unregisterListener() {
        drabeFenApplication.unregisterDeviceStatusManager(this, mDeviceStatusListener);
    }

    private int getRingerMode() {
        // The AudioManager is fetched from the activity on each call rather than cached.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    private void setRingMode(int ringer) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(ringer);
    }

    /**
     * Used for logging
     *
     * @param msg
     */
    void log(String msg, String method) {
        // Every message gets a ">>> " prefix, so the blank lines around each event come out as
        // ">>>  ".
        Logger.get().d(getClass(), method, ">>> " + msg);
    }

}
