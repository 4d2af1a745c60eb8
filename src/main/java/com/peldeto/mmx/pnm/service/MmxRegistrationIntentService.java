package com.peldeto.mmx.pnm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.peldeto.mmx.pnm.PushNotificationManager;
import com.peldeto.mmx.pnm.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Helper class to register for GCM and subscribe to topics.
 */
public class MmxRegistrationIntentService extends IntentService {
    /**
     * TAG for debugging
     */
    private static final String TAG = "MmxRegIntentService";
    /**
     * List of Topics.  "topics/global" is always available.
     */
    private static final String[] TOPICS = {"global"};

    /**
     * Action used when registering for push notifications
     */
    private static final String ACTION_REGISTER = "com.peldeto.mmx.pnm.service.action.REGISTER";
    /**
     * Action used when unregistering for push notifications
     */
    private static final String ACTION_UNREGISTER = "com.peldeto.mmx.pnm.service.action.UNREGISTER";

    /**
     * IntentService uses this name for its worker thread.
     */
    public MmxRegistrationIntentService() {
        super(TAG);
    }

    /**
     * Starts the Service. Registering for GCM and subscribing to topics.
     * @param context
     */
    public static void startActionRegister(Context context) {
        Intent intent = new Intent(context, MmxRegistrationIntentService.class);
        intent.setAction(ACTION_REGISTER);
        context.startService(intent);
    }

    /**
     * Starts the Service. Unregistering from GCM.
    * @param context
    */
    public static void startActionUnregister(Context context) {
        Intent intent = new Intent(context, MmxRegistrationIntentService.class);
        intent.setAction(ACTION_UNREGISTER);
        context.startService(intent);
    }

    /**
     * Standard method called on all IntentServices.  The intent launching this Service will
     * contain an Action and will determine the correct path to take.
     * @param intent An Intent describing the service to perform.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on a worker thread, so register and
        // unregister requests run in the order they were started. The blocking InstanceID calls
        // below rely on that thread. A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REGISTER.equals(action)) {
                handleActionRegister();
            } else if (ACTION_UNREGISTER.equals(action)){
                handleActionUnregister();
            } else {
                Log.e(TAG, "Unknown action: " + intent.getAction());
            }
        }
    }

    /**
     * Unregisters a device from GCM.
     */
    private void handleActionUnregister() {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            instanceID.deleteToken(getString(R.string.gcm_defaultSenderId), "GCM");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            Log.i(TAG, "GCM Registration: Now unregistered");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token unregister", e);
        } finally {
            // The stored push ID is cleared even when token deletion throws, so the local state
            // always reads as unregistered afterwards.
            PushNotificationManager pnm = PushNotificationManager.getInstance(this);
            pnm.setPushId(null);
        }

    }

    /**
     * Registers a device with GCM using the configured UsePushNotification and Topics
     */
    private void handleActionRegister() {
        PushNotificationManager pnManager = PushNotificationManager.getInstance(this);
        // When push notifications are disabled, nothing is fetched or subscribed, and any stored
        // push ID is kept.
        if (!pnManager.isPushNotificationEnabled()) {
            Log.w(TAG, "");
        }else {
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        "GCM", null);
                Log.i(TAG, "GCM Registration Token: " + token);

                // Set a new token
                String pushId;
                String previousPushID;
                PushNotificationManager pushNotificationManager = PushNotificationManager.getInstance(this);
                previousPushID = pushNotificationManager.getPushId();
                // The server is called only when no push ID is stored or the token differs from
                // it, ignoring case. Topic subscription below still runs on every registration.
                if (TextUtils.isEmpty(previousPushID) || (!TextUtils.isEmpty(previousPushID) && !previousPushID.equalsIgnoreCase(token))) {
                    pushId = token;
                    // The push ID is stored before the server call. A later run with the same
                    // token will not call the server again, even if this call throws.
                    pushNotificationManager.setPushId(pushId);
                    pushNotificationManager.sendRegistrationToServer(token);
                }
                // An IOException from subscribing is caught below and only logged. The push ID
                // saved above stays in place.
                subscribeTopics(token);
            } catch (Exception e) {
                Log.d(TAG, "Failed to complete token refresh", e);
            }
        }

    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // For example, "global" becomes "/topics/global". A failure stops the loop, so later
            // topics are not subscribed.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
