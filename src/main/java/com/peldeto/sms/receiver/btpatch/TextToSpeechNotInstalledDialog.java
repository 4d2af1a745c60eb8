/*
 * Builds a two-button alert inside a DialogFragment, so the dialog is rebuilt through
 * onCreateDialog when the activity is recreated; the install button asks the system to open its
 * text-to-speech data installer.
 */
package com.peldeto.sms.receiver.btpatch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;

import com.peldeto.sms.receiver.R;

/**
 * Tells the user that SMS cannot be read aloud because the phone has no text-to-speech engine or
 * voice data, and offers to install them.
 */
public class TextToSpeechNotInstalledDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tts_not_installed_title)
                .setMessage(R.string.tts_not_installed_message)
                .setPositiveButton(R.string.tts_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no activity on the phone handles this action, the exception is
                        // caught and the dialog closed, so the tap does nothing further instead of
                        // crashing.
                        try {
                            startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
                        } catch (ActivityNotFoundException e) {
                            dismiss();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
