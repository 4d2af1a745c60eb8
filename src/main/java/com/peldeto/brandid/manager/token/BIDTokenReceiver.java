package com.peldeto.brandid.manager.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDManagerTypes;
import com.peldeto.brandid.R;
import com.peldeto.brandid.manager.token.event.BIDNoTokenToSynchronizeEvent;
import com.peldeto.brandid.manager.token.event.BIDTokenSynchronizationFinishedEvent;

import java.util.Date;
import java.util.Map;

public class BIDTokenReceiver extends BroadcastReceiver
{
    public static final String SAVE_TOKEN = "com.peldeto.SAVE_TOKEN";
    public static final String SAVE_ACCESS_TOKEN = "com.peldeto.SAVE_ACCESS_TOKEN";
    public static final String NEED_SYNC_TOKEN = "com.peldeto.NEED_SYNC_TOKEN";
    public static final String SYNC_TOKEN_FINISHED = "com.peldeto.SYNC_TOKEN_FINISHED";
    public static final String NO_TOKEN_TO_SYNCHRONIZE = "com.peldeto.NO_TOKEN_TO_SYNCHRONIZE";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(SAVE_TOKEN) || intent.getAction().equals(SAVE_ACCESS_TOKEN))
        {
            // We check if we have a package name in parameter of the broadcast
            if(intent.getStringExtra(context.getString(R.string.package_name)) != null)
            {
                // We check if it is not the current package name that has send the broadcast
                if(!intent.getStringExtra(context.getString(R.string.package_name)).equalsIgnoreCase(context.getPackageName()))
                {
                    // We save the token or the access token
                    saveTokenOrAccessToken(context, intent);
                }
            }
            else
            {
                // We save the token or the access token
                saveTokenOrAccessToken(context, intent);
            }
        }
        else if(intent.getAction().equals(NEED_SYNC_TOKEN))
        {
            String packageNameToSyncWith = intent.getStringExtra("package_name_to_sync_with");

            if(context.getPackageName().equalsIgnoreCase(packageNameToSyncWith))
            {
                Log.d("BID", "sync in progress");

                // We get all the tokens of this application and we save them with its package name

                // Token part
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);

                if(sharedPreferences != null)
                {
                    Map<String, ?> tokens = sharedPreferences.getAll();

                    for (Map.Entry<String, ?> token : tokens.entrySet())
                    {
                        if(token.getValue() instanceof String)
                        {
                            // We get the site code and the token
                            String[]siteCodeArr = token.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String[]tokenArr = ((String)token.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));

                            // We save the token
                            BID.getInstance().saveToken(siteCodeArr[0], tokenArr[0], context.getPackageName());
                        }
                    }
                }

                // Access token part
                SharedPreferences accessTokenSharedPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);

                if(accessTokenSharedPreferences != null)
                {
                    Map<String, ?> accessTokens = accessTokenSharedPreferences.getAll();

                    for (Map.Entry<String, ?> accessToken : accessTokens.entrySet())
                    {
                        if(accessToken.getValue() instanceof String)
                        {
                            // We get the site code and the access token
                            String[]siteCodeArrAccessToken = accessToken.getKey().split(context.getString(R.string.key_and_value_separator_for_preference));
                            String[]accessTokenArr = ((String)accessToken.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));

                            // We save the access token
                            BID.getInstance().saveAccessToken(siteCodeArrAccessToken[0], accessTokenArr[0], context.getPackageName());
                        }
                    }
                }

                // We tell to the other applications that the token sync is finished
                ((BIDTokenManager)BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).sendTokenSyncFinishedBroadcast();
            }
        }
        else if(intent.getAction().equals(SYNC_TOKEN_FINISHED))
        {
            BID.getInstance().getBus().post(new BIDTokenSynchronizationFinishedEvent());
        }
        else if(intent.getAction().equals(NO_TOKEN_TO_SYNCHRONIZE))
        {
            BID.getInstance().getBus().post(new BIDNoTokenToSynchronizeEvent());
        }
    }

    /**
     * Save a token or an access token depending of the current action of the received broadcast
     * @param context The context
     * @param intent The intent received
     */
    private void saveTokenOrAccessToken(Context context, Intent intent)
    {
        // We save the token in the preferences
        if(intent.getAction().equals(SAVE_TOKEN))
        {
            saveTokenInPreferences(context, intent);
        }
        // We save the access token in the preferences
        else if(intent.getAction().equals(SAVE_ACCESS_TOKEN))
        {
            saveAccessTokenInPreferences(context, intent);
        }
    }

    /**
     * Save the token in the preferences
     * @param context The context
     * @param intent The intent to access to the parameters
     */
    private void saveTokenInPreferences(Context context, Intent intent)
    {
        String siteCodeAsString = intent.getStringExtra(context.getString(R.string.site_code_preference));
        String token = intent.getStringExtra(context.getString(R.string.token_preference));

        long favoritesOptionExtractionDate = (new Date()).getTime();
        SharedPreferences tokenSharedPreferences = context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);
        tokenSharedPreferences.edit().putString(siteCodeAsString, token + context.getString(R.string.key_and_value_separator_for_preference) + favoritesOptionExtractionDate).apply();
    }

    /**
     * Save the access token in the preferences
     * @param context The context
     * @param intent The intent to access to the parameters
     */
    private void saveAccessTokenInPreferences(Context context, Intent intent)
    {
        String siteCodeAsString = intent.getStringExtra(context.getString(R.string.site_code_preference));
        String accessToken = intent.getStringExtra(context.getString(R.string.access_token_preference));

        long favoritesOptionExtractionDate = (new Date()).getTime();
        SharedPreferences accessTokenSharedPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);
        accessTokenSharedPreferences.edit().putString(siteCodeAsString, accessToken + context.getString(R.string.key_and_value_separator_for_preference) + favoritesOptionExtractionDate).apply();
    }
}
