package com.peldeto.sms.receiver.btpatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.peldeto.sms.receiver.util.LibLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Singleton that owns the speech engine and the audio focus held while speaking.
 */
final class TextToSpeechManager implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Instance of the TextToSpeechManager singleton.
	 */
	private static TextToSpeechManager instance;

	/**
	 * TextToSpeech engine object.
	 */
	private TextToSpeech mTts;

	private AudioManager audioManager;

	private volatile String lastSpoken;

	/**
	 * Texts handed to the engine and not yet ended, in speaking order.
	 */
	private final LinkedList<String> pendingTexts = new LinkedList<String>();

	/**
	 * Integer value used to indicate the result of the check of the Text-To-Speech installation and availability of
	 * resource files on ths device
	 */
	public static final int MY_DATA_CHECK_CODE = 0;

	public static final String UTTERANCE_ID = "com.peldeto.sms.receiver.btpatch.TextToSpeechManager";

	private TextToSpeechManager() {
	}

	/**
	 * Only the first call creates the instance and starts the data check; later calls do nothing,
	 * even with a different activity.
	 */
	public static void initInstance(Activity activity) {
		// If no instance, create one
		if (instance == null) {
			instance = new TextToSpeechManager();
			instance.checkAvailability(activity);
		}
	}

	/**
	 * Get the unique instance of TextToSpeechManager
	 * 
	 * @return the instance of the class
	 */
	public static TextToSpeechManager getInstance() {
		// Returns null until initInstance has been called.
		return instance;
	}

	/**
	 * After this, mTts and audioManager are null, so speak does nothing until initTextToSpeech
	 * runs again; getInstance still returns the same object.
	 */
	public void onDestroy() {

		final String methodName = "onDestroy";

		if (mTts != null) {
			LibLogger.getOnServer().d(getClass(), methodName, "mTts shutdown");
			try {
				mTts.stop();
				mTts.shutdown();
			} catch (Exception e) {
				// if tts engine is deleted, shutdown can raise exception so we ignore it
				LibLogger.getOnServer().e(getClass(), methodName, "Error when shutdown Text to speech", e);
			}
			LibLogger.getOnServer().d(getClass(), methodName, "mTts after shutdown");
			mTts = null;
			synchronized (pendingTexts) {
				pendingTexts.clear();
			}
		}

		if (audioManager != null) {
			LibLogger.getOnServer().d(getClass(), methodName, "audioManager abandonAudioFocus");
			try {
				audioManager.abandonAudioFocus(this);
			} catch (Exception e) {
				// if tts engine is deleted, abandonAudioFocus can raise exception so we ignore it
				LibLogger.getOnServer().e(getClass(), methodName, "Error when abandonAudioFocus", e);
			}
			LibLogger.getOnServer().d(getClass(), methodName, "audioManager after abandonAudioFocus");
			audioManager = null;
		}
	}

	/**
	 * Check the Text-To-Speech installation and availability of resource files on ths device
	 */
	public void checkAvailability(Activity a) {
		try {
			// Launch the Text-To-Speech-Data availability check
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The result comes back to the activity under MY_DATA_CHECK_CODE, and the activity is
			// expected to pass it to onActivityResult.
			a.startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

		} catch (ActivityNotFoundException e) {
			// The Text-To-Speech engine and / or its files may not have been installed on ths device
			LibLogger.get().e(getClass(), "checkAvailability",
					"Could not check Text-To-Speech installation and availability of resource files on ths device", e);

			try {
				DialogFragment newFragment = new TextToSpeechNotInstalledDialog();
				// The dialog can only be shown from a support FragmentActivity; any other activity
				// only logs the failure.
				newFragment.show(((FragmentActivity) a).getSupportFragmentManager(), TextToSpeechNotInstalledDialog.class.getSimpleName());
			} catch (ClassCastException cce) {
				LibLogger.get().e(getClass(), "checkAvailability", "Activity should be a FragmentActivity (from Support V4)", cce);
			}
		}
	}

	/**
	 * Only CHECK_VOICE_DATA_PASS creates the engine. Every other result starts the data install
	 * and leaves mTts null.
	 */
	public void onActivityResult(final Activity activity, int resultCode) {
		// Check if the resource files are available and if the check was successful
		// or if additional data needs to be installed
		if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

			// The Text-To-Speech engine was installed successfully and the resource files are valid and ready to use.
			activity.runOnUiThread(new Thread(new Runnable() {
				// The engine is created on the UI thread. The Thread object is only used as a
				// Runnable and is never started.
				@Override
				public void run() {
					// Create the instance of Text-To-Speech
					initTextToSpeech(activity);
				}
			}));

		} else {
			// The Text-To-Speech engine is installed, but the resource files are missing or invalid.
			// This may also happen if the device was not installed with valid or any resource files at all.
			// Launch the Activity which will prompt the user to download and install them.
			Intent installIntent = new Intent();
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

			try {
				activity.startActivity(installIntent);
			} catch (Exception e) {
				LibLogger.get().e(getClass(), "onActivityResult", "Could not install TTS Data", e);

				try {
					DialogFragment newFragment = new TextToSpeechNotInstalledDialog();
					newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TextToSpeechNotInstalledDialog.class.getSimpleName());
				} catch (ClassCastException cce) {
					LibLogger.get().e(getClass(), "onActivityResult", "Activity should be a FragmentActivity (from Support V4)", cce);
				}
			}
		}
	}

	/**
	 * Create the instance of Text-To-Speech
	 * 
	 * @param activity
	 */
	private void initTextToSpeech(final Activity activity) {

		// Repeated passes do not create a second engine.
		if (mTts == null) {
			// Create the instance of Text-To-Speech
			mTts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					// The language can only be set once the engine is bound.
					if (status != TextToSpeech.SUCCESS || mTts == null) {
						return;
					}

					// We use the language of the device configuration, English if not supported
					Locale currentLocale = activity.getResources().getConfiguration().locale;
					// Any level other than LANG_NOT_SUPPORTED, including missing voice data, keeps the
					// device locale; otherwise English is used.
					if (mTts.isLanguageAvailable(currentLocale) != TextToSpeech.LANG_NOT_SUPPORTED) {
						mTts.setLanguage(currentLocale);
					} else {
						mTts.setLanguage(Locale.ENGLISH);
					}
				}
			});

			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

					@Override
					public void onStart(String utteranceId) {

					}

					@Override
					public void onError(String utteranceId) {
						if (utteranceId.equals(UTTERANCE_ID)) {
							onUtteranceEnd();
						}
					}

					@Override
					public void onDone(String utteranceId) {
						// Only utterances tagged by speak release focus and report the end of
						// speech, whether they complete or fail.
						if (utteranceId.equals(UTTERANCE_ID)) {
							// Each completion reports its own text; focus is kept until the
							// last queued text has ended.
							onUtteranceEnd();
						}
					}
				});
			} else {
				mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

					@Override
					public void onStart(String utteranceId) {

					}

					@Override
					public void onDone(String utteranceId) {
						if (utteranceId.equals(UTTERANCE_ID)) {
							onUtteranceEnd();
						}
					}

					@Override
					public void onError(String utteranceId) {
						if (utteranceId.equals(UTTERANCE_ID)) {
							onUtteranceEnd();
						}
					}
				});
			}

		}

	}

	public void speak(String textToSpeak) {
		// Does nothing until the engine and audio manager exist, i.e. before a passing data check
		// or after onDestroy.
		if (audioManager == null || mTts == null) {
			return;
		}

		// Exclusive transient focus on the voice-call stream; when focus is refused, the text is
		// dropped rather than queued.
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
			// QUEUE_ADD appends to whatever is already being spoken, and all utterances share one
			// id.
			synchronized (pendingTexts) {
				pendingTexts.add(textToSpeak);
			}
			if (mTts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, params) == TextToSpeech.ERROR) {
				synchronized (pendingTexts) {
					pendingTexts.removeLastOccurrence(textToSpeak);
				}
			}
			lastSpoken = textToSpeak;
		}
	}

	public void stop() {
		if (mTts != null && mTts.isSpeaking()) {
			mTts.stop();
			synchronized (pendingTexts) {
				pendingTexts.clear();
			}
		}
	}

	private void onUtteranceEnd() {
		String spoken;
		boolean queueEmpty;
		synchronized (pendingTexts) {
			spoken = pendingTexts.poll();
			queueEmpty = pendingTexts.isEmpty();
		}
		if (queueEmpty) {
			audioManager.abandonAudioFocus(this);
		}
		SmsManager.getInstance().onSpeakEnd(spoken != null ? spoken : lastSpoken);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

}
