/*
 * Wraps Android's SpeechRecognizer to capture one free-form utterance in the default language and
 * report it to the SmsManager singleton through onVoiceResult. startListening creates the
 * recognizer on first use, takes exclusive transient audio focus and starts a session; the
 * recognizer then calls back into onResults or onError. An error that arrives within a second of
 * starting restarts the session, up to three times, before null is reported. Both a result and a
 * final error release audio focus. stopListening destroys the recognizer and onDestroy also drops
 * the context and the audio manager.
 */
package com.peldeto.sms.receiver.btpatch;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.peldeto.sms.receiver.util.LibLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class VoiceRecognitionManager implements RecognitionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Stream passed to every focus request and release in this class.
     */
    private static final int AUDIO_MANAGER_TYPE = AudioManager.STREAM_VOICE_CALL;

    /**
     * In milliseconds; errors that arrive sooner than this after the session starts are retried.
     */
    public final static int VOICE_RECO_MIN_DELAY_BEFORE_ERROR = 1000;
    /**
     * Highest number of quick-error restarts before the error is reported.
     */
    public final static int VOICE_RECO_ERROR_RETRY = 3;
    /**
     * Quick-error restarts in the current attempt; reset by startListening and when an error is
     * reported.
     */
    private int nbRetryReco;

    private Intent recognizerIntent;

    /**
     * Set just before each session starts; onError measures the elapsed time from it.
     */
    private Date startListeningDate;

    private Context context;

    private SpeechRecognizer speech;

    /**
     * All matches of the last onResults joined together, read through getResult; null until the
     * first result.
     */
    private String result;

    /**
     * True once the current session has been reported, so later onError calls do nothing; cleared
     * when listening starts or stops.
     */
    private boolean endOfSpeechCalled;

    private AudioManager audioManager;

    public VoiceRecognitionManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "VoiceRecognitionManager", // $NON-NLS-0$
                "Create intent");

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Locale.toString form such as "en_US", fixed at construction, so later locale changes are
        // not picked up.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
    }

    public void startListening() {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "startListening", "start"); // $NON-NLS-0$
        // Kept and reused until stopListening destroys it and sets it to null; the next start then
        // creates a new one.
        if (speech == null) {
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "startListening", "Create createSpeechRecognizer"); // $NON-NLS-0$
            speech = SpeechRecognizer.createSpeechRecognizer(context);
            speech.setRecognitionListener(this);
        }

        // If focus is refused, no session starts and no onVoiceResult follows.
        int result = audioManager.requestAudioFocus(this, AUDIO_MANAGER_TYPE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "startListening", "start listening"); // $NON-NLS-0$
            nbRetryReco = 0;
            startListeningDate = new Date();
            speech.startListening(recognizerIntent);
            // Cleared after starting so that the new session's errors are handled, even when the
            // previous session had already reported.
            endOfSpeechCalled = false;
        } else {
            LibLogger.getOnServer().e(VoiceRecognitionManager.class, "startListening", "audio focus not granted"); // $NON-NLS-0$
        }
    }

    public void stopListening() {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "stopListening", "start"); // $NON-NLS-0$
        if (speech != null) {
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "stopListening", "stop listening"); // $NON-NLS-0$
            speech.stopListening();
            speech.cancel();
            speech.destroy();
            // Detaching the listener keeps the destroyed recognizer from calling back into this
            // object.
            speech.setRecognitionListener(null);
            speech = null;
            // Focus is released here only when a recognizer existed.
            audioManager.abandonAudioFocus(this);
        }
        endOfSpeechCalled = false;
    }

    public void onReadyForSpeech(Bundle params) {
    }

    public void onBeginningOfSpeech() {
    }

    public void onRmsChanged(float rmsdB) {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    /**
     * Only logged; the outcome arrives later through onResults or onError.
     */
    public void onEndOfSpeech() {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onEndOfSpeech", ">>>"); // $NON-NLS-0$
    }

    public void onError(int error) {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onError", "start endOfSpeechCalled: " + endOfSpeechCalled); // $NON-NLS-0$
        if (!endOfSpeechCalled) {
            String mError;

            LibLogger.getOnServer().e(VoiceRecognitionManager.class, "onError", ">>> " + getErrorText(error)); // $NON-NLS-0$

            // Short label for the server log, separate from the message that getErrorText gives.
            switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                mError = "audio"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                mError = "client"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                mError = "insufficient permissions"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                mError = "network"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                mError = "network timeout"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                mError = "no match"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                mError = "recogniser busy"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_SERVER:
                mError = "server"; // $NON-NLS-0$
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                mError = "speech time out"; // $NON-NLS-0$
                break;
            default:
                mError = "Unknown error"; // $NON-NLS-0$
                break;
            }

            LibLogger.getOnServer().e(VoiceRecognitionManager.class, "onError", "Error : " + mError); // $NON-NLS-0$

            if (startListeningDate != null) {
                Date errorDate = new Date();

                // Example: an error at 400 ms with nbRetryReco 0 restarts and the count becomes 1;
                // a fourth fast error, with the count at 3, falls through and is reported. An
                // error at 1000 ms or later is never retried.
                if (errorDate.getTime() - startListeningDate.getTime() < VOICE_RECO_MIN_DELAY_BEFORE_ERROR && nbRetryReco < VOICE_RECO_ERROR_RETRY) {
                    LibLogger.getOnServer().e(VoiceRecognitionManager.class, "onError", "not time for speech recognition, probably not connected to the voice service"); // $NON-NLS-0$
                    nbRetryReco++;
                    // startListening() resets the counter, keep the retry count across the restart
                    int retries = nbRetryReco;
                    // The failed session is cancelled before a new one starts on the same
                    // recognizer.
                    speech.cancel();
                    startListening();
                    nbRetryReco = retries;
                    return;
                }
            }

            // Final error: mark the session reported, reset retries, release focus, and report
            // null. onResults reports an empty string instead when there is no match list.
            endOfSpeechCalled = true;
            nbRetryReco = 0;

            audioManager.abandonAudioFocus(this);

            SmsManager.getInstance().onVoiceResult(null);
        }
    }

    public void onResults(Bundle results) {
        // Focus is released before the result is handed on.
        audioManager.abandonAudioFocus(this);
        endOfSpeechCalled = true;
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onResults", "results : " + results.toString()); // $NON-NLS-0$
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Rebuilt from empty on each result, so only the latest session is kept.
        result = ""; // $NON-NLS-0$

        if (matches != null) {
            for (String match : matches) {
                LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onResults", "match : " + match); // $NON-NLS-0$
                result += match;
            }

            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onResults", "result : " + result); // $NON-NLS-0$
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onResults", "matches.get(0) : " + matches.get(0)); // $NON-NLS-0$

            // Only the first match goes on to SmsManager, although result holds all of them
            // joined.
            SmsManager.getInstance().onVoiceResult(matches.get(0));
        } else {
            LibLogger.getOnServer().e(VoiceRecognitionManager.class, "onResults", "Voice recognition failed"); // $NON-NLS-0$ 

            // A missing match list is reported as an empty string, not as null.
            SmsManager.getInstance().onVoiceResult(""); // $NON-NLS-0$
        }
    }

    public void onPartialResults(Bundle partialResults) {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onPartialResults", ">>>"); // $NON-NLS-0$
    }

    public void onEvent(int eventType, Bundle params) {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onEvent", ">>>"); // $NON-NLS-0$
    }

    public String getResult() {
        return result;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    protected interface OnVoiceRecognitionListener {
        void onVoiceResult(String result);
    }

    /**
     * Readable text for each SpeechRecognizer error code, used only in the onError log; unknown
     * codes get a retry prompt.
     */
    protected String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
        case SpeechRecognizer.ERROR_AUDIO:
            message = "Audio recording error"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_CLIENT:
            message = "Client side error"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
            message = "Insufficient permissions"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_NETWORK:
            message = "Network error"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            message = "Network timeout"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_NO_MATCH:
            message = "No match"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
            message = "RecognitionService busy"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_SERVER:
            message = "Error from server"; // $NON-NLS-0$
            break;
        case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            message = "No speech input"; // $NON-NLS-0$
            break;
        default:
            message = "Didn't understand, please try again."; // $NON-NLS-0$
            break;
        }
        return message;
    }

    /**
     * Meant as the last call: the context and audio manager are cleared, so startListening cannot
     * run again on this object.
     */
    public void onDestroy() {
        LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onDestroy", ">>>"); // $NON-NLS-0$
        if (speech != null) {
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onDestroy", "stop listening"); // $NON-NLS-0$
            stopListening();
        }
        if (audioManager != null) {
            LibLogger.getOnServer().d(VoiceRecognitionManager.class, "onDestroy", "abandon audio focus"); // $NON-NLS-0$
            // Runs even when stopListening has already released focus, so focus is also given up
            // when no recognizer existed.
            audioManager.abandonAudioFocus(this);
            audioManager = null;
        }
        context = null;
    }

}
