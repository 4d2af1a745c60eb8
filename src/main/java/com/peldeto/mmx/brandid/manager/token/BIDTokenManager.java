/*
 * Logs in by e-mail and password, or by single sign-on. Each call builds a JSON body with the base
 * class helpers, sends it through the token service and hears back through a BIDCallbackImpl
 * adapter. On an OK status the adapter saves the access token and token under the BID singleton's
 * own site code and sets its session, then tells the listener. Every other outcome goes to
 * onAuthenticateError. The token store and the sync broadcast are handled by the brandid package's
 * manager of the same name.
 */
package com.peldeto.mmx.brandid.manager.token;

import android.content.Context;
import android.util.Pair;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.mmx.brandid.response.token.BIDSSOResponse;
import com.peldeto.mmx.brandid.service.BIDTokenService;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token manager of this module: gets access tokens through the token service and hands the result
 * to a listener. The token stores and their broadcasts are those of the BID singleton that this
 * module shares with com.peldeto.brandid.
 */
public class BIDTokenManager extends BIDBaseManager {

    /**
     * Set once by the constructor; every request of this class goes through it.
     */
    private BIDTokenService service;

    /**
     * The bus is taken like the other managers of BIDManagerTypes take it; the results of this
     * manager go to the listener that each call passes.
     */
    public BIDTokenManager(BIDTokenService service, Bus bus) {
        this.service = service;
    }

    /**
     * Site code and culture, the "authenticate" action, then the e-mail and password fields.
     */
    private JSONObject createAuthenticateJsonObject(String userMail, String userPassword) throws JSONException {
        BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
        BIDField userPasswordField = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), userPassword);
        // The helpers nest inside out: site code and culture go in first, then the action, then
        // the two fields. Each helper returns the object it filled.
        return putFieldsToJSONRequest(putActionToJSONRequest(putSiteCodeAndCultureToJSONRequest(new JSONObject()), "authenticate"),
                Arrays.asList(userMailField, userPasswordField));
    }

    /**
     * A JSONException while building the body is rethrown unchecked, so no request is sent and the
     * listener is never called.
     */
    public void authenticateWithCallback(String userMail, String userPassword, final BIDAuthenticateEventListener listener) {
        try {
            service.authenticate(createAuthenticateJsonObject(userMail, userPassword).toString(), new BIDCallbackImpl<BIDAuthenticateResponse>() {
                @Override
                public void success(BIDAuthenticateResponse result, BIDResponseStatus responseStatus) {
                    // super.success runs first. The branch then reads the status through
                    // getResponseStatus(), not through the responseStatus argument.
                    super.success(result, responseStatus);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        // Both tokens are saved and the session is set before the listener is
                        // called.
                        BID.getInstance().saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken(), null);
                        BID.getInstance().saveToken(BID.getInstance().getSiteCode(), result.getToken(), null);
                        BID.getInstance().setCurrentSession(result.getSession());
                        listener.onAuthenticateSuccess(result.getAccessToken(), result.getToken(), result.getSession());
                    } else {
                        // A non-OK reply still hands the server's session and token to the
                        // listener, but nothing is saved.
                        listener.onAuthenticateError(getResponseStatus(), result.getSession(), result.getToken());
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    listener.onAuthenticateError(getResponseStatus(), null, null);
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks for an access token of this site with the access token of another site.
     */
    public void singleSignOnWithCallback(String accessToken, String siteCode, final BIDAuthenticateEventListener listener) {
        try {
            // Same prefix as authenticate but with the "sso" action. The other site's token and
            // code are put in as plain keys, not as BIDFields.
            JSONObject jsonObject = putActionToJSONRequest(putSiteCodeAndCultureToJSONRequest(new JSONObject()), "sso");
            jsonObject.put("safe_accessToken", accessToken);
            jsonObject.put("safe_sitecode", siteCode);
            service.sso(jsonObject.toString(), new BIDCallbackImpl<BIDSSOResponse>() {
                @Override
                public void success(BIDSSOResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        // The new tokens are stored under the singleton's site code, not under the
                        // siteCode argument.
                        BID.getInstance().saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken(), null);
                        BID.getInstance().saveToken(BID.getInstance().getSiteCode(), result.getToken(), null);
                        BID.getInstance().setCurrentSession(result.getSession());
                        listener.onAuthenticateSuccess(result.getAccessToken(), result.getToken(), result.getSession());
                    } else {
                        // Unlike authenticate, a non-OK reply here still saves its token and
                        // session before the error is reported. The access token is not changed.
                        BID.getInstance().saveToken(BID.getInstance().getSiteCode(), result.getToken(), null);
                        BID.getInstance().setCurrentSession(result.getSession());
                        listener.onAuthenticateError(getResponseStatus(), result.getSession(), result.getToken());
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    listener.onAuthenticateError(getResponseStatus(), null, null);
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The (site code, access token) pairs of the shared access token store.
     */
    public List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context) {
        return sharedTokenManager().getAllAccessTokenForSiteCode(context);
    }

    /**
     * Delegated to the shared manager; this class sends nothing itself.
     */
    public void sendTokenSyncFinishedBroadcast() {
        sharedTokenManager().sendTokenSyncFinishedBroadcast();
    }

    /**
     * Looked up on each call from the brandid enum and cast to that package's manager. The full
     * names keep it apart from this class of the same simple name.
     */
    private static com.peldeto.brandid.manager.token.BIDTokenManager sharedTokenManager() {
        return (com.peldeto.brandid.manager.token.BIDTokenManager) com.peldeto.brandid.BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
    }
}
