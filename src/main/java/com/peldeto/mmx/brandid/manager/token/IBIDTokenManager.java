package com.peldeto.mmx.brandid.manager.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.brandid.model.BIDField;

import java.util.List;

/**
 * Interface of access token manager.
 */
public interface IBIDTokenManager {

    /**
     * Authentication. On success, we can access the token and acces token.
     *
     * @param login    registered login to access to BrandID
     * @param password registered password to access to BrandID
     */
    void authenticate(String login, String password);

    /**
     * Authentication. On success, we can access the token and acces token.
     *
     * @param login    registered login to access to BrandID
     * @param password registered password to access to BrandID
     * @param callback callback to be called on authenticate result
     */
    void authenticateWithCallback(String login, String password, BIDAuthenticateEventListener callback);

    /**
     * Sign on.
     *
     * @param login    login
     * @param password password
     */
    void singleSignOn(String login, String password);


    /**
     * Sign on on all existing site code where access token is valid.
     */
    void singleSignOnWithAllExistingSiteCode();

    /**
     * Sign on.
     *
     * @param login    login
     * @param password password
     * @param callback callback on success or error
     */
    void singleSignOnWithCallback(String login, String password, BIDAuthenticateEventListener callback);

    /**
     * Authorize and set access token value.
     */
    void authorize();

    /**
     * Check if the current token is still valid if not authorize is called.
     */
    void checkCurrentToken();

    /**
     * Check if the token linked to given site code is still valid or not.
     *
     * @param siteCode sitecode linked to the token to check
     *                 authorize is called.
     */
    void checkTokenForSiteCode(String siteCode);

    /**
     * Check if the token is still valid.
     *
     * @param tokenAttempt token to check.
     */
    boolean isTokenValid(String tokenAttempt);

    /**
     * Check if the access token is still valid.
     *
     * @param siteCode sitecode with the access token.
     */
    boolean isAccessTokenValidForSiteCode(String siteCode);

    /**
     * Subscribe.
     *
     * @param fields field for subscription
     */
    void subscribe(List<BIDField> fields);

    /**
     * Save token in sharedpreferences.
     *
     * @param siteCode siteCode used for this token
     * @param token    token value
     */
    void saveToken(String siteCode, String token);

    /**
     * Save token in sharedpreferences.
     *
     * @param siteCode        siteCode used for this token
     * @param token           token value
     * @param packageNameNeed package name
     */
    void saveToken(String siteCode, String token, String packageNameNeed);

    /**
     * Save access token in sharedpreferences.
     *
     * @param siteCode    siteCode used for this access token
     * @param accessToken access token value
     */
    void saveAccessToken(String siteCode, String accessToken);

    /**
     * Save access token in sharedpreferences.
     *
     * @param siteCode        siteCode used for this access token
     * @param accessToken     access token value
     * @param packageNameNeed package name
     */
    void saveAccessToken(String siteCode, String accessToken, String packageNameNeed);

    /**
     * Gets access to the preferences where the acces token is stored.
     *
     * @param context context
     * @return access token preferences
     */
    SharedPreferences getAccessTokenPreferences(Context context);

    /**
     * Gets access to the preferences where the token is stored.
     *
     * @param context context
     * @return token preferences
     */
    SharedPreferences getTokenPreferences(Context context);

    /**
     * Get access token for the the given site code.
     *
     * @param context  context
     * @param siteCode site code
     * @return access token
     */
    String getAccessToken(Context context, String siteCode);

    /***
     * Get token for the given site code.
     * @param siteCode site code
     * @return token
     */
    String getTokenForSiteCode(String siteCode);

    /***
     * Trigger a sync of token to other BID application installed on the device.
     * @param context context
     */
    void synchronizeTokenWithOtherBIDApplications(Context context);

    /***
     * Get all access token and site code linked to all site code
     *
     * @param context context
     * @return List<Pair<String, String>> Pair(accessToken, siteCode)
     */
    List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context);
}
