/*
 * Shared base for BID managers with two jobs: helpers that add site code, culture, session,
 * action, captcha and fields to a JSON request body, and an asynchronous access-token renewal
 * chain. Renewal first accepts a still-valid token. Otherwise it tries single sign-on with each
 * stored session of another site code, one callback at a time. It finally falls back to a login
 * with the stored mail and password. Each path ends by calling the listener's success or error
 * method.
 */
package com.peldeto.brandid.manager;

import android.util.Pair;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDManagerTypes;
import com.peldeto.brandid.manager.token.BIDTokenManager;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIDBaseManager {

  /**
   * Reset at the start of every renewal. Each SSO loop keeps its own position in the session list,
   * so two renewals running at once on the same manager do not interfere.
   */
  private int index = 0;
  /**
   * Callback for the renewal chain: success once an access token has been obtained, error with the
   * status that ended the attempt.
   */
  protected interface AccessTokenEventListener {
    void onAccessTokenSuccess();
    void onAccessTokenError(BIDResponseStatus status);
  }

  /**
   * JSONObject.put returns the same object, so the result is the argument itself with siteCode and
   * culture set, replacing any earlier values.
   */
  protected JSONObject putSiteCodeAndCultureToJSONRequest(JSONObject request) throws JSONException {
    request.put("siteCode", BID.getInstance().getSiteCode());
    return request.put("culture", BID.getInstance().getCulture());
  }

  protected JSONObject putSessionToJSONRequest(JSONObject request, String session) throws JSONException {
    request.put("session", session);
    return request;
  }

  protected JSONObject putActionToJSONRequest(JSONObject request, String action) throws JSONException {
    return request.put("action", action);
  }

  /**
   * The captcha is sent as a single object holding id and value under the "captcha" key.
   */
  protected JSONObject putCaptchaToJSONRequest(JSONObject request, BIDCaptcha captcha) throws JSONException {
    JSONObject object = new JSONObject();
    object.put("id", captcha.getId());
    object.put("value", captcha.getValue());
    JSONArray array = new JSONArray();
    array.put(object);
    return request.put("captcha", object);
  }

  /**
   * Each field becomes an {id, value} object under its key. A repeated key keeps only the last
   * field, and an empty list sends an empty fields object.
   */
  protected JSONObject putFieldsToJSONRequest(JSONObject request, List<BIDField> fields) throws JSONException {
    JSONObject object = new JSONObject();
    for (BIDField field : fields) {
      JSONObject fieldObject = new JSONObject();
      fieldObject.put("id", field.getId());
      fieldObject.put("value", field.getValue());
      object.put(field.getKey(), fieldObject);
    }

    return request.put("fields", object);
  }

  // skips renewal when the access token is still valid
  protected void renewAccessTokenIfNeeded(final AccessTokenEventListener accessTokenEventListener) {
    index = 0;
    // A valid token ends the chain at once, without any network call.
    if (BID.getInstance().isAccessTokenValid(BID.getInstance().getSiteCode())) {
      accessTokenEventListener.onAccessTokenSuccess();
    } else {
      BIDTokenManager manager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
      List<Pair<String,String>> sessions = manager.getAllAccessTokenForSiteCode(BID.getInstance().getContext());
      // With no stored sessions there is nothing to try by SSO, so the stored credentials are used
      // directly.
      if (sessions == null || sessions.isEmpty()) {
        tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
      } else {
        // Passing true lets a fully failed SSO pass fall back to credentials.
        tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, true);
      }
    }
  }

  // without testing accessToken validity
  protected void getAccessTokenWithSSO(List<Pair<String, String>> sessions, final AccessTokenEventListener accessTokenEventListener, boolean authenticateIfFailed) {
    index = 0;
    tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, authenticateIfFailed);
  }

  private void tryAccessTokenRenewalWithSSO(final List<Pair<String, String>> sessions, final AccessTokenEventListener accessTokenEventListener, final boolean authenticateIfFailed) {
    tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, authenticateIfFailed, 0);
  }

  /**
   * Walks the sessions recursively and advances only from inside a callback, so each chain has one
   * SSO request at a time. Example: with sessions [(A,s1),(B,s2)] and current site A, position 0
   * is skipped and position 1 signs on to B with s2. If that fails, position 2 reaches the end and
   * the fallback below runs.
   */
  private void tryAccessTokenRenewalWithSSO(final List<Pair<String, String>> sessions, final AccessTokenEventListener accessTokenEventListener, final boolean authenticateIfFailed, final int position) {
    if (position < sessions.size()) {
      Pair<String, String> session = sessions.get(position);
      String siteCode = session.first;
      String currentSiteCode = BID.getInstance().getSiteCode();
      String value = session.second;
      // The current site's own session is never used for SSO; it is skipped.
      if (siteCode.equals(currentSiteCode)) {
        tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, authenticateIfFailed, position + 1);
      } else {
        BIDTokenManager manager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
        manager.singleSignOnWithCallback(value, siteCode, new BIDAuthenticateEventListener() {

          @Override
          public void onAuthenticateSuccess(String accessToken, String identityToken, String session) {
            // A success without an access token counts as a failure and moves on to the next
            // session.
            if (accessToken != null) {
              accessTokenEventListener.onAccessTokenSuccess();
            } else {
              tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, authenticateIfFailed, position + 1);
            }
          }

          @Override
          public void onAuthenticateError(BIDResponseStatus status, String returnCode, String errorMessage) {
            // The three NEED_ statuses stop the loop and reach the listener unchanged; any other
            // error tries the next session.
            if (status != BIDResponseStatus.NEED_AUTHORIZATION
                && status != BIDResponseStatus.NEED_SUBSCRIPTION
                && status != BIDResponseStatus.NEED_BOTH) {
              tryAccessTokenRenewalWithSSO(sessions, accessTokenEventListener, authenticateIfFailed, position + 1);
            } else {
              accessTokenEventListener.onAccessTokenError(status);
            }

          }
        });
      }
    } else {
      // Once every session has been tried or skipped, either authenticate with credentials or
      // report EXPIRED.
      if (authenticateIfFailed) {
        tryAccessTokenRenewalWithAuthentication(accessTokenEventListener);
      } else {
        accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
      }
    }
  }

  private void tryAccessTokenRenewalWithAuthentication(final AccessTokenEventListener accessTokenEventListener) {
    String username = BID.getInstance().getUserMailForSession();
    String password = BID.getInstance().getUserPasswordForSession();
    // Unless both the stored mail and password are present, no request is made and EXPIRED is
    // reported.
    if (username != null && password != null) {
      BIDTokenManager manager = (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
      manager.authenticateWithCallback(username, password, new BIDAuthenticateEventListener() {

        @Override
        public void onAuthenticateSuccess(String accessToken, String identityToken, String session) {
          if (accessToken != null) {
            accessTokenEventListener.onAccessTokenSuccess();
          } else {
            // Both a missing token and any authentication error report EXPIRED; the original
            // status and message are dropped.
            accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
          }
        }

        @Override
        public void onAuthenticateError(BIDResponseStatus status, String returnCode, String errorMessage) {
          accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
        }
      });

    } else {
      accessTokenEventListener.onAccessTokenError(BIDResponseStatus.EXPIRED);
    }
  }
}
