package com.peldeto.mmx.brandid.manager;

import android.util.Pair;

import com.peldeto.brandid.BID;
import com.peldeto.mmx.brandid.BIDManagerTypes;
import com.peldeto.mmx.brandid.manager.token.BIDTokenManager;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIDBaseManager {

    /**
     * Reset at the start of every renewal. Each SSO walk keeps its own position in the token list,
     * so two overlapping renewals do not disturb each other.
     */
    private int index = 0;

    /**
     * Method to construct the base of JSON object body of a request.
     * @param json : A JSON object
     * @return JSON object with SiteCode and Culture
     * @throws JSONException
     */
    protected JSONObject putSiteCodeAndCultureToJSONRequest(final JSONObject json) throws JSONException {
        json.put("siteCode", BID.getInstance().getSiteCode());
        // JSONObject.put returns the same object, so callers can chain these helpers.
        return json.put("culture", BID.getInstance().getCulture());
    }

    /**
     * Method to put session to a JSON object body of a request.
     * @param json : A JSON object
     * @param session : A session
     * @return JSON object with Session
     * @throws JSONException
     */
    protected JSONObject putSessionToJSONRequest(final JSONObject json, final String session) throws JSONException {
        return json.put("session", session);
    }

    /**
     * Method to put action to a JSON object body of a request.
     * @param json : A JSON object
     * @param action : An action
     * @return JSON object with Action
     * @throws JSONException
     */
    protected JSONObject putActionToJSONRequest(final JSONObject json, final String action) throws JSONException {
        return json.put("action", action);
    }

    /**
     * Method to put a captcha to a JSON object body of a request.
     * @param json : A JSON object
     * @param captcha : A captcha
     * @return JSON object with captcha
     * @throws JSONException
     */
    protected JSONObject putCaptchaToJSONRequest(final JSONObject json, final BIDCaptcha captcha) throws JSONException {
        JSONObject jCaptcha = new JSONObject();
        jCaptcha.put("id", captcha.getId());
        jCaptcha.put("value", captcha.getValue());

        // This array is filled but never used; the request carries the single captcha object under
        // "captcha".
        JSONArray jCaptchas = new JSONArray();
        jCaptchas.put(jCaptcha);

        return json.put("captcha", jCaptcha);
    }

    /**
     * Method to put fields to a JSON object body of a request.
     * @param json : A JSON object
     * @param fields : BIDFields
     * @return JSON object with fields
     * @throws JSONException
     */
    protected JSONObject putFieldsToJSONRequest(final JSONObject json, final List<BIDField> fields) throws JSONException {
        JSONObject jFields = new JSONObject();
        for (BIDField field : fields) {
            JSONObject jField = new JSONObject();
            jField.put("id", field.getId());
            jField.put("value", field.getValue());
            // Entries are keyed by field key, so two fields with the same key leave only the last
            // one.
            jFields.put(field.getKey(), jField);
        }
        return json.put("fields", jFields);
    }

    /*
     * It checks for valid access token
     * It will renew the access token in case of error and needed
     * It will get single Access Token and will try to renew the access token (it will do automatic login implicitly by using single sign on if required)
     * Note - This method is useful when the calling API doesn't need Single sign in again and again.
     * Like if can call any other API after first login API or some similar case.
     */
    protected void renewAccessTokenIfNeeded(AccessTokenEventListener accessTokenEventListener) {
        // Resets the cursor so the SSO walk starts at the first token.
        index = 0;
        if (BID.getInstance().isAccessTokenValid(BID.getInstance().getSiteCode())) {
            accessTokenEventListener.onAccessTokenSuccess();
        } else {
            // No valid token for this site: first try tokens held for other sites, then fall back
            // to stored credentials.
            List<Pair<String, String>> accessTokens = ((BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).getAllAccessTokenForSiteCode(BID.getInstance().getContext());
            if (accessTokens != null && !accessTokens.isEmpty()) {
                tryAccessTokenRenewalWithSSO(accessTokens, accessTokenEventListener, true);
            } else {
                tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
            }
        }
    }

    // Note - This method will first check for all individual access tokens and will check for all access token by doing the single sign in. It will also do authentication if allowed.
    protected void getAccessTokenWithSSO( List<Pair<String, String>> accessTokens , AccessTokenEventListener accessTokenEventListener , boolean isAuthenticationAllowed) {
        index = 0;
        tryAccessTokenRenewalWithSSO(accessTokens , accessTokenEventListener , isAuthenticationAllowed);

    }

    /**
     * Tries each token in turn until one yields an access token; the walk continues from the async
     * callbacks, so the position is passed along with each call.
     */
    private void tryAccessTokenRenewalWithSSO(List<Pair<String, String>> accessTokens, AccessTokenEventListener accessTokenEventListener , boolean isAuthenticationAllowed) {
        tryAccessTokenRenewalWithSSO(accessTokens , accessTokenEventListener , isAuthenticationAllowed, 0);
    }

    private void tryAccessTokenRenewalWithSSO(final List<Pair<String, String>> accessTokens, final AccessTokenEventListener accessTokenEventListener , final boolean isAuthenticationAllowed, final int position) {
        if (position < accessTokens.size()) {
            Pair<String, String> tempAccessToken = accessTokens.get(position);
            // A token belonging to the current site is skipped, since it is the one already found
            // not valid.
            if (tempAccessToken.first.equals(BID.getInstance().getSiteCode())) {
                tryAccessTokenRenewalWithSSO(accessTokens , accessTokenEventListener , isAuthenticationAllowed, position + 1);
            } else {
                ((BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).singleSignOnWithCallback(tempAccessToken.second, tempAccessToken.first, new BIDAuthenticateEventListener() {

                    @Override
                    public void onAuthenticateSuccess(String accessToken, String refreshToken, String session) {
                        // A success without an access token counts as a miss and moves on to the
                        // next token.
                        if (accessToken != null) {
                            accessTokenEventListener.onAccessTokenSuccess();
                        } else {
                            tryAccessTokenRenewalWithSSO(accessTokens , accessTokenEventListener , isAuthenticationAllowed, position + 1);
                        }
                    }

                    @Override
                    public void onAuthenticateError(BIDResponseStatus responseStatus, String errorConst, String errorDesc) {
                        // These statuses stop the walk at once and are passed to the caller, since
                        // another token would not change the account's authorization state.
                        if (responseStatus == BIDResponseStatus.NEED_AUTHORIZATION || responseStatus == BIDResponseStatus.NEED_SUBSCRIPTION
                                || responseStatus == BIDResponseStatus.NEED_BOTH) {
                            accessTokenEventListener.onAccessTokenError(responseStatus);
                        } else {
                            tryAccessTokenRenewalWithSSO(accessTokens , accessTokenEventListener , isAuthenticationAllowed, position + 1);
                        }
                    }
                });
            }
        } else {
            // All tokens tried; use stored credentials only if allowed, otherwise report EXPIRED.
            if (isAuthenticationAllowed) {
                tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
            } else {
                accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
            }
        }
    }

    /**
     * Logs in with the stored session email and password; every kind of failure here is reported
     * as EXPIRED.
     */
    private void tryAccessTokenRenewalWithAuthentication(AccessTokenEventListener accessTokenEventListener) {
        String email = BID.getInstance().getUserMailForSession();
        String password = BID.getInstance().getUserPasswordForSession();
        // Without both stored credentials no request is sent.
        if (email != null && password != null) {
            ((BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).authenticateWithCallback(email, password, new BIDAuthenticateEventListener() {

                @Override
                public void onAuthenticateSuccess(String accessToken, String refreshToken, String session) {
                    if (accessToken != null) {
                        accessTokenEventListener.onAccessTokenSuccess();
                    } else {
                        accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
                    }
                }

                @Override
                public void onAuthenticateError(BIDResponseStatus responseStatus, String errorConst, String errorDesc) {
                    accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
                }
            });
        } else {
            accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
        }
    }

    /**
     * Receives the result of a token renewal; exactly one method is called per renewal.
     */
    protected interface AccessTokenEventListener {
        void onAccessTokenSuccess();
        void onAccessTokenError(BIDResponseStatus responseStatus);
    }
}
