package com.peldeto.brandid.manager.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.peldeto.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.brandid.model.BIDField;

import java.util.List;

public interface IBIDTokenManager
{
    /**
     * Save a token
     * @param siteCode The site code of the token
     * @param token The token to save
     */
    void saveToken(String siteCode, String token);

    /**
     * Save a token
     * @param siteCode The site code of the token
     * @param token The token to save
     * @param applicationPackageName The package name of the application that have initiated the token save
     */
    void saveToken(String siteCode, String token, String applicationPackageName);

    /**
     * Check the current token
     */
    void checkCurrentToken();

    /**
     * Check the token of a site code
     * @param siteCode The site code of the token
     */
    void checkTokenForSiteCode(String siteCode);

    /**
     * Authenticate a user
     * @param login The user's login (email)
     * @param password The user's password
     */
    void authenticate(String login, String password);

    /**
     * Authenticate a user
     * @param login The user's login (email)
     * @param password The user's password
     * @param authenticateListener The authenticate listener
     */
    void authenticateWithCallback(String login,
                                  String password,
                                  BIDAuthenticateEventListener authenticateListener);

    /**
     * Single sign on
     * @param oldSiteCode The site code of the current token
     * @param newSiteCode The new site code to save with the same token
     */
    void singleSignOn(String oldSiteCode, String newSiteCode);

    /**
     * Single sign on
     * @param oldSiteCode The site code of the current token
     * @param newSiteCode The new site code to save with the same token
     * @param authenticateListener The authenticate listener
     */
    void singleSignOnWithCallback(String oldSiteCode,
                                  String newSiteCode,
                                  BIDAuthenticateEventListener authenticateListener);

    /**
     * Single sign one with all site code of the stored current token
     */
    void singleSignOnWithAllExistingSiteCode();

    /**
     * Save an access token
     * @param siteCode The site code of the token
     * @param accessToken The access token to save
     */
    void saveAccessToken(String siteCode, String accessToken);

    /**
     * Save an access token
     * @param siteCode The site code of the token
     * @param accessToken The access token to save
     * @param applicationPackageName The package name of the application that have initiated the access token save
     */
    void saveAccessToken(String siteCode, String accessToken, String applicationPackageName);

    /**
     * Subscribe a user
     * @param fieldList The field list to subscribe a user
     */
    void subscribe(List<BIDField> fieldList);

    /**
     * Synchronize tokens with other BID applications
     * @param context The context
     */
    void synchronizeTokenWithOtherBIDApplications(Context context);

    /**
     * Authorize the current application
     */
    void authorize();

    /**
     * Check if the token is valid for a site code
     * @param siteCode The site code of the token
     * @return true if the token is valid, false otherwise
     */
    boolean isTokenValid(String siteCode);

    /**
     * Check the access token validity for a site code
     * @param siteCode The site code of the access token
     * @return true if the access token is valid, false otherwise
     */
    boolean isAccessTokenValidForSiteCode(String siteCode);

    /**
     * Return the token for a site code
     * @param siteCode The site code of the token
     * @return the token for the site code
     */
    String getTokenForSiteCode(String siteCode);

    /**
     * Return the access token for a site code
     * @param context The context
     * @param siteCode The site code for access the token
     * @return the access token for the site code
     */
    String getAccessToken(Context context, String siteCode);

    /**
     * Return the token preferences
     * @param context The context
     * @return the token preferences
     */
    SharedPreferences getTokenPreferences(Context context);

    /**
     * Return the access token preferences
     * @param context The context
     * @return the access token preferences
     */
    SharedPreferences getAccessTokenPreferences(Context context);

    /**
     * Return all the available access tokens with their site codes
     * @param context The context
     * @return all the available access tokens with their site codes
     */
    List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context);
}
