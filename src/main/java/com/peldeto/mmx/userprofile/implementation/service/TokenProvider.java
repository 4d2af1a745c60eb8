package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Used to get loginToken and updateToken of the user
 */
public class TokenProvider {

    private SharedPreferences sharedPreferences;
    static final String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    static final String PREF_UPDATE_TOKEN = "PREF_UPDATE_TOKEN";

    /**
     * @param context
     *
     * Constructor TokenProvider
     */
    public TokenProvider(Context context){
        // The application context is used so the preferences do not hold on to a shorter-lived
        // context.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * @return user's login token
     *
     * Return user's login token (for authentication)
     */
    public String getLoginToken(){
        // Returns null when no token has been saved or after removeTokens.
        return sharedPreferences.getString(PREF_LOGIN_TOKEN, null);
    }

    /**
     * @return user's update token
     *
     * Return user's update token (for update)
     */
    public String getUpdateToken(){
        return sharedPreferences.getString(PREF_UPDATE_TOKEN, null);
    }

    /**
     * @param loginToken login token of authenticated user
     * @param updateToken update token of authenticated user
     *
     * Save the user's tokens
     */
    public void setTokens(String loginToken, String updateToken){
        // commit writes synchronously, so the tokens are on disk before this method returns. Both
        // keys are always written together.
        sharedPreferences.edit().putString(PREF_LOGIN_TOKEN, loginToken).putString(PREF_UPDATE_TOKEN, updateToken).commit();
    }

    /**
     *
     * Remove the user's tokens
     */
    public void removeTokens(){
        // Both tokens are always cleared together in one synchronous edit.
        sharedPreferences.edit().remove(PREF_LOGIN_TOKEN).remove(PREF_UPDATE_TOKEN).commit();
    }
}
