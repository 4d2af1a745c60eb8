/*
 * Handles five broadcast actions that store and share per-site-code tokens and access tokens, kept
 * in two separate private SharedPreferences files. The two save actions write the intent's token
 * under its site code, with the value built as token, separator, then receive time in
 * milliseconds. A sync request addressed to this app's package reads both files back, strips the
 * timestamp from each value, passes every token to BID with this package name, and then has the
 * token manager broadcast that sync finished. The finished and nothing-to-sync actions are
 * reposted as events on BID's bus.
 */
package com.peldeto.mmx.authentication.brandid.manager.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDManagerTypes;
import com.peldeto.mmx.authentication.brandid.R;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDNoTokenToSynchronizeEvent;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDTokenSynchronizationFinishedEvent;

import java.util.Date;
import java.util.Map;

/**
 * @file BIDTokenReceiver.java
 * @ingroup Manager
 * @brief BroadcastReceiver which save the token in SharedPreferences
 */
public class BIDTokenReceiver extends BroadcastReceiver {

    /**
     * Broadcast Action: Save token in intent extra string
     */
    public static final String SAVE_TOKEN = "com.peldeto.SAVE_TOKEN";

    /**
     * Broadcast Action: Save access token in intent extra string
     */
    public static final String SAVE_ACCESS_TOKEN = "com.peldeto.SAVE_ACCESS_TOKEN";

    /**
     * Broadcast Action: Synchronize stored tokens with the application named in intent extra string
     */
    public static final String NEED_SYNC_TOKEN = "com.peldeto.NEED_SYNC_TOKEN";

    /**
     * Broadcast Action: Token synchronization is finished
     */
    public static final String SYNC_TOKEN_FINISHED = "com.peldeto.SYNC_TOKEN_FINISHED";

    /**
     * Broadcast Action: There is no token to synchronize
     */
    public static final String NO_TOKEN_TO_SYNCHRONIZE = "com.peldeto.NO_TOKEN_TO_SYNCHRONIZE";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both save actions pass the same sender check first, and saveTokenOrAccessToken then
        // picks the target file by action.
        if (intent.getAction().equals(SAVE_TOKEN) || intent.getAction().equals(SAVE_ACCESS_TOKEN)) {

            // The sender package extra is optional. If it is present and equals this app's
            // package, ignoring case, nothing is saved, so an app skips broadcasts it sent itself.
            // If it is absent, the token is always saved.
            if (intent.getStringExtra(context.getString(R.string.package_name)) != null) {
                if (!intent.getStringExtra(context.getString(R.string.package_name)).equalsIgnoreCase(context.getPackageName())) {
                    saveTokenOrAccessToken(context, intent);
                }
            } else {
                saveTokenOrAccessToken(context, intent);
            }
        } else if (intent.getAction().equals(NEED_SYNC_TOKEN)) {
            // This extra key is a literal, unlike the other keys, which come from string
            // resources.
            String packageNameToSync = intent.getStringExtra("package_name_to_sync_with");
            // Only the app named in the request runs the sync and the others ignore it. A missing
            // extra gives null, which equalsIgnoreCase treats as no match, so nothing happens.
            if (context.getPackageName().equalsIgnoreCase(packageNameToSync)) {
                Log.d("BID", "sync in progress");
                // 1. Read all token for site code
                SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);
                if (tokenPreferences != null) {
                    Map<String, ?> keys = tokenPreferences.getAll(); //Get all token
                    for (Map.Entry<String, ?> entry : keys.entrySet()) {
                        // Only String values are read and entries of any other type are skipped.
                        if (entry.getValue() instanceof String) {
                            // String.split treats the separator resource as a regular expression.
                            // With a key that has no separator, prefKey[0] is the whole key. A
                            // value stored as "abc" + separator + "1234" splits so that prefVal[0]
                            // is "abc", the token without its timestamp.
                            String[] prefKey = entry.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String[] prefVal = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));
                            BID.getInstance().saveToken(prefKey[0], prefVal[0], context.getPackageName());
                        }
                    }
                }

                // Same pass as above, for the access token file, which is kept apart from the
                // token file.
                SharedPreferences accessTokenPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);
                if (accessTokenPreferences != null) {
                    Map<String, ?> keys = accessTokenPreferences.getAll(); //Get all token
                    for (Map.Entry<String, ?> entry : keys.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            String[] prefKey = entry.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String[] prefVal = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));
                            BID.getInstance().saveAccessToken(prefKey[0], prefVal[0], context.getPackageName());
                        }
                    }
                }
                // The finished broadcast is sent only after both files have been walked, and it is
                // sent even when they held no entries.
                BIDTokenManager manager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
                manager.sendTokenSyncFinishedBroadcast();
            }

        } else if (intent.getAction().equals(SYNC_TOKEN_FINISHED)) {
            // Turns the cross-app broadcast into an in-process bus event for subscribers of this
            // app.
            BID.getInstance().getBus().post(new BIDTokenSynchronizationFinishedEvent());
        } else if (intent.getAction().equals(NO_TOKEN_TO_SYNCHRONIZE)) {
            BID.getInstance().getBus().post(new BIDNoTokenToSynchronizeEvent());
        }
    }

    /**
     * Actions other than the two save actions fall through and nothing is written.
     */
    private void saveTokenOrAccessToken(Context context, Intent intent) {
        if (intent.getAction().equals(SAVE_TOKEN)) {
            saveTokenInPreferences(context, intent);
        } else if (intent.getAction().equals(SAVE_ACCESS_TOKEN)) {
            saveAccessTokenInPreferences(context, intent);
        }
    }

    /**
     * The site code is the key, so a later save for the same site code replaces the earlier value.
     * apply() commits the edit asynchronously.
     */
    private void saveTokenInPreferences(Context context, Intent intent) {
        String siteCode = intent.getStringExtra(context.getString(R.string.site_code_preference));
        String token = intent.getStringExtra(context.getString(R.string.token_preference));
        // getTime() gives epoch milliseconds, which the sync in onReceive later drops by splitting
        // on the separator.
        Date receivedDate = new Date();
        SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);
        tokenPreferences.edit()
                .putString(siteCode,
                        token
                                + context.getString(R.string.key_and_value_separator_for_preference)
                                + receivedDate.getTime())
                .apply();
    }

    /**
     * Mirrors saveTokenInPreferences, but reads the access token extra and writes to the access
     * token file.
     */
    private void saveAccessTokenInPreferences(Context context, Intent intent) {
        String siteCode = intent.getStringExtra(context.getString(R.string.site_code_preference));
        String accessToken = intent.getStringExtra(context.getString(R.string.access_token_preference));
        Date receivedDate = new Date();
        SharedPreferences accessTokenPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);
        accessTokenPreferences.edit()
                .putString(siteCode,
                        accessToken
                                + context.getString(R.string.key_and_value_separator_for_preference)
                                + receivedDate.getTime())
                .apply();
    }
}
