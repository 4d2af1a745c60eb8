/*
 * Runs a spoken dialogue for reading, answering and composing SMS. Text-to-speech prompts are
 * spoken, and each time speaking ends, onSpeakEnd uses currentUseCase and currentState to choose
 * the next step: start voice recognition, speak the next prompt, or finish. Recognized text comes
 * back through onVoiceResult and is routed by use case and state to handlers. These match the text
 * against the yes, no, new and unread word lists, move currentState on, count retries and tell
 * every registered OnSmsListener through sendSmsEvent. One static instance holds the activity,
 * audio focus, Bluetooth helper and the Sms fields of the current dialogue. initInstance must run
 * before getInstance returns anything but null, and onDestroy releases what it holds. When the
 * DrabeFen microphone flag is false, the first prompt of a dialogue is held until
 * startSpeakPending is called.
 */
package com.peldeto.sms.receiver.btpatch;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.peldeto.loginfo.util.Logger;
import com.peldeto.sms.receiver.DateHelper;
import com.peldeto.sms.receiver.R;
import com.peldeto.sms.receiver.btpatch.OnSmsListener.SmsEvent;
import com.peldeto.sms.receiver.util.LibLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to manage text-to-speech and speech-to-text API for SMS reply by voice recognition.
 */
@SuppressWarnings("nls")
public final class SmsManager implements VoiceRecognitionManager.OnVoiceRecognitionListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Request code used when the TTS data check activity is started; onActivityResult forwards a
     * result to the TTS manager only when its requestCode equals this value.
     */
    public static final int MY_DATA_CHECK_CODE = 101;
    public static final int REQUEST_ENABLE_BT = 103;
    /**
     * Milliseconds that postDelayedFinishHandlingSms waits on the main looper before it calls
     * finishHandlingSms.
     */
    private static final int SMS_SENT_OK_QUIT_DELAY = 3000;
    /**
     * Passed as the stream argument of every requestAudioFocus call in this class, so all three
     * focus requests use the same stream.
     */
    private static final int AUDIO_MANAGER_TYPE = 0;

    /**
     * Retry limits are checked with <= against counters that start at 0 and grow by one per failed
     * answer. For example, userResponseRetry becomes 1, then 2, then 3 over three empty
     * recordings; onSpeakEndReply listens again after the first two and stops after the third.
     */
    private static final int MAX_USER_RESPONSE_RETRY = 2;
    /**
     * Checked against userReplyRetry both when the "would you answer" question ends
     * (SMS_AUDIO_FINISHED) and after an unknown yes/no answer (SMS_RESPONSE_UNKNOWN).
     */
    private static final int MAX_USER_REPLY_RETRY = 1;
    /**
     * Checked against userSendRetry in onSpeakEndReply, so one empty answer to the send question
     * gets one more listen and a second empty answer ends listening.
     */
    private static final int MAX_USER_SEND_RETRY = 1;
    /**
     * Checked against userValidateRecipientRetry in onSpeakEndNew during recipient validation.
     */
    private static final int MAX_USER_VALIDATE_RECIPIENT_ENTRY = 1;
    /**
     * Checked against userChoiceRetry in onSpeakEnd. Once the counter passes it, the manager
     * resets and returns to SMS_IDLE instead of listening again.
     */
    private static final int MAX_USER_CHOICE_RETRY = 1;
    /**
     * Used twice: in onYesOrNoUnreadReply with < to choose the yes/no prompt over the press-button
     * prompt, and in onSpeakEndUnread with <= to decide whether to listen again.
     */
    private static final int MAX_USER_UNREAD_RESPONSE_RETRY = 2;
    /**
     * Singleton to store the current text-to-speech and speech-to-text manager for (SMS) Application
     */
    private static SmsManager instance;
    protected static final boolean FORCE_BT_EXTERNAL_AUDIO = true; // use
                                                                   // bluetooth
                                                                   // audio
                                                                   // communitation
    private SmsReceiver smsReceiver;

    /**
     * Used for strings, runOnUiThread and PendingIntent creation. onDestroy sets it to null, and
     * initInstance takes a null value here as the sign that a new instance must be built.
     */
    private Activity activity;
    /**
     * New listeners are put at index 0, so events reach the most recently added listener first.
     * The list is null after onDestroy, and every method that touches it checks for that.
     */
    private List<OnSmsListener> listeners;
    /**
     * Set only through the package-private setter and cleared by onDestroy. resetAndStopBT waits 2
     * s before turning Bluetooth audio off only when this is true.
     */
    private boolean isBluetoothAudioEnabled;
    /**
     * The last dialogue step reached. Together with currentUseCase it selects the handler in
     * onVoiceResult and onSpeakEnd. isHandlingSms treats every value other than SMS_IDLE and
     * SMS_FINISH_HANDLING as busy.
     */
    private OnSmsListener.SmsEvent currentState;
    private VoiceRecognitionManager voiceRecognitionManager;
    /**
     * reset() zeroes all seven retry counters. stopHandlingSms zeroes only the reply, response,
     * send and record-recipient counters.
     */
    private int userReplyRetry;
    private int userSendRetry;
    private int userResponseRetry;
    /**
     * Compared in onSpeakEndNew against the literal 2 rather than against a named limit.
     */
    private int userRecordRecipientRetry;
    /**
     * Shared by recipient validation in the NEW_SMS flow and by the yes/no question for a new
     * message in the USER_CHOICE flow.
     */
    private int userValidateRecipientRetry;
    private int userChoiceRetry;
    private int userUnreadResponseRetry;
    private AudioManager audioManager;
    private BluetoothHelper bluetoothHelper;
    /**
     * Prompt held while Bluetooth is awaited. startSpeakPending speaks it and clears it on the UI
     * thread, but only when a TTS manager exists; otherwise the prompt is kept.
     */
    private String pendingTextToSpeechMessage;
    /**
     * Fixed at construction. When false, askUserChoice, startHandlingSms and the focus-requesting
     * path of startNewSms set isWaitingForBluetooth, so their first prompt goes to
     * pendingTextToSpeechMessage instead of being spoken.
     */
    private boolean isDrabeFenMicrophoneAvailable;
    /**
     * Set by the dialogue starters and cleared only by startSpeakPending.
     */
    private boolean isWaitingForBluetooth;

    /**
     * Top-level mode of the dialogue. onVoiceResult and onSpeakEnd switch on it first, and in IDLE
     * both ignore the event.
     */
    protected enum UseCase {
        IDLE,
        USER_CHOICE,
        REPLY,
        NEW_SMS,
        UNREAD_SMS
    };

    /**
     * Replaced by each recipient lookup in onVoiceResultRecipient. getContactList exposes it so a
     * listener can offer the matches after SMS_RECIPIENT_MULTIPLE.
     */
    private List<Contact> contactList;
    /**
     * Holds the very list passed to launchUnreadSmsList. readNextSms removes each message from it
     * as it is read, so the caller's list shrinks in place.
     */
    private List<Sms> unreadSms;
    private UseCase currentUseCase = UseCase.IDLE;
    /**
     * The Sms being answered or composed. While it is non-null, askUserChoice and startHandlingSms
     * throw IllegalStateException.
     */
    private Sms currentReplySms;
    /**
     * Message most recently read by readNextSms; answerUnreadSms makes it the reply target.
     */
    private Sms currentUnreadSms;
    /**
     * yesWords and noWords are compared with the whole recognized text, while newWords and
     * readWords are compared with its first word only.
     */
    private List<String> yesWords;
    private List<String> noWords;
    private List<String> newWords;
    private List<String> readWords;


    /**
     * Initializes the current text-to-speech and speech-to-text manager.
     * 
     * @param activity The current activity
     */
    private SmsManager(Activity activity, boolean isDrabeFenMicrophoneAvailable) {
        // The activity must not be null, since the constructor reads strings and system services
        // from it. The TTS data check started at the end reports back through onActivityResult.
        LibLogger.getOnServer().d(SmsManager.class, "SmsManager",
                ">>>");
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(activity, this);
        }
        // The TTS manager is its own singleton. An existing one is reused, so an SmsManager
        // rebuilt after onDestroy shares it.
        if (TextToSpeechManager.getInstance() == null) {
            TextToSpeechManager.initInstance(activity);
        }
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper(activity);
        }
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.activity = activity;
        voiceRecognitionManager = new VoiceRecognitionManager(activity);
        listeners = new ArrayList<OnSmsListener>();
        contactList = new ArrayList<Contact>();
        currentState = OnSmsListener.SmsEvent.SMS_IDLE;
        currentUseCase = UseCase.IDLE;
        // Each list comes from splitting a resource string on single spaces. For example, a
        // resource text "a b" would give the list [a, b]. Arrays.asList returns a fixed-size list,
        // and only contains is used on these lists.
        yesWords = Arrays.asList(activity.getString(R.string.user_response_yes).split(" ")); //$NON-NLS-1$
        noWords = Arrays.asList(activity.getString(R.string.user_response_no).split(" ")); //$NON-NLS-1$
        newWords = Arrays.asList(activity.getString(R.string.user_response_new_sms).split(" ")); //$NON-NLS-1$
        readWords = Arrays.asList(activity.getString(R.string.user_response_unread).split(" ")); //$NON-NLS-1$

        // The check result comes back to the host activity, which must pass it on to this class's
        // onActivityResult with MY_DATA_CHECK_CODE.
        try {
            // Check for TTS data
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            activity.startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        } catch (ActivityNotFoundException e) {
            LibLogger.getOnServer().e(getClass(), "SmsManager",
                    "Could not check Text-To-Speech installation and availability of resource files on ths device", e);
            // When no activity handles the check intent, a dialog is shown instead. That needs the
            // activity to be a support FragmentActivity; if it is not, the ClassCastException is
            // logged and construction goes on.
            try {
                DialogFragment tts = new TextToSpeechNotInstalledDialog();
                tts.show(((FragmentActivity) activity).getSupportFragmentManager(), TextToSpeechNotInstalledDialog.class
                        .getSimpleName());
            } catch (ClassCastException cce) {
                Logger.get().e(getClass(), "SmsManager", "Activity should be a " +
                        FragmentActivity.class.getSimpleName() + " (from Support V4)", cce);
            }
        }
        this.isDrabeFenMicrophoneAvailable = isDrabeFenMicrophoneAvailable;
    }

    public static void initInstance(Activity activity, boolean isDrabeFenMicrophoneAvailable) {
        LibLogger.getOnServer().d(SmsManager.class, "initInstance",
                ">>>");
        // Later calls keep the first activity and microphone flag. A new activity is not picked up
        // until onDestroy, which releases the activity of this instance.
        if (instance == null || instance.activity == null) {
            // A rebuilt instance replaces the static reference. The old one already released its
            // resources in onDestroy, which is the only place activity becomes null.
            instance = new SmsManager(activity, isDrabeFenMicrophoneAvailable);
        }
    }

    /**
     * Gets the current text-to-speech and speech-to-text manager.
     * 
     * @return the current text-to-speech and speech-to-text manager or null if not initialised
     */
    public static SmsManager getInstance() {
        // Returns null until initInstance has run. After onDestroy it still returns the released
        // instance until initInstance builds a new one.
        return instance;
    }

    private void initBluetooth() {
        LibLogger.getOnServer().d(SmsManager.class, "initBluetooth",
                ">>>");
        // bluetoothHelper is null after onDestroy, and then this does nothing.
        if (bluetoothHelper != null) {
            bluetoothHelper.initBluetooth();
        }
    }

    /**
     * Release all resources used by the current text-to-speech and speech-to-text manager.
     */
    public void onDestroy() {
        // Releases the receiver, TTS, recognition, listeners, audio focus and Bluetooth helper,
        // then the activity last. Afterwards, methods that use activity or audioManager without a
        // null check must not be called until a new instance is built.
        LibLogger.getOnServer().d(SmsManager.class, "onDestroy", ">>>");
        if (smsReceiver != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "smsReceiver onDestroy");
            smsReceiver.onDestroy();
        }
        if (TextToSpeechManager.getInstance() != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "TextToSpeechManager onDestroy");
            TextToSpeechManager.getInstance().onDestroy();
        }
        if (voiceRecognitionManager != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "voiceRecognitionManager onDestroy");
            voiceRecognitionManager.onDestroy();
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "voiceRecognitionManager after");
            voiceRecognitionManager = null;
        }
        if (listeners != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "listeners clear");
            listeners.clear();
            listeners = null;
        }
        if (audioManager != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy",
                    "audioManager abandonAudioFocus");
            // Focus was requested with this object as the listener, so the same object is passed
            // here to give it back.
            audioManager.abandonAudioFocus(this);
            audioManager = null;
        }
        if (bluetoothHelper != null) {
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "bluetoothHelper onDestroy");
            bluetoothHelper.onDestroy();
            LibLogger.getOnServer().d(SmsManager.class, "onDestroy",
                    "bluetoothHelper after onDestroy");
            bluetoothHelper = null;
            // Cleared so that a later resetAndStopBT skips its 2 s wait, as there is no helper
            // left to turn off.
            isBluetoothAudioEnabled = false;
        }
        LibLogger.getOnServer().d(SmsManager.class, "onDestroy", "end");
        activity = null;
    }

    /**
     * Forwards the result of the Text-To-Speech data check to the Text-To-Speech manager.
     * 
     * @param requestCode Code provided to identity the current request
     * @param resultCode Code returned by the activity when back to current activity
     * @param data Return data from the activity called
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LibLogger.getOnServer().d(SmsManager.class, "onActivityResult",
                ">>>");
        // Only the TTS data check is handled; any other request code is ignored.
        if (requestCode == MY_DATA_CHECK_CODE) {
            TextToSpeechManager.getInstance().onActivityResult(activity, resultCode);
        }
    }

    /**
     * Add a listener to the manager.
     * 
     * @param listener The listener to add
     */
    public void startListening(OnSmsListener listener) {
        LibLogger.getOnServer().d(SmsManager.class, "startListening",
                ">>>");
        // Null listeners, duplicates, and any call after onDestroy (when listeners is null) are
        // ignored.
        if (listener != null && listeners != null && !listeners.contains(listener)) {
            LibLogger.getOnServer().d(SmsManager.class, "startListening",
                    "add listener");
            // Inserting at the head reverses registration order: if A and then B register, each
            // event reaches B before A.
            this.listeners.add(0, listener);
        }
    }

    /**
     * Remove the given listener to the manager.
     * 
     * @param listener The listener to remove
     */
    public void stopListening(OnSmsListener listener) {
        LibLogger.getOnServer().d(SmsManager.class, "stopListening",
                ">>>");
        // Nothing happens for a null or unknown listener, or after onDestroy.
        if (listener != null && listeners != null && listeners.contains(listener)) {
            LibLogger.getOnServer().d(SmsManager.class, "stopListening",
                    "remove listener");
            listeners.remove(listener);
        }
    }

    /**
     * Stops speech and recognition, clears the dialogue fields, then turns Bluetooth audio off.
     * When Bluetooth audio is on, it waits 2 s first. reset() leaves currentState alone, so after
     * finishHandlingSms the state is still SMS_FINISH_HANDLING when the delayed check runs.
     */
    public void resetAndStopBT() {
        LibLogger.getOnServer().d(SmsManager.class, "resetAndStopBT", ">>>");
        reset();
        if (isBluetoothAudioEnabled) {
            LibLogger.getOnServer().d(SmsManager.class, "resetAndStopBT", "isBluetoothAudioEnabled");
            // The branch depends on the calling thread: the main looper's thread gets a posted
            // delay, and any other thread sleeps.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the UI thread the 2 s delay is posted, so the screen does not freeze; an SMS
                // handled meanwhile keeps its Bluetooth audio, as the blocked thread kept it before.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isHandlingSms is true only if a new dialogue moved the state away from
                        // SMS_IDLE and SMS_FINISH_HANDLING during the 2 s, and then Bluetooth
                        // audio stays on.
                        if (!isHandlingSms()) {
                            disableBluetoothAudio();
                        }
                    }
                }, 2000);
                // Returning here keeps the direct disableBluetoothAudio call below from running at
                // once on the UI thread.
                return;
            }
            try {
                // This blocks the calling thread for 2 s before Bluetooth audio is turned off.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LibLogger.getOnServer().e(getClass(), "resetAndStopBT",
                        "Could not stop bluetooth connection after a delay", e);
            }
        }
        // Reached immediately when Bluetooth audio is off, or after the 2 s sleep on a non-UI
        // thread.
        disableBluetoothAudio();
    }

    private void disableBluetoothAudio() {
        LibLogger.getOnServer().d(SmsManager.class, "resetAndStopBT",
                "disableBluetoothExternalAudio");
        // bluetoothHelper is null after onDestroy, and then there is nothing to turn off.
        if (bluetoothHelper != null) {
            bluetoothHelper.disableBluetoothExternalAudio();
        }
    }

    /**
     * Reset the current text-to-speech and speech-to-text manager.
     */
    private void reset() {
        // Leaves currentState, currentUseCase and unreadSms as they are. Callers that must return
        // to idle call resetStates as well.
        LibLogger.getOnServer().d(SmsManager.class, "reset", ">>>");
        resetSpeechMethods();
        currentReplySms = null;
        currentUnreadSms = null;
        userReplyRetry = 0;
        userResponseRetry = 0;
        userSendRetry = 0;
        userRecordRecipientRetry = 0;
        userValidateRecipientRetry = 0;
        userUnreadResponseRetry = 0;
        userChoiceRetry = 0;
    }

    private void resetStates() {
        LibLogger.getOnServer().d(SmsManager.class, "resetStates",
                ">>>");
        // State and use case are both set before the event goes out, so listeners that read
        // getCurrentState during SMS_IDLE see the idle values.
        currentState = OnSmsListener.SmsEvent.SMS_IDLE;
        currentUseCase = UseCase.IDLE;
        sendSmsEvent(currentState);
    }

    private void resetSpeechMethods() {
        LibLogger.getOnServer().d(SmsManager.class, "resetSpeechMethods",
                ">>>");
        // stopSpeak acts at once, while stopVoiceRecognition posts its work to the UI thread, so
        // recognition may stop only after this method returns.
        stopSpeak();
        stopVoiceRecognition();
    }

    /**
     * Is Bluetooth Audio connected
     * 
     * @return true if enabled
     */
    public boolean isBluetoothAudioEnabled() {
        return isBluetoothAudioEnabled;
    }

    /**
     * Package-private; set from outside this class as Bluetooth audio comes and goes.
     */
    void setBluetoothAudioEnabled(boolean isBluetoothAudioEnabled) {
        this.isBluetoothAudioEnabled = isBluetoothAudioEnabled;
    }

    public boolean isWaitingForBluetooth() {
        return isWaitingForBluetooth;
    }

    /**
     * Speak the given text message with a local text-to-speech engine.
     * 
     * @param body The message to speak
     */
    public void startSpeak(final String body) {
        // Speaking is posted to the UI thread, so this returns before speech starts. The activity
        // must not be null. When speaking ends, onSpeakEnd moves the dialogue on.
        LibLogger.getOnServer().d(SmsManager.class, "startSpeak",
                ">>>");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextToSpeechManager.getInstance() == null) {
                    LibLogger.getOnServer().e(SmsManager.class, "startSpeak",
                            "TextToSpeechManager is null");
                } else {
                    LibLogger.getOnServer().d(SmsManager.class, "startSpeak",
                            "TextToSpeechManager speak : " + body);
                    TextToSpeechManager.getInstance().speak(body);
                }
            }
        });
    }

    public void startSpeakPending() {
        LibLogger.getOnServer().d(SmsManager.class, "startSpeakPending",
                ">>>");
        // The flag is cleared even when no prompt is pending.
        isWaitingForBluetooth = false;
        if (pendingTextToSpeechMessage != null) {
            LibLogger.getOnServer().d(getClass(), "startSpeakPending",
                    "pending TTS message =>" + pendingTextToSpeechMessage);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextToSpeechManager.getInstance() != null) {
                        // The field is read when the runnable runs rather than when it is posted,
                        // and it is cleared only after speak is called.
                        TextToSpeechManager.getInstance().speak(pendingTextToSpeechMessage);
                        pendingTextToSpeechMessage = null;
                    }
                }
            });
        }
    }

    /**
     * Stop the current local text to speech engine.
     */
    public void stopSpeak() {
        LibLogger.getOnServer().d(SmsManager.class, "stopSpeak", ">>>");
        // A missing TTS manager is only logged, so stopping before TTS exists does nothing.
        if (TextToSpeechManager.getInstance() == null) {
            LibLogger.getOnServer().e(SmsManager.class, "stopSpeak",
                    "TextToSpeechManager is null");
        } else {
            TextToSpeechManager.getInstance().stop();
        }
    }

    /**
     * Start voice recognition.
     */
    private void startVoiceRecognition() {
        LibLogger.getOnServer().d(SmsManager.class, "startVoiceRecognition",
                ">>>");
        // Recognition always starts through the UI-thread path below, with a 1 s delay.
        postInvalidateStartVoiceRecognition();
    }

    /**
     * Request Voice Recognition on UIThread.
     */
    protected void postInvalidateStartVoiceRecognition() {
        // Works in two steps: a post to the UI thread, then a Handler made there, which binds to
        // the UI looper, delays listening by 1000 ms. The activity must not be null when this is
        // called.
        LibLogger.getOnServer().d(SmsManager.class, "postInvalidateStartVoiceRecognition",
                ">>>");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voiceRecognitionManager != null) {
                    LibLogger.getOnServer().d(SmsManager.class,
                            "postInvalidateStartVoiceRecognition", "start listening");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // onDestroy sets voiceRecognitionManager to null, so it is checked
                            // again after the delay.
                            if (voiceRecognitionManager == null) {
                                return;
                            }
                            voiceRecognitionManager.startListening();
                            // If the state is still SMS_RESPONSE_OK when listening begins, it is
                            // moved to SMS_RECORD_START and listeners are told. onVoiceResultReply
                            // then treats the next result as the message body.
                            if (currentState == SmsEvent.SMS_RESPONSE_OK) {
                                currentState = SmsEvent.SMS_RECORD_START;
                                sendSmsEvent(SmsEvent.SMS_RECORD_START);
                            }
                        }
                    }, 1000);
                } else {
                    LibLogger.getOnServer().e(SmsManager.class,
                            "postInvalidateStartVoiceRecognition", "voiceRecognitionManager is null");
                }
            }
        });
    }

    /**
     * Stop voice recognition.
     */
    public void stopVoiceRecognition() {
        LibLogger.getOnServer().d(SmsManager.class, "stopVoiceRecognition",
                ">>>");
        // After onDestroy the activity is null and nothing is stopped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibLogger.getOnServer().d(SmsManager.class, "stopVoiceRecognition",
                            "activity OK");
                    if (voiceRecognitionManager != null) {
                        LibLogger.getOnServer().d(SmsManager.class, "stopVoiceRecognition",
                                "stopListening");
                        voiceRecognitionManager.stopListening();
                    }
                }
            });
        }
    }

    /**
     * Initialize the Bluetooth connection.
     */

    public void handleBluetoothConnection(boolean isDrabeFenMicrophoneAvailable) {
        // The flag is only logged; initBluetooth takes no argument.
        LibLogger.getOnServer().d(SmsManager.class, "handleBluetoothConnection",
                ">>> isDrabeFenMicrophoneOn: " + isDrabeFenMicrophoneAvailable);
        initBluetooth();
    }

    /**
     * Asks whether to hear unread messages or write a new one. A null or empty list skips the
     * question and goes straight to startNewSms.
     */
    public void askUserChoice(List<Sms> unreadSms) {
        LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                ">>>");
        // Throws when a reply target exists or the state counts as busy; SMS_STOP_HANDLING counts
        // as busy too.
        if (currentReplySms != null || isHandlingSms()) {
            LibLogger.getOnServer().e(SmsManager.class, "askUserChoice",
                    "A text message is already being handled");
            throw new IllegalStateException("A text message is already being handled."); //$NON-NLS-1$
        }
        // Set before the branch. On the startNewSms path it is overwritten with NEW_SMS when that
        // method goes ahead.
        currentUseCase = UseCase.USER_CHOICE;

        if (unreadSms != null && !unreadSms.isEmpty()) {
            LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                    "handleBluetoothConnection");

            handleBluetoothConnection(isDrabeFenMicrophoneAvailable);
            // With the DrabeFen microphone the prompt is spoken now. Otherwise it is kept until
            // startSpeakPending runs after the Bluetooth connection.
            isWaitingForBluetooth = !isDrabeFenMicrophoneAvailable;
            // With SMS_USER_CHOICE_RECORD set, onSpeakEnd starts listening as soon as the prompt
            // has been spoken.
            currentState = SmsEvent.SMS_USER_CHOICE_RECORD;
            if (!isWaitingForBluetooth) {
                LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                        "startSpeak");
                startSpeak(activity.getString(R.string.voice_command_new_or_unread));
            }
            else {
                LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                        "pendingTextToSpeechMessage");
                pendingTextToSpeechMessage = activity.getString(R.string.voice_command_new_or_unread);
            }
        } else {
            LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                    "startNewSms");
            startNewSms();
        }
        LibLogger.getOnServer().d(SmsManager.class, "askUserChoice",
                "sendSmsEvent currentState: " + currentState);
        // Sent for both branches. After startNewSms it repeats the state that method has already
        // sent.
        sendSmsEvent(currentState);
    }

    /**
     * Finish handling Sms when send ok/ko.
     */
    public void finishHandlingSms() {
        // Sends SMS_FINISH_HANDLING, which makes isHandlingSms false, then gives back audio focus
        // and tears down speech and Bluetooth. currentUseCase is left unchanged.
        LibLogger.getOnServer().d(SmsManager.class, "finishHandlingSms",
                ">>>");
        currentState = SmsEvent.SMS_FINISH_HANDLING;
        sendSmsEvent(SmsEvent.SMS_FINISH_HANDLING);
        // After onDestroy audioManager is null and focus was already abandoned there.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        resetAndStopBT();
    }

    /**
     * Speak out the input SMS present in currentReplySms.
     */
    public void repeatSmsBody() {
        // currentReplySms must already hold the recorded text. When the read-back ends,
        // onSpeakEndReply sees SMS_RECORD_REPEAT and asks whether to send.
        LibLogger.getOnServer().d(SmsManager.class, "repeatSmsBody",
                ">>>");
        currentState = SmsEvent.SMS_RECORD_REPEAT;
        startSpeak(currentReplySms.getUserResponse());
        sendSmsEvent(SmsEvent.SMS_RECORD_REPEAT);
    }

    /**
     * Send the Sms present in currentReplySms.
     */
    public void sendCurrentSms() {
        LibLogger.getOnServer().d(SmsManager.class, "sendCurrentSms",
                ">>>");
        // divideMessage splits the text into the parts the platform sends one by one. For example,
        // a text that splits into two parts gets PendingIntents with request codes 100 and 101.
        ArrayList<String> partSms = android.telephony.SmsManager.getDefault().divideMessage(
                currentReplySms.getUserResponse());
        ArrayList<PendingIntent> sentIntentList = new ArrayList<PendingIntent>();
        for (int i = 0; i < partSms.size(); i++) {
            // The distinct request codes keep a separate PendingIntent for each part. Each part's
            // send result is broadcast with action "SMS_SENT"; no delivery intents are passed.
            sentIntentList.add(PendingIntent.getBroadcast(activity, 100 + i, new Intent(
                    "SMS_SENT"), 0));
        }
        android.telephony.SmsManager.getDefault().sendMultipartTextMessage(
                currentReplySms.getPhoneNumber(), null, partSms, sentIntentList, null);
    }

    /**
     * Called when SMS is sent successfully.
     */
    protected void smsSent() {
        LibLogger.getOnServer().d(SmsManager.class, "smsSent",
                ">>>");
        // When this confirmation has been spoken, onSpeakEndReply reads the next unread message if
        // any remain, or otherwise finishes after SMS_SENT_OK_QUIT_DELAY.
        startSpeak(activity.getString(R.string.voice_command_sms_sent));
        currentState = SmsEvent.SMS_SENT_OK;
        sendSmsEvent(SmsEvent.SMS_SENT_OK);
    }

    /**
     * Called when SMS sending has failed.
     */
    protected void smsSentError() {
        LibLogger.getOnServer().d(SmsManager.class, "smsSentError",
                ">>>");
        // Unlike smsSent, this ends handling at once, so listeners get SMS_SENT_KO followed
        // directly by SMS_FINISH_HANDLING.
        currentState = SmsEvent.SMS_SENT_KO;
        startSpeak(activity.getString(R.string.voice_command_sms_not_sent));
        sendSmsEvent(SmsEvent.SMS_SENT_KO);
        finishHandlingSms();
    }

    /**
     * Finish handling the SMS after a delay.
     */
    private void postDelayedFinishHandlingSms() {
        LibLogger.getOnServer().d(SmsManager.class, "postDelayedFinishHandlingSms",
                ">>>");
        // If the Handler cannot be made or posted to, handling finishes at once rather than not at
        // all.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishHandlingSms();
                }
            }, SMS_SENT_OK_QUIT_DELAY);
        } catch (Exception e) {
            LibLogger.getOnServer().w(getClass(), "postDelayedFinishHandlingSms", "Error=>", e);
            finishHandlingSms();
        }
    }

    /**
     * Method to send an SMS event message to all listeners.
     * 
     * @param event The event to send
     */
    public void sendSmsEvent(SmsEvent event) {
        LibLogger.getOnServer().d(SmsManager.class, "sendSmsEvent",
                ">>> event : " + event);
        // Null events are dropped. Listeners are called in list order on the calling thread. They
        // must not register or unregister from inside onSmsEvent, because the list is iterated
        // directly.
        if (event != null) {
            LibLogger.getOnServer().d(SmsManager.class, "sendSmsEvent",
                    "proccess listeners");
            if (this.listeners != null) {
                LibLogger.getOnServer().d(SmsManager.class, "sendSmsEvent",
                        "listener.onSmsEvent");
                for (OnSmsListener listener : this.listeners) {
                    listener.onSmsEvent(event);
                }
            }
        }
    }

    /**
     * Is the current text-to-speech manager currently handling a SMS.
     * 
     * @return <code>true</code> if a SMS is handled, <code>false</code> otherwise.
     */
    public boolean isHandlingSms() {
        // Example: after stopHandlingSms the state is SMS_STOP_HANDLING, so this returns true and
        // new dialogues are refused until the state becomes idle or finished.
        return currentState != SmsEvent.SMS_IDLE && currentState != SmsEvent.SMS_FINISH_HANDLING;
    }

    @Override
    public void onVoiceResult(String result) {
        LibLogger.getOnServer().d(SmsManager.class, "onVoiceResult",
                ">>> result : " + result);
        // The Bluetooth check only adds a log line; the result is handled the same way either way.
        if (isBluetoothAudioEnabled) {
            LibLogger.getOnServer().d(SmsManager.class, "onVoiceResult",
                    "isBluetoothAudioEnabled");
        }
        postInvalidateOnVoiceResult(result);
    }

    /**
     * Proceed voice recognition result data.
     * 
     * @param r Result of voice recognition
     */
    private void postInvalidateOnVoiceResult(final String r) {
        LibLogger.getOnServer().d(SmsManager.class, "postInvalidateOnVoiceResult",
                "result : " + r);
        // Listening is stopped before the result is handled, so a follow-up prompt can be spoken.
        stopVoiceRecognition();
        if (currentUseCase != null && currentUseCase != UseCase.IDLE) {
            switch (currentUseCase) {
                case REPLY:
                    onVoiceResultReply(r);
                    break;
                case NEW_SMS:
                    onVoiceResultNew(r);
                    break;
                case UNREAD_SMS:
                    onVoiceResultUnread(r);
                    break;
                case USER_CHOICE:
                    // In USER_CHOICE, the state tells which question was asked: the yes/no
                    // question for a new message, or the question of unread versus new.
                    if (currentState == SmsEvent.SMS_USER_CHOICE_RECORD_FOR_NEW_MESSAGE) {
                        onYesorNoQuestion(r, currentState);
                    } else {
                        onUnreadOrNewQuestion(r);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onUnreadOrNewQuestion(String r) {
        LibLogger.getOnServer().d(SmsManager.class, "onUnreadOrNewQuestion",
                "result : " + r);
        // Only the first word decides. For example, for "new one please", if "new" is in newWords,
        // result becomes the canonical new-SMS text and startNewSms runs; otherwise the raw text
        // is compared below.
        String result = r;
        if (result != null && !result.isEmpty()) {
            String[] split = result.split(" "); //$NON-NLS-1$
            if (split.length > 0) {
                if (newWords.contains(split[0])) {
                    result = activity.getString(R.string.user_response_new_sms);
                } else {
                    if (readWords.contains(split[0])) {
                        result = activity.getString(R.string.user_response_unread);
                    }
                }
            }
        }

        LibLogger.getOnServer().d(SmsManager.class, "onUnreadOrNewQuestion",
                "result : " + result);
        // A null recognition result takes this branch, and an empty or unmatched one takes the
        // last branch. Both give the same retry prompt.
        if (result == null) {
            // The first failure speaks the plain unknown-response prompt and later ones the
            // press-button prompt. With MAX_USER_CHOICE_RETRY at 1, onSpeakEnd listens again after
            // the first failure and returns to idle after the second.
            int voiceCommand = userChoiceRetry == 0 ? R.string.voice_command_unknown_response
                    : R.string.voice_command_unknown_response_press_button;
            userChoiceRetry++;
            currentState = SmsEvent.SMS_USER_CHOICE_RECORD_UNKNOWN;
            startSpeak(activity.getString(voiceCommand));
            sendSmsEvent(currentState);
        } else if (result.equalsIgnoreCase(activity.getString(R.string.user_response_new_sms))) {
            startNewSms();
        } else if (result.equalsIgnoreCase(activity.getString(R.string.user_response_unread))) {
            startUnreadSms();
        } else {
            int voiceCommand = userChoiceRetry == 0 ? R.string.voice_command_unknown_response
                    : R.string.voice_command_unknown_response_press_button;
            userChoiceRetry++;
            currentState = SmsEvent.SMS_USER_CHOICE_RECORD_UNKNOWN;
            startSpeak(activity.getString(voiceCommand));
            sendSmsEvent(currentState);
        }
    }

    private void onVoiceResultUnread(String r) {
        // The unread flow only asks yes/no questions, so every result goes to the yes/no handler
        // with the current state.
        onYesorNoQuestion(r, currentState);
    }

    private void onVoiceResultNew(String r) {
        LibLogger.getOnServer().d(SmsManager.class, "onVoiceResultNew",
                ">>>");
        // States not listed, such as SMS_RECIPIENT_MULTIPLE, ignore speech; a listener then has to
        // call setRecipient.
        switch (currentState) {
            case SMS_RECIPIENT_RECORD_START:
            case SMS_RECIPIENT_RECORD_UNKNOWN:
                onVoiceResultRecipient(r);
                break;
            case SMS_RECIPIENT_VALIDATION_RECORD:
            case SMS_RECIPIENT_VALIDATION_UNKNOWN:
                onYesorNoQuestion(r, currentState);
                break;
            default:
                break;
        }
    }

    private void onVoiceResultRecipient(String r) {
        LibLogger.getOnServer().d(SmsManager.class, "onVoiceResultRecipient",
                "result : " + r);
        String result = r;
        if (!TextUtils.isEmpty(result)) {
            // The recognized text is used as a contact name to search. A null or empty list means
            // no match.
            contactList = ContentProviderUtils.getContactFromName(activity, result);
            if (contactList != null && !contactList.isEmpty()) {
                if (contactList.size() == 1) {
                    currentState = SmsEvent.SMS_RECIPIENT_UNIQUE;
                    // Listeners get SMS_RECIPIENT_UNIQUE first and then SMS_RECIPIENT_CHOSEN from
                    // setRecipient.
                    sendSmsEvent(currentState);
                    setRecipient(contactList.get(0));
                } else if (contactList.size() > 1) {
                    currentState = SmsEvent.SMS_RECIPIENT_MULTIPLE;
                    sendSmsEvent(currentState);
                }
            } else {
                currentState = SmsEvent.SMS_RECIPIENT_RECORD_UNKNOWN;
                // The first miss speaks the plain recipient-unknown prompt and later misses the
                // ending variant. onSpeakEndNew listens again while the counter is at most 2, so
                // the third miss ends handling.
                startSpeak(userRecordRecipientRetry == 0 ? activity
                        .getString(R.string.voice_command_recipient_unknown) : activity
                        .getString(R.string.voice_command_recipient_unknown_end));
                sendSmsEvent(SmsEvent.SMS_RECIPIENT_RECORD_UNKNOWN);
                userRecordRecipientRetry++;
            }
        } else {
            // For empty recognition the prompt is chosen by the previous state, not by the
            // counter, though the counter still goes up.
            SmsEvent oldState = currentState;
            currentState = SmsEvent.SMS_RECIPIENT_RECORD_UNKNOWN;
            startSpeak(oldState == SmsEvent.SMS_RECIPIENT_RECORD_START ? activity
                    .getString(R.string.voice_command_recipient_unknown) : activity
                    .getString(R.string.voice_command_recipient_unknown_end));
            sendSmsEvent(SmsEvent.SMS_RECIPIENT_RECORD_UNKNOWN);
            userRecordRecipientRetry++;
        }
    }

    private void onVoiceResultReply(String r) {
        LibLogger.getOnServer().d(SmsManager.class, "onVoiceResultReply",
                "result : " + r);
        LibLogger.getOnServer().d(SmsManager.class, "onVoiceResultReply",
                "currentState : " + currentState);
        switch (currentState) {
            case SMS_ANSWER_RESPONSE_RECORD:
                onYesorNoQuestion(r, currentState);
                break;
            case SMS_RESPONSE_UNKNOWN:
                onYesorNoQuestion(r, currentState);
                break;
            case SMS_RECORD_START:
                // A first empty recording gets the plain unknown-response prompt, and repeated
                // ones (SMS_RECORD_UNKNOWN) get the ending variant.
                onVoiceResultReplyRecordMessage(r,
                        activity.getString(R.string.voice_command_unknown_response));
                break;
            case SMS_RECORD_UNKNOWN:
                onVoiceResultReplyRecordMessage(r,
                        activity.getString(R.string.voice_command_unknown_response_end));
                break;
            case SMS_SEND_ANSWER_RECORD:
                onYesorNoQuestion(r, currentState);
                break;
            case SMS_SEND_ANSWER_UNKNOWN:
                onYesorNoQuestion(r, currentState);
                break;
            default:
                break;
        }
    }

    private void onVoiceResultReplyRecordMessage(String r, String noResultTTSText) {
        LibLogger.getOnServer().d(SmsManager.class,
                "onVoiceResultReplyRecordMessage",
                "result : " + r);
        LibLogger.getOnServer().d(SmsManager.class,
                "onVoiceResultReplyRecordMessage",
                "noResultTTSText : " + noResultTTSText);
        String result = r;
        if (!TextUtils.isEmpty(result)) {
            // The recognized text becomes the reply body, replacing any earlier recording. When
            // the repeat-answer intro has been spoken, onSpeakEndReply reads the body back through
            // repeatSmsBody.
            currentReplySms.setUserResponse(result);
            currentState = SmsEvent.SMS_RECORD_END;
            startSpeak(activity.getString(R.string.voice_command_repeat_answer));
            sendSmsEvent(SmsEvent.SMS_RECORD_END);
            userResponseRetry = 0;
        } else {
            currentState = SmsEvent.SMS_RECORD_UNKNOWN;
            startSpeak(noResultTTSText);
            sendSmsEvent(SmsEvent.SMS_RECORD_UNKNOWN);
            // Example: empty recordings take the counter to 1, 2, 3; onSpeakEndReply listens after
            // the first two only.
            userResponseRetry++;
        }
    }

    private void onYesorNoQuestion(String r, SmsEvent event) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesorNoQuestion",
                "event: " + event + "  result : " + r);
        String result = r;
        // isEmpty stays true for null or "" results. isYes needs the whole text to equal one word
        // from yesWords, so a phrase such as "yes please" is not a yes.
        boolean isEmpty = true;
        boolean isYes = false;
        if (!TextUtils.isEmpty(result)) {
            isEmpty = false;
            if (yesWords.contains(result)) {
                isYes = true;
            }
        }
        switch (event) {

            case SMS_ANSWER_RESPONSE_RECORD:
            case SMS_RESPONSE_UNKNOWN:
                onYesOrNoSingleReply(event, isEmpty, isYes);
                break;

            // Every non-yes answer in the unread flow, empty ones aside, counts as no.
            case SMS_UNREAD_ASK_REPLY:
            case SMS_UNREAD_REPLY_UNKNOWN:
                onYesOrNoUnreadReply(result, isYes);
                break;

            case SMS_SEND_ANSWER_RECORD:
            case SMS_SEND_ANSWER_UNKNOWN:
                onYesOrNoSendSMS(event, isEmpty, isYes);
                break;

            case SMS_RECIPIENT_VALIDATION_RECORD:
            case SMS_RECIPIENT_VALIDATION_UNKNOWN:
                // Recipient validation is the only handler given the raw text, because it also
                // checks noWords.
                onYesOrNoRecipientValidation(result, isEmpty, isYes);
                break;

            case SMS_USER_CHOICE_RECORD_FOR_NEW_MESSAGE:
                onYesOrNoNewMessage(isEmpty, isYes);
                break;

            default:
                break;
        }
    }

    private void onYesOrNoUnreadReply(String result, boolean isYes) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesOrNoUnreadReply",
                "isYes: " + isYes + "   result : " + result);
        if (TextUtils.isEmpty(result)) {

            // Trace: empty answers 1 and 2 (counter 0 and 1) get the yes/no prompt and another
            // listen. Answer 3 (counter 2) gets the press-button prompt, and onSpeakEndUnread then
            // stops listening because the counter reaches 3.
            proceedNextStep(SmsEvent.SMS_UNREAD_REPLY_UNKNOWN,
                    activity.getString(userUnreadResponseRetry < MAX_USER_UNREAD_RESPONSE_RETRY ?
                            R.string.voice_command_unknown_response_yes_no
                            : R.string.voice_command_unknown_response_press_button));
            userUnreadResponseRetry++;

        } else if (isYes) {

            // Yes switches to the reply flow for the message just read.
            answerUnreadSms();

        } else {

            currentState = SmsEvent.SMS_UNREAD_REPLY_NOK;
            userUnreadResponseRetry = 0;
            sendSmsEvent(currentState);
            // No skips replying and moves to the next unread message, or to the end prompt if none
            // is left.
            finishReadingSms();

        }
    }

    private void onYesOrNoNewMessage(boolean isEmpty, boolean isYes) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesOrNoNewMessage",
                "isEmpty: " + isEmpty + "   isYes: " + isYes);
        if (isEmpty) {
            // Same pattern as recipient validation: the first empty answer gets the yes/no prompt
            // and later ones the press-button prompt.
            proceedNextStep(SmsEvent.SMS_USER_CHOICE_RECORD_FOR_NEW_MESSAGE,
                    activity.getString(userValidateRecipientRetry == 0 ? R.string.voice_command_unknown_response_yes_no
                            : R.string.voice_command_unknown_response_press_button));
            userValidateRecipientRetry++;
        } else if (isYes) {
            userValidateRecipientRetry = 0;
            startNewSms();
        } else {
            // For any answer other than yes, the state is set again with nothing spoken.
            proceedNextStep(SmsEvent.SMS_USER_CHOICE_RECORD_FOR_NEW_MESSAGE, null);
        }
    }

    private void onYesOrNoSingleReply(SmsEvent event, boolean isEmpty, boolean isYes) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesOrNoSingleReply",
                "event: " + event + "  isEmpty: " + isEmpty + "  isYes: " + isYes);
        // On the first empty answer the state moves to SMS_RESPONSE_UNKNOWN with the yes/no
        // prompt. On the next it is already unknown, so only the press-button prompt is spoken.
        // With the limit at 1, the counter reaches 2 then and onSpeakEndReply stops listening.
        if (isEmpty) {
            userReplyRetry++;
            if (currentState == SmsEvent.SMS_ANSWER_RESPONSE_RECORD) {
                proceedNextStep(SmsEvent.SMS_RESPONSE_UNKNOWN,
                        activity.getString(R.string.voice_command_unknown_response_yes_no));
            } else {
                startSpeak(activity.getString(R.string.voice_command_unknown_response_press_button));
            }
        } else if (isYes) {
            userReplyRetry = 0;
            setAnswerUserChoice(true);
        } else {
            userReplyRetry = 0;
            // From the unknown state, listeners get SMS_RESPONSE_UNKNOWN again just before
            // SMS_RESPONSE_NOK.
            if (event == SmsEvent.SMS_RESPONSE_UNKNOWN) {
                proceedNextStep(SmsEvent.SMS_RESPONSE_UNKNOWN, null);
            }
            setAnswerUserChoice(false);
        }
    }

    private void onYesOrNoSendSMS(SmsEvent event, boolean isEmpty, boolean isYes) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesOrNoSendSMS",
                "event: " + event + "  isEmpty: " + isEmpty + "  isYes: " + isYes);
        if (isEmpty) {

            // The prompt depends on the state: the first empty answer (from
            // SMS_SEND_ANSWER_RECORD) gets the yes/no prompt, and a second one gets the
            // press-button prompt.
            proceedNextStep(SmsEvent.SMS_SEND_ANSWER_UNKNOWN, activity.getString(
                    event == SmsEvent.SMS_SEND_ANSWER_UNKNOWN
                            ? R.string.voice_command_unknown_response_press_button
                            : R.string.voice_command_unknown_response_yes_no));
            userSendRetry++;

        } else if (isYes) {
            // Listeners get SMS_SEND_ANSWER_OK before the message is sent. The outcome later
            // arrives through smsSent or smsSentError.
            proceedNextStep(SmsEvent.SMS_SEND_ANSWER_OK, null);
            sendCurrentSms();
            userSendRetry = 0;
        } else {
            userReplyRetry = 0;// reset reply and send retry counts
            userSendRetry = 0;
            // Answering no to sending goes back to recording: setAnswerUserChoice(true) speaks the
            // start-recording prompt, and the body is recorded again.
            setAnswerUserChoice(true);
        }
    }

    private void onYesOrNoRecipientValidation(String result, boolean isEmpty, boolean isYes) {
        LibLogger.getOnServer().d(SmsManager.class, "onYesOrNoRecipientValidation",
                "isEmpty: " + isEmpty + "  isYes: " + isYes + "   result: " + result);
        if (isEmpty) {

            proceedNextStep(
                    SmsEvent.SMS_RECIPIENT_VALIDATION_UNKNOWN,
                    activity.getString(userValidateRecipientRetry == 0 ? R.string.voice_command_unknown_response_yes_no
                            : R.string.voice_command_unknown_response_press_button));
            userValidateRecipientRetry++;

        } else if (isYes) {

            // Yes moves to the reply flow. The use case changes to REPLY so the recording and send
            // steps are handled by the reply handlers, with the Sms built by setRecipient.
            userValidateRecipientRetry = 0;
            proceedNextStep(SmsEvent.SMS_RECIPIENT_VALIDATION_OK, null);
            currentUseCase = UseCase.REPLY;
            setAnswerUserChoice(true);

        } else if (noWords.contains(result)) {
            currentState = SmsEvent.SMS_RECIPIENT_VALIDATION_NOK;
            userValidateRecipientRetry = 0;
            sendSmsEvent(currentState);
            startNewSms();
        } else {
            proceedNextStep(
                    SmsEvent.SMS_RECIPIENT_VALIDATION_UNKNOWN,
                    activity.getString(userValidateRecipientRetry == 0 ? R.string.voice_command_unknown_response_yes_no
                            : R.string.voice_command_unknown_response_press_button));
            userValidateRecipientRetry++;
        }
    }

    /**
     * Sets the state, speaks only when text is given, and then notifies listeners. Without text,
     * onSpeakEnd is not triggered by this step.
     */
    private void proceedNextStep(SmsEvent current, String textToSpeak) {
        LibLogger.getOnServer().d(SmsManager.class, "proceedNextStep",
                "event: " + current + "  textToSpeak: " + textToSpeak);
        currentState = current;
        if (textToSpeak != null) {
            startSpeak(textToSpeak);
        }
        sendSmsEvent(current);
    }

    protected void onSpeakEnd(String lastSpoken) {
        LibLogger.getOnServer().d(SmsManager.class, "onSpeakEnd",
                "lastSpoken: " + lastSpoken);
        // lastSpoken is only logged. The next step depends on the use case and state alone.
        if (currentUseCase != null && currentUseCase != UseCase.IDLE) {
            switch (currentUseCase) {
                case REPLY:
                    onSpeakEndReply();
                    break;
                case NEW_SMS:
                    onSpeakEndNew();
                    break;
                case UNREAD_SMS:
                    onSpeakEndUnread();
                    break;
                case USER_CHOICE:
                    // After the first unread-or-new question, listening always starts, without a
                    // retry check.
                    if (currentState == SmsEvent.SMS_USER_CHOICE_RECORD) {
                        startVoiceRecognition();
                    } else if (currentState == SmsEvent.SMS_USER_CHOICE_RECORD_FOR_NEW_MESSAGE
                            || currentState == SmsEvent.SMS_USER_CHOICE_RECORD_UNKNOWN) {
                        if (userChoiceRetry <= MAX_USER_CHOICE_RETRY) {
                            startVoiceRecognition();
                        } else {
                            // Past the retry limit the manager stops speech and recognition and
                            // returns to SMS_IDLE.
                            reset();
                            resetStates();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void onSpeakEndUnread() {
        LibLogger.getOnServer().d(SmsManager.class, "onSpeakEndUnread",
                ">>>");
        switch (currentState) {
            // The end-of-list or empty-list prompt has been spoken, so handling finishes.
            case SMS_UNREAD_FINISH:
                finishHandlingSms();
                break;
            // A message has just been read out, so the manager asks whether to answer it.
            case SMS_UNREAD_READ:
                currentState = SmsEvent.SMS_UNREAD_READ_FINISH;
                startSpeak(activity.getString(R.string.voice_command_would_you_answer));
                sendSmsEvent(currentState);
                break;
            // The introduction has been spoken, so the first message is read.
            case SMS_UNREAD_LAUNCH_LIST:
                readNextSms();
                break;
            // The "would you answer" question has been spoken, so the manager listens for yes or
            // no.
            case SMS_UNREAD_READ_FINISH:
                currentState = SmsEvent.SMS_UNREAD_ASK_REPLY;
                startVoiceRecognition();
                sendSmsEvent(currentState);
                break;
            case SMS_UNREAD_REPLY_UNKNOWN:
            case SMS_UNREAD_ASK_REPLY:
                // Past the limit no listening starts, and the dialogue waits in this state.
                if (userUnreadResponseRetry <= MAX_USER_UNREAD_RESPONSE_RETRY) {
                    startVoiceRecognition();
                }
                break;
            default:
                break;

        }
    }

    protected void onSpeakEndNew() {
        LibLogger.getOnServer().d(SmsManager.class, "onSpeakEndNew",
                ">>>");
        switch (currentState) {
            // The recipient confirmation question has been spoken, so the manager listens for the
            // yes/no answer.
            case SMS_RECIPIENT_CHOSEN:
                currentState = SmsEvent.SMS_RECIPIENT_VALIDATION_RECORD;
                startVoiceRecognition();
                sendSmsEvent(currentState);
                break;
            // The recipient prompt has been spoken, so the manager listens for a name.
            case SMS_START_NEW_SMS:
                currentState = SmsEvent.SMS_RECIPIENT_RECORD_START;
                startVoiceRecognition();
                sendSmsEvent(currentState);
                break;
            case SMS_RECIPIENT_RECORD_UNKNOWN:
            case SMS_RECIPIENT_RECORD_START:
                // Counter values 0 to 2 listen again, and 3 ends handling.
                if (userRecordRecipientRetry <= 2) {
                    startVoiceRecognition();
                } else {
                    finishHandlingSms();
                }
                break;
            case SMS_RECIPIENT_VALIDATION_UNKNOWN:
            case SMS_RECIPIENT_VALIDATION_RECORD:
                // Past the limit no listening starts, and the dialogue waits for validateRecipient
                // or setRecipient.
                if (userValidateRecipientRetry <= MAX_USER_VALIDATE_RECIPIENT_ENTRY) {
                    startVoiceRecognition();
                }
                break;
            default:
                break;

        }
    }

    protected void onSpeakEndReply() {
        LibLogger.getOnServer().d(SmsManager.class, "onSpeakEndReply",
                ">>>");
        switch (currentState) {
            case SMS_START_HANDLING:
                // SMS_START_HANDLING only arises from startHandlingSms, so this runs after the
                // received body has been spoken. The one-shot Timer waits 1000 ms before asking
                // whether to answer. It then cancels itself, so each start creates and ends its
                // own timer thread. The state is changed on the UI thread, posted from that timer
                // thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                currentState = SmsEvent.SMS_AUDIO_FINISHED;
                                startSpeak(activity.getString(R.string.voice_command_would_you_answer));
                                sendSmsEvent(currentState);
                            }
                        });
                        timer.cancel();
                        timer.purge();
                    }
                }, 1000);
                break;
            case SMS_AUDIO_FINISHED:
                // The state changes even when the retry limit is exceeded; then no listening
                // starts and no event is sent.
                currentState = SmsEvent.SMS_ANSWER_RESPONSE_RECORD;
                if (userReplyRetry <= MAX_USER_REPLY_RETRY) {
                    startVoiceRecognition();
                    sendSmsEvent(currentState);
                }
                break;
            case SMS_RESPONSE_OK:
                // The start-recording prompt has been spoken, so the manager listens for the
                // message body.
                currentState = SmsEvent.SMS_RECORD_START;
                startVoiceRecognition();
                sendSmsEvent(SmsEvent.SMS_RECORD_START);
                break;
            case SMS_RECORD_END:
                // The repeat-answer intro has been spoken, so the recorded body is read back next.
                repeatSmsBody();
                break;
            case SMS_RECORD_REPEAT:
                // The body has been read back, so the manager asks whether to send it.
                currentState = SmsEvent.SMS_RECORD_REPEAT_END;
                startSpeak(activity.getString(R.string.voice_command_send_answer));
                sendSmsEvent(SmsEvent.SMS_RECORD_REPEAT_END);
                break;
            case SMS_RECORD_REPEAT_END:
                // The send question has been spoken, so the manager listens for yes or no.
                currentState = SmsEvent.SMS_SEND_ANSWER_RECORD;
                startVoiceRecognition();
                sendSmsEvent(SmsEvent.SMS_SEND_ANSWER_RECORD);
                break;
            case SMS_RECORD_UNKNOWN:
                if (userResponseRetry <= MAX_USER_RESPONSE_RETRY) {
                    startVoiceRecognition();
                }
                break;
            case SMS_SEND_ANSWER_UNKNOWN:
                if (userSendRetry <= MAX_USER_SEND_RETRY) {
                    startVoiceRecognition();
                }
                break;
            case SMS_RESPONSE_UNKNOWN:
                if (userReplyRetry <= MAX_USER_REPLY_RETRY) {
                    startVoiceRecognition();
                }
                break;

            case SMS_SENT_OK:
            case SMS_SENT_KO:
                // only continue with the unread list if no reset happened in the meantime
                if (unreadSms != null && !unreadSms.isEmpty() && currentUseCase != UseCase.IDLE) {
                    // The use case goes back to UNREAD_SMS so that the speech of the next message
                    // is handled by onSpeakEndUnread, and the reply fields are cleared before the
                    // next message becomes current.
                    currentUseCase = UseCase.UNREAD_SMS;
                    currentReplySms = null;
                    currentUnreadSms = null;
                    readNextSms();
                } else {
                    // Without further unread messages, handling ends SMS_SENT_OK_QUIT_DELAY
                    // milliseconds later.
                    postDelayedFinishHandlingSms();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called to notify a change in audio focus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Gets the list of current listeners
     * 
     * @return the list of current listeners
     */
    public List<OnSmsListener> getListeners() {
        // Returns the internal list itself, not a copy, and null after onDestroy.
        return listeners;
    }

    /**
     * Gets the current TTS state
     * 
     * @return the current TTS state
     */
    public SmsEvent getCurrentState() {
        // One of the SmsEvent values set by the dialogue methods; SMS_IDLE before any dialogue.
        return currentState;
    }

    /**
     * Gets the list of contact corresponding to user response.
     * 
     * @return the list of contact corresponding to user response
     */
    public List<Contact> getContactList() {
        // Returns the list from the latest lookup, which may be null if the lookup returned null.
        return contactList;
    }

    /**
     * Gets the current unread Sms List from Sms.
     * 
     * @return unreadSms
     */
    public List<Sms> getUnreadSms() {
        // Returns the same list launchUnreadSmsList received, shrinking as messages are read.
        return unreadSms;
    }

    /**
     * Gets the Sms currently being replied to.
     * 
     * @return currentReplySms
     */
    public Sms getCurrentReplySms() {
        return currentReplySms;
    }

    /**
     * Use the text to speech API to speak the body of a given Sms, listen to the user answer and then listen to the user response.
     * 
     * @param currentSms The current selected Sms
     */
    public void startHandlingSms(Sms currentSms) {
        // currentSms must not be null, since it is printed here. Bluetooth setup and the waiting
        // flag come before the busy check.
        LibLogger.getOnServer().d(SmsManager.class, "startHandlingSms",
                "currentSms: " + currentSms.toString());
        handleBluetoothConnection(isDrabeFenMicrophoneAvailable);
        isWaitingForBluetooth = !isDrabeFenMicrophoneAvailable;
        if (currentReplySms != null || isHandlingSms()) {
            LibLogger.getOnServer().e(SmsManager.class, "startHandlingSms",
                    "A text message is already being handled.");
            throw new IllegalStateException("A text message is already being handled."); //$NON-NLS-1$
        }
        resetSpeechMethods();
        // The request asks for short exclusive focus. When it is refused, nothing else changes and
        // no event is sent.
        int request = audioManager.requestAudioFocus(this,
                AUDIO_MANAGER_TYPE,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentReplySms = currentSms;
            currentUseCase = UseCase.REPLY;
            currentState = SmsEvent.SMS_START_HANDLING;
            sendSmsEvent(SmsEvent.SMS_START_HANDLING);

            // The body is spoken now, or held until startSpeakPending. When it ends,
            // onSpeakEndReply at SMS_START_HANDLING schedules the "would you answer" question.
            if (!isWaitingForBluetooth) {
                startSpeak(currentSms.getBody());
            }
            else {
                pendingTextToSpeechMessage = currentSms.getBody();
            }
        }
    }

    /**
     * Stop TTS and voice recognition if running and set current state to stop handling.
     */
    public void stopHandlingSms() {
        LibLogger.getOnServer().d(SmsManager.class, "stopHandlingSms", ">>>");

        // No reply, new or unread handler has a case for SMS_STOP_HANDLING, so a late end of
        // speech or recognition result does nothing.
        currentState = SmsEvent.SMS_STOP_HANDLING;
        stopSpeak();
        stopVoiceRecognition();

        sendSmsEvent(SmsEvent.SMS_STOP_HANDLING);

        // Only four counters are zeroed here. The reply target, use case and audio focus stay as
        // they are.
        userReplyRetry = 0;
        userResponseRetry = 0;
        userSendRetry = 0;
        userRecordRecipientRetry = 0;
    }

    /**
     * Sets what to do with the user response.
     * 
     * @param answer If <code>true</code>, the user response will be dictated. If <code>false</code>, the current SMS handling will stop.
     */
    public void setAnswerUserChoice(boolean answer) {
        LibLogger.getOnServer().d(SmsManager.class, "setAnswerUserChoice",
                "answer: " + answer);
        // With true the reply flow starts recording. Callers coming from recipient validation or
        // unread messages set currentUseCase to REPLY first, so onSpeakEndReply handles the end of
        // the prompt.
        currentState = answer ? SmsEvent.SMS_RESPONSE_OK : SmsEvent.SMS_RESPONSE_NOK;
        sendSmsEvent(answer ? SmsEvent.SMS_RESPONSE_OK : SmsEvent.SMS_RESPONSE_NOK);

        if (answer) {
            startSpeak(activity.getString(R.string.voice_command_start_recording));
        } else {
            // With false the whole dialogue ends, including audio focus and Bluetooth.
            finishHandlingSms();
        }
    }

    /**
     * Use the text to speech API to handle a new sms.
     */
    public void startNewSms() {
        LibLogger.getOnServer().d(SmsManager.class, "startNewSms", ">>>");
        // When audioManager is null (after onDestroy) or Bluetooth SCO is already on, the focus
        // request and Bluetooth setup are skipped.
        if (audioManager == null || audioManager.isBluetoothScoOn()) {
            startNewSMSBluetoothAlreadyOn();
        } else {
            handleBluetoothConnection(isDrabeFenMicrophoneAvailable);
            // Without the DrabeFen microphone, speech must wait for Bluetooth. The prompt is
            // then kept in pendingTextToSpeechMessage until startSpeakPending is called.
            isWaitingForBluetooth = !isDrabeFenMicrophoneAvailable;
            resetSpeechMethods();
            int request = audioManager.requestAudioFocus(this,
                    AUDIO_MANAGER_TYPE,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            // If focus is refused, the use case and state stay as they were and no prompt is
            // spoken.
            if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                currentUseCase = UseCase.NEW_SMS;
                currentState = SmsEvent.SMS_START_NEW_SMS;

                if (!isWaitingForBluetooth) {
                    startSpeak(activity.getString(R.string.voice_command_recipient));
                }
                else {
                    pendingTextToSpeechMessage = activity.getString(R.string.voice_command_recipient);
                }
                sendSmsEvent(currentState);
            }
        }
    }

    private void startNewSMSBluetoothAlreadyOn() {
        LibLogger.getOnServer().d(SmsManager.class, "startNewSMSBluetoothAlreadyOn",
                ">>>");
        // This path requests no audio focus and always speaks at once, without waiting for
        // Bluetooth.
        if (activity == null) {
            LibLogger.getOnServer().e(getClass(), "startNewSMSBluetoothAlreadyOn",
                    "activity is null");
        } else {
            resetSpeechMethods();
            currentUseCase = UseCase.NEW_SMS;
            currentState = SmsEvent.SMS_START_NEW_SMS;
            startSpeak(activity.getString(R.string.voice_command_recipient));
            sendSmsEvent(currentState);
        }
    }

    /**
     * Set up the recipient of a new SMS.
     */
    public void setRecipient(Contact recipient) {
        LibLogger.getOnServer().d(SmsManager.class, "setRecipient",
                "recipient: " + recipient);
        // An existing Sms is reused, so choosing a recipient again after a rejected validation
        // only replaces its contact.
        if (currentReplySms == null) {
            currentReplySms = new Sms();
        }
        currentReplySms.setContact(recipient);
        currentState = SmsEvent.SMS_RECIPIENT_CHOSEN;
        // The contact's display name is inserted into the confirmation prompt. When it has been
        // spoken, onSpeakEndNew listens for the yes/no answer.
        startSpeak(activity.getString(R.string.voice_command_validate_recipient,
                recipient.getDisplayName()));
        sendSmsEvent(currentState);
    }

    /**
     * Resume the recipient validation.
     */
    public void validateRecipient() {
        LibLogger.getOnServer().d(SmsManager.class, "validateRecipient",
                ">>>");
        // Does the same as a spoken yes in onYesOrNoRecipientValidation, for callers that confirm
        // the recipient without voice.
        userValidateRecipientRetry = 0;
        proceedNextStep(SmsEvent.SMS_RECIPIENT_VALIDATION_OK, null);
        currentUseCase = UseCase.REPLY;
        setAnswerUserChoice(true);
    }

    /**
     * Handle the reading of unread Sms.
     */
    public void startUnreadSms() {
        LibLogger.getOnServer().d(SmsManager.class, "startUnreadSms",
                ">>>");
        // Only takes audio focus and sends SMS_UNREAD_START; nothing is spoken until
        // launchUnreadSmsList is called with the messages. If focus is refused, nothing changes.
        resetSpeechMethods();
        int request = audioManager.requestAudioFocus(this,
                AUDIO_MANAGER_TYPE,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            currentUseCase = UseCase.UNREAD_SMS;
            currentState = SmsEvent.SMS_UNREAD_START;
            sendSmsEvent(currentState);
        }
    }

    /**
     * Handle the reading of unread Sms.
     */
    public void launchUnreadSmsList(List<Sms> unreadSms) {
        // The reference is stored before the check, so a null or empty list also replaces the
        // field.
        this.unreadSms = unreadSms;
        if (unreadSms == null || unreadSms.isEmpty()) {
            LibLogger.getOnServer().d(SmsManager.class, "launchUnreadSmsList",
                    "no unread Sms");
            // With SMS_UNREAD_FINISH set, onSpeakEndUnread ends handling after the empty-list
            // prompt.
            currentState = SmsEvent.SMS_UNREAD_FINISH;
            startSpeak(activity.getString(R.string.voice_command_unread_empty));
        } else {
            LibLogger.getOnServer().d(SmsManager.class, "launchUnreadSmsList",
                    "unreadSms: " + unreadSms.size());
            // When the introduction has been spoken, onSpeakEndUnread calls readNextSms for the
            // first message.
            currentState = SmsEvent.SMS_UNREAD_LAUNCH_LIST;
            startSpeak(activity.getString(R.string.voice_command_unread_sms_start));
        }
        sendSmsEvent(currentState);
    }

    /**
     * Start playing Sms from the unreadSMS list.
     */
    private void readNextSms() {
        LibLogger.getOnServer().d(SmsManager.class, "readNextSms",
                ">>>");
        if (unreadSms == null || unreadSms.isEmpty()) {
            LibLogger.getOnServer().d(SmsManager.class, "readNextSms",
                    "no unread Sms");
            finishReadingSms();
        } else {
            currentState = SmsEvent.SMS_UNREAD_READ;
            // Always takes the head of the list. Each message must have a contact, whose display
            // name is used, or the phone number when the name is empty.
            currentUnreadSms = unreadSms.get(0);
            String displayName = TextUtils.isEmpty(currentUnreadSms.getContact().getDisplayName()) ? currentUnreadSms
                    .getPhoneNumber() : currentUnreadSms.getContact().getDisplayName();
            startSpeak(activity.getString(R.string.voice_command_unread_sms_content, displayName, DateHelper
                    .getSmsHourFormat(currentUnreadSms.getDeliveryDate()), currentUnreadSms.getBody()));
            // The message is removed only after its text has been built, so the next call reads
            // the new head.
            unreadSms.remove(currentUnreadSms);
            sendSmsEvent(currentState);
        }

    }

    /**
     * Finish reading the current Sms and read the next unread one, if any.
     */
    public void finishReadingSms() {
        LibLogger.getOnServer().d(SmsManager.class, "finishReadingSms",
                ">>>");
        // Both fields are cleared before the next message is chosen, so a reply made earlier does
        // not carry over.
        currentReplySms = null;
        currentUnreadSms = null;
        if (unreadSms == null || unreadSms.isEmpty()) {
            currentState = SmsEvent.SMS_UNREAD_FINISH;
            startSpeak(activity.getString(R.string.voice_command_unread_sms_end));
            sendSmsEvent(currentState);
        } else {
            // Listeners get SMS_UNREAD_READ_FINISH, and readNextSms then changes the state to
            // SMS_UNREAD_READ straight away.
            currentState = SmsEvent.SMS_UNREAD_READ_FINISH;
            sendSmsEvent(currentState);
            readNextSms();
        }
    }

    /**
     * Answer currentUnreadSms.
     */
    public void answerUnreadSms() {
        LibLogger.getOnServer().d(SmsManager.class, "answerUnreadSms",
                ">>>");
        currentState = SmsEvent.SMS_UNREAD_REPLY_OK;
        userUnreadResponseRetry = 0;
        sendSmsEvent(currentState);
        // The message just read becomes the reply target, and setAnswerUserChoice(true) starts the
        // reply flow with the start-recording prompt.
        currentUseCase = UseCase.REPLY;
        currentReplySms = currentUnreadSms;
        setAnswerUserChoice(true);
    }

    /**
     * Gets the current unread sms
     * 
     * @return the unread Sms currently being read
     */
    public Sms getCurrentUnreadSms() {
        // Null before the first message is read and after finishReadingSms or reset.
        return currentUnreadSms;
    }
}
