package com.peldeto.mmx.authentication.brandid.manager;

import android.util.Pair;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.BIDManagerTypes;
import com.peldeto.mmx.authentication.brandid.manager.token.BIDTokenManager;
import com.peldeto.mmx.authentication.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each SSO walk keeps its own position in the site code list, so two token renewals running at
 * once on the same manager do not move each other's position.
 */
public abstract class BIDBaseManager {

    private int index = 0;

    /**
     * Generic method to insert site code and culture into any JSON request.
     *
     * @param jsonObject - The JSON request you want to add site code and culture
     * @return The JSONObject passed to the method with siteCode and culture added
     * @throws JSONException
     */
    protected JSONObject putSiteCodeAndCultureToJSONRequest(JSONObject jsonObject) throws JSONException {
        // JSONObject.put returns the same object, so the argument itself is changed as well as
        // returned.
        return jsonObject.put("siteCode", BID.getInstance().getSiteCode())
                .put("culture", BID.getInstance().getCulture());
    }

    /**
     * Do the same action but with a forced site code and the current culture.
     *
     * @param jsonObject The JSON request you want to add site code and culture
     * @param siteCode   The specific site code you want to use in the request
     * @return The JSONObject passed to the method with siteCode and culture added
     * @throws JSONException
     */
    protected JSONObject putSiteCodeAndCultureToJSONRequest(JSONObject jsonObject, String siteCode) throws JSONException {
        return jsonObject.put("culture", BID.getInstance().getCulture())
                .put("siteCode", siteCode);
    }

    /**
     * Insert the session string into a JSON request.
     *
     * @param jsonObject The JSON request you want to add the session to
     * @param session    The specific session string you want to use in the request
     * @return The JSONObject passed to the method with session added
     * @throws JSONException
     */
    protected JSONObject putSessionToJSONRequest(JSONObject jsonObject, String session) throws JSONException {
        return jsonObject.put("session", session);
    }

    /**
     * Insert the action string into a JSON request.
     *
     * @param jsonObject The JSON request you want to add the action to
     * @param action     The action you want to use in the request
     * @return The JSONObject passed to the method with action added
     * @throws JSONException
     */
    protected JSONObject putActionToJSONRequest(JSONObject jsonObject, String action) throws JSONException {
        return jsonObject.put("action", action);
    }

    /**
     * Insert the access token of the current site code into a JSON request.
     *
     * @param jsonObject The JSON request you want to add the access token to
     * @return The JSONObject passed to the method with the access token added
     * @throws JSONException
     */
    protected JSONObject putAccessToken(JSONObject jsonObject) throws JSONException {
        // The token is looked up for the current site code, so it belongs to the site whose code
        // putSiteCodeAndCultureToJSONRequest would add.
        return jsonObject.put("accessToken", BID.getInstance().getAccessToken(BID.getInstance().getSiteCode()));
    }

    /**
     * Generic method to insert captcha id and value into any JSON request.
     *
     * @param jsonObject - The JSON request you want to add the captcha to
     * @param captcha    - The captcha informations provided
     * @return The JSONObject passed to the method with captcha informations added
     * @throws JSONException
     */
    protected JSONObject putCaptchaToJSONRequest(JSONObject jsonObject, BIDCaptcha captcha) throws JSONException {
        // {"id":1, "value":"fhkie"}
        JSONObject captchaJSONRequest = new JSONObject();
        // The captcha object is sent under "captcha" as a single object; captcha must not be null.
        captchaJSONRequest.put("id", captcha.getId());
        captchaJSONRequest.put("value", captcha.getValue());

        new JSONArray().put(captchaJSONRequest);

        return jsonObject.put("captcha", captchaJSONRequest);
    }

    /**
     * Generic method to insert fields into any JSON request.
     *
     * @param jsonObject - The JSON request you want to add the fields to
     * @param fields     - The fields informations provided
     * @return The JSONObject passed to the method with fields added
     * @throws JSONException
     */
    protected JSONObject putFieldsToJSONRequest(JSONObject jsonObject, List<BIDField> fields) throws JSONException {
        // {"email":{"id":2, "value":"title"}, "siteCode":{"id":20, "value":"creation"}}
        JSONObject fieldsJSONRequest = new JSONObject();

        // Fields are keyed by getKey, so a later field with the same key replaces an earlier one
        // in the request.
        for (BIDField field : fields) {
            JSONObject fieldJSONObject = new JSONObject();
            fieldJSONObject.put("id", field.getId());
            fieldJSONObject.put("value", field.getValue());
            fieldsJSONRequest.put(field.getKey(), fieldJSONObject);
        }

        return jsonObject.put("fields", fieldsJSONRequest);
    }

