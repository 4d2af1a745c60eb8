package com.peldeto.mmx.pnm;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.peldeto.mmx.pnm.event.NetworkAvailabeEvent;
import com.peldeto.mmx.pnm.event.NetworkNotAvailabeEvent;
import com.peldeto.mmx.pnm.event.PushNotificationEventDispatcher;
import com.peldeto.mmx.pnm.network.PnmNetWorkChangeReceiver;
import com.peldeto.mmx.pnm.service.MmxRegistrationIntentService;
import com.peldeto.mmx.pnm.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * This class allows to perform some action on Push notification module
 */
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";

    // singleton
    private static PushNotificationManager mInstance = null;

    private Context mContext = null;
    private PushNotificationSender mNotificationSender = null;
    private PushNotificationEventDispatcher mNotificationEventDispatcher = null;

    private boolean isNetWorkReceiverEnable = false;
    private boolean activateNotificationFailed = false;
    private boolean saveActionRegister;

    private String accessToken;
    private HashMap otherParams;

    /**
     * Push notification type: CRM(Customer Relationship Management)
     */
    public final static String TYPE_NOTIF_CRM = "1";
    /**
     * Push notification type: Alert
     */
    public final static String TYPE_NOTIF_ALERT = "2";
    /**
     * Push notification type: Marketing
     */
    public final static String TYPE_NOTIF_MARKETING = "3";
    /**
     * Push notification type: information
     */
    public final static String TYPE_NOTIF_INFORMATION = "4";
    /**
     * Push notification type: teachnical
     */
    public final static String TYPE_NOTIF_TECHNICAL = "5";

    /**
     * Content field name
     */
    public final static String DATA_MESSAGE_FIELD = "_msg";
    /**
     * Push notifaction category field name
     */
    public final static String DATA_CATEGORY_FIELD = "Type";

    private PushNotificationManager(Context context) {
        mContext = context;
        mNotificationSender = new PushNotificationSender(mContext);
        mNotificationEventDispatcher = new PushNotificationEventDispatcher(mContext);
    }

    /* --- initialization --- */

    /**
     * Call this method for register access token and others params
     *
     * @param accessToken String
     * @param otherParams
     */
    public void initialize(String accessToken, HashMap<String, String> otherParams){
        this.accessToken = accessToken;
        this.otherParams = otherParams;

        // Registering only once lets initialize be called repeatedly without EventBus rejecting a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /*--- singleton --- */

    public static synchronized PushNotificationManager getInstance(Context context) {
        // The first caller's context is kept for the life of the process; later calls return the
        // same instance and ignore their context argument.
        if (mInstance == null) {
            mInstance = new PushNotificationManager(context);
        }
        return mInstance;
    }

    /* --- preference --- */

    /**
     * Return activation state of push notification
     * @return boolean
     */
    public boolean isPushNotificationEnabled() {
        return UserPreferences.isPushNotificationEnabled(mContext);
    }

    /**
     * Activate or inactivate push notification
     * @param enable Activation state
     * @return void
     */
    public void setPushNotificationEnabled(boolean enable) {
        UserPreferences.setPushNotificationEnable(mContext, enable);
        // The preference is written before the connectivity check, so the requested state is kept
        // even when the action must wait for the network.
        boolean mMmxOnline = Connectivity.isOnline(mContext);

        if (mMmxOnline){
            activateNotificationFailed = false;
            if (enable) {
                MmxRegistrationIntentService.startActionRegister(mContext);
            } else {
                MmxRegistrationIntentService.startActionUnregister(mContext);
            }
        }
        else { //offline, store action enable or disable received
            // Only the latest request is kept; toggling twice while offline replays just the last
            // value once the network returns.
            saveActionRegister = enable;
            activateNotificationFailed = true;
            enableNetWorkChangeReceiver();
        }
    }

    /**
     * Gets pushId saved in preference
     * @return String
     */
    public String getPushId() {
        return UserPreferences.getPushId(mContext);
    }

    /**
     * Saves pushId in preference
     * @param pushId Id to save
     * @return void
     */
    public void setPushId(String pushId) {
        UserPreferences.setPushId(mContext, pushId);
    }

    /**
     * @param otherParams access to brandid api
     */
    public void setOtherParams(HashMap otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * @param accessToken access to mmx api REST
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /* --- Internal processing --- */

    /**
     * Method invoked when push notification has been successfully registered on NA
     * @param pushId Push Id
     */
    public void sendRegistrationToServer(String pushId) {
        // Add   this method   to send or update the pushId to   your server.
        mNotificationSender.sendRegistrationIdToBrandId(pushId, this.otherParams);
    }

    public void processPushNotificationPayload(String from, Bundle data) {
        mNotificationEventDispatcher.dispatch(from, data);
    }

    /**
     * Method invoked when NA is available
     * @param networkAvailabeEvent
     * @return void
     */
    public void onEvent(NetworkAvailabeEvent networkAvailabeEvent) {
        // The receiver is disabled first, so the retry below runs with it off; if the retry finds
        // the device offline again, it re-enables the receiver.
        disableNetWorkChangeReceiver();
        // Without a pending failed action, a network event only turns the receiver off and starts
        // no registration.
        if (activateNotificationFailed){
            setPushNotificationEnabled(saveActionRegister);
        }
    }

    /**
     * Method invoked when NA is not available
     * @param networkNotAvailabeEvent
     * @return void
     */
    public void onEvent(NetworkNotAvailabeEvent networkNotAvailabeEvent) {
        // Enabling is guarded by isNetWorkReceiverEnable, so repeated events do not call the
        // package manager again.
        enableNetWorkChangeReceiver();
    }

    /**
     * Gets access token from preferences saved
     * @param context Context
     * @param siteCode Site code
     * @return String
     */
    private String getAccessToken(Context context, String siteCode) {
        String accessTokenResult = null;
        String keyAndValueSeparator = null;

        SharedPreferences accessTokenSharedPreferences =
                context.getSharedPreferences(
                        context.getString(R.string.access_token_preferences_name),
                        Context.MODE_PRIVATE);

        accessTokenResult =
                accessTokenSharedPreferences.getString(siteCode, null);
        if (accessTokenResult != null) {//save key and value to array list
            keyAndValueSeparator = context.getString(R.string.key_and_value_separator_for_preference);
            // The separator is used as a regular expression by split, and only the part before its
            // first match is returned; a stored value without the separator comes back whole.
            String[] accessTokenArrayResult = accessTokenResult.split(keyAndValueSeparator);
            accessTokenResult = accessTokenArrayResult[0];
        }

        return accessTokenResult;
    }

    /**
     * Disable receiver when Mmx is reachable
     * @return void
     */
    private void disableNetWorkChangeReceiver() {
        Log.d(TAG, "disableMMxNetWorkChangeReceiver");

        // The flag lives only in this instance, so after a process restart it starts false even if
        // the component is still enabled in the package manager.
        if (isNetWorkReceiverEnable) {
            ComponentName receiver = new ComponentName(mContext, PnmNetWorkChangeReceiver.class);
            PackageManager pm = mContext.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            isNetWorkReceiverEnable = false;
        }
    }

    /**
     * Enable receiver when Mmx is not reachable
     * @return void
     */
    private void enableNetWorkChangeReceiver() {
        Log.d(TAG, "enableMMxNetWorkChangeReceiver");

        if (!isNetWorkReceiverEnable) {
            ComponentName receiver = new ComponentName(mContext, PnmNetWorkChangeReceiver.class);
            PackageManager pm = mContext.getPackageManager();
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            isNetWorkReceiverEnable = true;
        }
    }
}
