/*
 * Handles token broadcasts between BrandID apps on the device, storing each site code's token or
 * access token in one of two private preference files. Save requests write the value followed by a
 * separator and the save time in milliseconds. A sync request naming this package reads both files
 * back, cuts the suffix off, and re-saves each site code and value through BID under this package
 * name. It then has the access token manager broadcast that sync finished. Finish and no-token
 * broadcasts only become events on the BID bus.
 */
package com.peldeto.mmx.brandid.manager.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDManagerTypes;
import com.peldeto.mmx.brandid.R;
import com.peldeto.mmx.brandid.manager.token.event.BIDNoTokenToSynchronizeEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDTokenSynchronizationFinishedEvent;

import java.util.Date;
import java.util.Map;

public class BIDTokenReceiver extends BroadcastReceiver {

    /**
     * These action names are compared against the incoming intent's action in onReceive; the two
     * save actions differ only in which extra and which preference file they use.
     */
    public static final String SAVE_TOKEN = "com.peldeto.SAVE_TOKEN";
    public static final String SAVE_ACCESS_TOKEN = "com.peldeto.SAVE_ACCESS_TOKEN";
    public static final String NEED_SYNC_TOKEN = "com.peldeto.NEED_SYNC_TOKEN";
    public static final String SYNC_TOKEN_FINISHED = "com.peldeto.SYNC_TOKEN_FINISHED";
    public static final String NO_TOKEN_TO_SYNCHRONIZE = "com.peldeto.NO_TOKEN_TO_SYNCHRONIZE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SAVE_TOKEN) || intent.getAction().equals(SAVE_ACCESS_TOKEN)) {
            // When the package-name extra is set, the save happens only if it differs from this
            // package, ignoring case.
            if (intent.getStringExtra(context.getString(R.string.package_name)) != null) {
                // ignore broadcasts sent by this application itself
                if (!intent.getStringExtra(context.getString(R.string.package_name)).equalsIgnoreCase(context.getPackageName())) {
                    saveTokenOrAccessToken(context, intent);
                }
            } else {
                // A save broadcast with no package-name extra is always stored.
                saveTokenOrAccessToken(context, intent);
            }
        } else if (intent.getAction().equals(NEED_SYNC_TOKEN)) {
            String packageNameToSyncWith = intent.getStringExtra("package_name_to_sync_with");
            // Only the app whose package matches the requested one, ignoring case, runs the sync;
            // a missing extra is null and equalsIgnoreCase returns false, so nothing happens.
            if (context.getPackageName().equalsIgnoreCase(packageNameToSyncWith)) {
                Log.d("BID", "sync in progress");

                // Save all token
                SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);
                if (tokenPreferences != null) {
                    Map<String, ?> allEntries = tokenPreferences.getAll();

                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        // Entries that are not strings are skipped.
                        if (entry.getValue() instanceof String) {
                            // split reads the separator as a regular expression and element 0 is
                            // the text before its first match, so a stored value "abc" + separator
                            // + "1234" yields "abc"; keys are written without a suffix, so they
                            // come back whole unless they contain the separator.
                            String keyWithoutTimestamp[] =  entry.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String valueWithoutTimestamp[] = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));

                            // the timestamp is not saved
                            BID.getInstance().saveToken(keyWithoutTimestamp[0], valueWithoutTimestamp[0], context.getPackageName());
                        }
                    }
                }

                // Save all access token
                SharedPreferences accessTokenPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);
                // Same pass as above, applied to the access token file and sent to
                // saveAccessToken.
                if (accessTokenPreferences != null) {
                    Map<String, ?> allEntries = accessTokenPreferences.getAll();

                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            String keyWithoutTimestamp[] = entry.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String valueWithoutTimestamp[] = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));

                            // the timestamp is not saved
                            BID.getInstance().saveAccessToken(keyWithoutTimestamp[0], valueWithoutTimestamp[0], context.getPackageName());
                        }
                    }
                }

                ((BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).sendTokenSyncFinishedBroadcast();
            }
        } else if (intent.getAction().equals(SYNC_TOKEN_FINISHED)) {
            // The sync-finished broadcast is forwarded to bus subscribers as an event carrying no
            // data.
            BID.getInstance().getBus().post(new BIDTokenSynchronizationFinishedEvent());
        }
        else if(intent.getAction().equals(NO_TOKEN_TO_SYNCHRONIZE)){
            BID.getInstance().getBus().post(new BIDNoTokenToSynchronizeEvent());
        }
    }

    /**
     * Picks the preference file by action; any other action saves nothing.
     */
    private void saveTokenOrAccessToken(Context context, Intent intent) {

        if (intent.getAction().equals(SAVE_TOKEN)) {
            saveTokenInPreferences(context, intent);
        } else if (intent.getAction().equals(SAVE_ACCESS_TOKEN)) {
            saveAccessTokenInPreferences(context, intent);
        }
    }

    private void saveTokenInPreferences(Context context, Intent intent) {
        String siteCode = intent.getStringExtra(context.getString(R.string.site_code_preference));
        String token = intent.getStringExtra(context.getString(R.string.token_preference));
        // Milliseconds since the epoch, appended after the separator so the sync pass can split it
        // off again.
        long timestamp = new Date().getTime();

        SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);

        // The site code is the key, so a later save for the same site code replaces the earlier
        // value; apply writes to disk asynchronously.
        tokenPreferences.edit().putString(
                siteCode,
                token + context.getString(R.string.key_and_value_separator_for_preference) + timestamp).apply();
    }

    private void saveAccessTokenInPreferences(Context context, Intent intent) {
        String siteCode = intent.getStringExtra(context.getString(R.string.site_code_preference));
        // The access token comes from its own extra key, while the site code extra is shared with
        // saveTokenInPreferences.
        String token = intent.getStringExtra(context.getString(R.string.access_token_preference));
        long timestamp = new Date().getTime();

        SharedPreferences tokenPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);

        tokenPreferences.edit().putString(
                siteCode,
                token + context.getString(R.string.key_and_value_separator_for_preference) + timestamp).apply();
    }
}
