package com.peldeto.sms.receiver.btpatch;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Routes the microphone and the spoken SMS through the car's Bluetooth hands-free link (SCO) while
 * SMS are handled.
 */
class BluetoothHelper {

    private AudioManager audioManager;

    BluetoothHelper(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Starts the hands-free audio link when the phone can open one outside a call.
     */
    void initBluetooth() {
        if (audioManager != null && audioManager.isBluetoothScoAvailableOffCall()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    /**
     * Gives the audio back to the phone.
     */
    void disableBluetoothExternalAudio() {
        if (audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    void onDestroy() {
        disableBluetoothExternalAudio();
        audioManager = null;
    }
}
