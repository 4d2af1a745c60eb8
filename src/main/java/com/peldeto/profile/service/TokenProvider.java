/*
 * Persists two access tokens, a login token and an update token, in the app's default
 * SharedPreferences, so they survive restarts and every instance sees the same values. The getters
 * return null when a token is absent. setTokens writes both tokens in one synchronous commit, and
 * removeTokens deletes both.
 */
package com.peldeto.profile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TokenProvider
{

    static final String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";

    static final String PREF_UPDATE_TOKEN = "PREF_UPDATE_TOKEN";

    private SharedPreferences sharedPreferences;

    public TokenProvider(Context appContext)
    {
        // The application context is taken, so the provider keeps no reference to the Activity or
        // other context it was given.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
    }

    public String getLoginToken()
    {
        return sharedPreferences.getString(PREF_LOGIN_TOKEN, null);
    }

    public String getUpdateToken()
    {
        return sharedPreferences.getString(PREF_UPDATE_TOKEN, null);
    }

    public void setTokens(String loginAccessToken, String updaterAccessToken)
    {
        sharedPreferences.edit().putString(PREF_LOGIN_TOKEN, loginAccessToken).putString(PREF_UPDATE_TOKEN,
                updaterAccessToken).commit();
    }

    public void removeTokens()
    {
        sharedPreferences.edit().remove(PREF_LOGIN_TOKEN).remove(PREF_UPDATE_TOKEN).commit();
    }
}
