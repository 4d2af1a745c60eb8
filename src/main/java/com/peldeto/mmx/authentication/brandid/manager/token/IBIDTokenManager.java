package com.peldeto.mmx.authentication.brandid.manager.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.List;

/**
 * @file IBIDTokenManager.java
 * @ingroup Manager
 * @brief Interface of token manager.
 */
public interface IBIDTokenManager {

    /**
     * Check the BrandId token (you need that before doing any managers action).
     */
    void checkCurrentToken();

    /**
     * Singn in by login/password to retrive Brand Id access token
     */
    void authenticate(String login, String password);

    /**
     * Sign in by login/password, the result is given to the listener
     *
     * @param login
     * @param password
     * @param listener
     */
    void authenticateWithCallback(String login, String password, BIDAuthenticateEventListener listener);

    /**
     * Single signon action, need to retrieve all site code token
     *
     * @param accessToken
     */
    void singleSignOn(String accessToken, String siteCodeString);

    /**
     * Single signon action, need to retrieve all site code token, the result is given to the listener
     */
    void singleSignOnWithCallback(String accessToken, String session, BIDAuthenticateEventListener listener);

    /**
     * Single signon action, need to retrieve all site code token (all site code must exist in SharedPreferences)
     */
    void singleSignOnWithAllExistingSiteCode();

    /**
     * User will subscribe to retrieve user information, including token for API calls (IoT service)
     *
     * @param fields Requested fields for user
     */
    void subscribe(List<BIDField> fields);

    /**
     * Check if stored token is valid for requested site code
     *
     * @param siteCode Site code to check token
     */
    void checkTokenForSiteCode(String siteCode);

    /**
     * Get the stored token for requested site code
     *
     * @param siteCode Site code to get token
     * @return Stored token for requested site code
     */
    String getTokenForSiteCode(String siteCode);

    /**
     * Check if token is a valid token. (No call on backend, just a local check)
     *
     * @param token Token to check
     * @return true if token format is valid
     */
    boolean isTokenValid(String token);

    /**
     * Get the SharedPreferences which contains all tokens
     *
     * @param context Context of current Activity / Fragment
     * @return SharedPreferences which contains all tokens
     */
    SharedPreferences getTokenPreferences(Context context);

    /**
     * Get the SharedPreferences which contains all access tokens
     *
     * @param context Context of current Activity / Fragment
     * @return SharedPreferences which contains all tokens
     */
    SharedPreferences getAccessTokenPreferences(Context context);

    /**
     * Authorize user to access application
     */
    void authorize();

    /**
     * Check if access token has been expired for requested site code
     *
     * @param siteCode Site code to check access token
     */
    boolean isAccessTokenValidForSiteCode(String siteCode);

    /**
     * Get the stored access token for requested site code
     *
     * @param context  Context of current Activity / Fragment
     * @param siteCode Site code to get access token
     * @return Stored access token for requested site code
     */
    String getAccessToken(Context context, String siteCode);

    /**
     * Get all the stored access tokens for requested site code, in the SharedPreferences
     *
     * @param context Context of current Activity / Fragment
     * @return All access tokens stored for requested site code, with date of backup
     */
    List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context);

    /**
     * Save access token for site code
     *
     * @param siteCode       Site code to save access token
     * @param accessToken    Access token to save
     * @param currentPackage package namr of current application
     */
    void saveAccessToken(String siteCode, String accessToken, String currentPackage);

    /**
     * Save access token for site code from another activity
     *
     * @param siteCode    Site code to save access token
     * @param accessToken Access token to save
     */
    void saveAccessToken(String siteCode, String accessToken);

    /**
     * Save token for site code
     *
     * @param siteCode       Site code to save token
     * @param token          Token to save
     * @param currentPackage package namr of current application
     */
    void saveToken(String siteCode, String token, String currentPackage);

    /**
     * Save token for site code from another activity
     *
     * @param siteCode Site code to save token
     * @param token    Token to save
     */
    void saveToken(String siteCode, String token);

    /**
     * Synchronize stored tokens with the other BID applications
     */
    void synchronizeTokenWithOtherBIDApplications(Context context);
}
