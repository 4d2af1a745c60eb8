/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. The SDK entry point: init checks the configuration and
 * opens the local registration store (shared preferences "marketingcloud_standin"), where the
 * contact key and attributes the app sets are kept; requestSdk hands the SDK over once init
 * has succeeded. Listeners are called on the calling thread.
 */
package com.salesforce.marketingcloud;

import android.content.Context;
import android.util.Log;

import com.salesforce.marketingcloud.registration.RegistrationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MarketingCloudSdk {

    private static final String TAG = "MarketingCloudSdk";

    /** Told once init has finished. */
    public interface InitializationListener {
        void complete(InitializationStatus status);
    }

    /** Given the SDK once it is ready. */
    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    private static final Object LOCK = new Object();
    private static MarketingCloudSdk instance;
    private static final List<WhenReadyListener> waiting = new ArrayList<>();

    private final MarketingCloudConfig config;
    private final RegistrationManager registrationManager;

    private MarketingCloudSdk(MarketingCloudConfig config) {
        this.config = config;
        this.registrationManager = new RegistrationManager(config.context, config.delayRegistrationUntilContactKeyIsSet);
    }

    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        String missing = config.missingSettings();
        InitializationStatus status;
        List<WhenReadyListener> ready = new ArrayList<>();
        MarketingCloudSdk sdk = null;
        if (!missing.isEmpty()) {
            status = new InitializationStatus(InitializationStatus.Status.FAILED, "missing " + missing);
        } else {
            synchronized (LOCK) {
                instance = new MarketingCloudSdk(config);
                sdk = instance;
                ready.addAll(waiting);
                waiting.clear();
            }
            status = new InitializationStatus(InitializationStatus.Status.SUCCESS, "local stand-in, nothing is sent");
        }
        Log.i(TAG, status.toString());
        if (listener != null) {
            listener.complete(status);
        }
        for (WhenReadyListener waiter : ready) {
            waiter.ready(sdk);
        }
    }

    /** The SDK once init has succeeded, null before. */
    public static MarketingCloudSdk getInstance() {
        synchronized (LOCK) {
            return instance;
        }
    }

    /** Calls {@code listener} now if init has succeeded, otherwise once it does. */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (LOCK) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    /** A description of this stand-in's state, for logs. */
    public JSONObject getSdkState() {
        JSONObject state = new JSONObject();
        try {
            state.put("standIn", "local only, nothing is sent");
            state.put("mid", config.mid);
            state.put("analyticsEnabled", config.analyticsEnabled);
            state.put("piAnalyticsEnabled", config.piAnalyticsEnabled);
            state.put("registration", registrationManager.describe());
        } catch (JSONException e) {
            Log.w(TAG, "State not described", e);
        }
        return state;
    }
}