    /**
     * Resets the cursor, then tries in order: the stored token for the current site, SSO with
     * tokens stored for other site codes, then a login with the session credentials. The listener
     * is called exactly once with success or error.
     */
    protected void renewAccessTokenIfNeeded(final AccessTokenEventListener accessTokenEventListener) {
        index = 0;

        if (BID.getInstance().isAccessTokenValid(BID.getInstance().getSiteCode())) {
            accessTokenEventListener.onAccessTokenSuccess();
        } else {
            // Get all access token / site code to perform a single sign on
            BIDTokenManager tokenManager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
            List<Pair<String, String>> accessTokenSiteCode = tokenManager.getAllAccessTokenForSiteCode(BID.getInstance().getContext());

            // With no stored tokens from other sites there is nothing to try with SSO, so it goes
            // straight to password authentication.
            if (accessTokenSiteCode == null || accessTokenSiteCode.isEmpty()) {
                tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
            } else {
                tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, true);
            }
        }
    }

    /**
     * With fallBackAuth false, running out of site codes ends in EXPIRED and no password login is
     * tried.
     */
    protected void getAccessTokenWithSSO(List<Pair<String, String>> accessTokenSiteCode, final AccessTokenEventListener accessTokenEventListener, boolean fallBackAuth) {
        index = 0;
        tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, fallBackAuth);
    }

    /**
     * Walks the list one asynchronous call at a time; each failure moves the position on and recurses
     * from the callback. For example, with pairs for sites A, B and current site B, it tries A,
     * skips B, then falls back.
     */
    private void tryAccessTokenRenewalWithSSO(final List<Pair<String, String>> accessTokenSiteCode, final AccessTokenEventListener accessTokenEventListener, final boolean fallBackAuth) {
        tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, fallBackAuth, 0);
    }

    private void tryAccessTokenRenewalWithSSO(final List<Pair<String, String>> accessTokenSiteCode, final AccessTokenEventListener accessTokenEventListener, final boolean fallBackAuth, final int position) {
        if (position < accessTokenSiteCode.size()) {

            final Pair<String, String> pair = accessTokenSiteCode.get(position);
            // A stored token for the current site was already judged invalid, so it is skipped
            // rather than used for SSO.
            if (pair.first.equals(BID.getInstance().getSiteCode())) {
                tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, fallBackAuth, position + 1);
            } else {
                // do a single sign on with the access token stored for another site code
                BIDTokenManager tokenManager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
                tokenManager.singleSignOnWithCallback(pair.second, pair.first, new BIDAuthenticateEventListener() {
                    @Override
                    public void onAuthenticateSuccess(String accessToken, String siteCode, String userMail) {
                        // A success callback with a null token counts as a failure for this site,
                        // and the next one is tried.
                        if (accessToken != null) {
                            accessTokenEventListener.onAccessTokenSuccess();
                        } else {
                            tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, fallBackAuth, position + 1);
                        }
                    }

                    @Override
                    public void onAuthenticateError(BIDResponseStatus responseStatus, String message, String title) {
                        // These statuses need the user to act, so they end the search at once and
                        // are passed on; any other error moves to the next site code.
                        if (responseStatus == BIDResponseStatus.NEED_AUTHORIZATION || responseStatus == BIDResponseStatus.NEED_SUBSCRIPTION || responseStatus == BIDResponseStatus.NEED_BOTH) {
                            accessTokenEventListener.onAccessTokenError(responseStatus);
                        } else {
                            tryAccessTokenRenewalWithSSO(accessTokenSiteCode, accessTokenEventListener, fallBackAuth, position + 1);
                        }
                    }
                });
            }
        } else {
            if (fallBackAuth) {
                tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
            } else {
                accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
            }
        }
    }

    /**
     * Requires the session mail and password; any failure here is reported as EXPIRED, whatever
     * status the server gave.
     */
    private void tryAccessTokenRenewalWithAuthentication(final AccessTokenEventListener accessTokenEventListener) {
        // No access token for that site code then authenticate
        String username = BID.getInstance().getUserMailForSession();
        String userPassword = BID.getInstance().getUserPasswordForSession();

        if (username != null && userPassword != null) {
            BIDTokenManager tokenManager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
            tokenManager.authenticateWithCallback(username, userPassword, new BIDAuthenticateEventListener() {
                @Override
                public void onAuthenticateSuccess(String accessToken, String siteCode, String userMail) {
                    if (accessToken != null) {
                        accessTokenEventListener.onAccessTokenSuccess();
                    } else {
                        // authentication returned no access token, so call listener with error response
                        accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
                    }
                }

                @Override
                public void onAuthenticateError(BIDResponseStatus responseStatus, String message, String title) {
                    accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
                }
            });
        } else {
            // if we have no username or password we can't authenticate, so call listener with error response
            accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
        }
    }

    public interface AccessTokenEventListener {
        void onAccessTokenSuccess();

        void onAccessTokenError(BIDResponseStatus responseStatus);
    }
}
