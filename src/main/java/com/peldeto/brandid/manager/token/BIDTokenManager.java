/*
 * Runs the library's account flows against a remote token service: password login, single sign-on,
 * authorization, subscription and token checks. It also keeps per-site tokens shared between apps
 * signed with the same certificate. Each remote call builds a JSON request through the base
 * manager's helpers and hands it to the service with a BIDCallback, whose reply either posts an
 * event on the Otto bus or calls a caller-supplied listener. Tokens and sessions returned by one
 * call are stored for later calls: authorize and subscribe send the token and session kept when
 * login or SSO reported that more steps are needed. Saving is done only by broadcasting intents,
 * while reading uses two private preference files whose values hold the token first, then a
 * separator, then for access tokens a storage time in milliseconds.
 */
package com.peldeto.brandid.manager.token;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.peldeto.brandid.BID;
import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.BIDManagerTypes;
import com.peldeto.brandid.R;
import com.peldeto.brandid.manager.BIDBaseManager;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthorizeErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDAuthorizeSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDSSOErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDSSOSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDSubscribeErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDSubscribeSuccessEvent;
import com.peldeto.brandid.manager.token.event.BIDTokenErrorEvent;
import com.peldeto.brandid.manager.token.event.BIDTokenValidEvent;
import com.peldeto.brandid.model.BIDField;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDFieldKey;
import com.peldeto.brandid.model.BIDResponseStatus;
import com.peldeto.brandid.response.BIDBaseResponse;
import com.peldeto.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.brandid.response.token.BIDAuthorizeResponse;
import com.peldeto.brandid.response.token.BIDSSOResponse;
import com.peldeto.brandid.response.token.BIDSubscribeResponse;
import com.peldeto.brandid.service.BIDTokenService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BIDTokenManager extends BIDBaseManager implements IBIDTokenManager
{
    private BIDTokenService service;
    /**
     * Receives the result event of every non-callback flow here; only subscribers registered on
     * this bus see those results.
     */
    private Bus bus;

    /**
     * Key in the default shared preferences, apart from the two token files, set to true by
     * synchronizeTokenWithOtherBIDApplications and read by isTokenSyncAlreadyDone.
     */
    private static final String PREFERENCES_IS_TOKEN_SYNC_DONE = "is_token_sync_done";

    public BIDTokenManager(BIDTokenService service, Bus bus) {
        this.service = service;
        this.bus = bus;
    }

    /**
     * Builds the request both authenticate variants send: site code and culture, the action name,
     * then email and password as fields. A JSONException from any step propagates, and both
     * callers rethrow it unchecked.
     */
    private JSONObject createAuthenticateJsonObject(String userMail, String userPassword) throws JSONException {
        BIDField userMailField = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
        BIDField userPasswordField = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), userPassword);

        JSONObject jsonObject = new JSONObject();
        jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
        jsonObject = putActionToJSONRequest(jsonObject, "authenticate");
        return putFieldsToJSONRequest(jsonObject, Arrays.asList(userMailField, userPasswordField));
    }

    @Override
    public void authenticate(final String userMail, final String userPassword) {
        try {
            JSONObject jsonObject = createAuthenticateJsonObject(userMail, userPassword);
            service.authenticate(jsonObject.toString(), new BIDCallback<BIDAuthenticateResponse>() {
                @Override
                public void success(BIDAuthenticateResponse authenticateResponse, Response response) {
                    super.success(authenticateResponse, response);
                    // The status is checked after super.success has run. On OK, logout is called
                    // before the new credentials and access token are stored, so the stored values
                    // are the ones that remain after this branch.
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        BID.getInstance().logout();
                        // The password is kept only when saving the login is also allowed, because
                        // the password check sits inside the login check.
                        if (BID.getInstance().canSaveLoginForSession()) {
                            BID.getInstance().setUserMailForSession(userMail);
                            if (BID.getInstance().canSavePasswordForSession()) {
                                BID.getInstance().setUserPasswordForSession(userPassword);
                            }
                        }

                        saveAccessToken(BID.getInstance().getSiteCode(), authenticateResponse.getAccessToken());
                        bus.post(new BIDAuthenticateSuccessEvent());
                    }
                    else {
                        // These three statuses leave the login unfinished, so the token and
                        // session are stored for authorize and subscribe, which read them back to
                        // continue. Any other error status stores nothing.
                        if (getResponseStatus() == BIDResponseStatus.NEED_AUTHORIZATION || getResponseStatus() == BIDResponseStatus.NEED_SUBSCRIPTION || getResponseStatus() == BIDResponseStatus.NEED_BOTH)
                        {
                            BIDTokenManager.this.saveToken(BID.getInstance().getSiteCode(), authenticateResponse.getToken());
                            BID.getInstance().setCurrentSession(authenticateResponse.getSession());
                        }
                        // The event carries the server's return code in the third position, where
                        // the callback variant passes the token.
                        bus.post(new BIDAuthenticateErrorEvent(getResponseStatus(), authenticateResponse.getSession(), authenticateResponse.getReturnCode()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    // A transport failure has no response body, so session and return code are
                    // null. The status is whatever getResponseStatus reports after super.failure.
                    bus.post(new BIDAuthenticateErrorEvent(getResponseStatus(), null, null));
                }
            });
        }
        catch (JSONException e) {
            // A request that cannot be built surfaces at once as an unchecked exception, and no
            // bus event is posted in that case.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the same request as authenticate but reports to the given listener, which must be
     * non-null because every path calls it. On OK it neither logs out nor stores session
     * credentials. Instead it stores the access token, the token and the session.
     */
    @Override
    public void authenticateWithCallback(String userMail, String userPassword, final BIDAuthenticateEventListener authenticateEventListener) {
        try {
            JSONObject jsonObject = createAuthenticateJsonObject(userMail, userPassword);
            service.authenticate(jsonObject.toString(), new BIDCallback<BIDAuthenticateResponse>() {
                @Override
                public void success(BIDAuthenticateResponse authenticateResponse, Response response) {
                    super.success(authenticateResponse, response);

                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), authenticateResponse.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), authenticateResponse.getToken());
                        BID.getInstance().setCurrentSession(authenticateResponse.getSession());
                        authenticateEventListener.onAuthenticateSuccess(authenticateResponse.getAccessToken(), authenticateResponse.getToken(), authenticateResponse.getSession());
                    }
                    else {
                        // Error replies store nothing here, even for the three statuses for which
                        // authenticate keeps the token, and the listener receives the token
                        // directly instead.
                        authenticateEventListener.onAuthenticateError(getResponseStatus(), authenticateResponse.getSession(), authenticateResponse.getToken());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    authenticateEventListener.onAuthenticateError(getResponseStatus(), null, null);
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the SSO request from site code, culture and the sso action, with another site's
     * access token and site code added as plain top-level keys rather than as fields.
     */
    private JSONObject createSSOJsonObject(String safeAccessToken, String safeSiteCode) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
        jsonObject = putActionToJSONRequest(jsonObject, "sso");
        jsonObject.put("safe_accessToken", safeAccessToken);
        jsonObject.put("safe_sitecode", safeSiteCode);
        return jsonObject;
    }

    @Override
    public void singleSignOn(final String safeAccessToken, final String safeSiteCode) {
        try {
            JSONObject jsonObject = createSSOJsonObject(safeAccessToken, safeSiteCode);
            service.sso(jsonObject.toString(), new BIDCallback<BIDSSOResponse>() {
                @Override
                public void success(BIDSSOResponse ssoResponse, Response response) {
                    super.success(ssoResponse, response);

                    // Tokens obtained with another site's access token are saved under the current
                    // site code, not under safeSiteCode.
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), ssoResponse.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), ssoResponse.getToken());
                        bus.post(new BIDSSOSuccessEvent());
                    }
                    else {
                        // On any error status the token and session are still stored, whereas
                        // authenticate stores them only for the three NEED statuses.
                        saveToken(BID.getInstance().getSiteCode(), ssoResponse.getToken());
                        BID.getInstance().setCurrentSession(ssoResponse.getSession());
                        bus.post(new BIDSSOErrorEvent(getResponseStatus()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    bus.post(new BIDSSOErrorEvent(getResponseStatus()));
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void singleSignOnWithAllExistingSiteCode()
    {
        // Reads every stored access token paired with its site code. The registered manager is
        // cast to this class to reach that method, so it must be a BIDTokenManager or a
        // ClassCastException is thrown.
        List<Pair<String, String>> pairList = ((BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).getAllAccessTokenForSiteCode(BID.getInstance().getContext());
        if (pairList != null && !pairList.isEmpty())
        {
            // Outcomes from getAccessTokenWithSSO are turned into the same SSO events that
            // singleSignOn posts.
            getAccessTokenWithSSO(pairList, new AccessTokenEventListener() {
                @Override
                public void onAccessTokenSuccess() {
                    bus.post(new BIDSSOSuccessEvent());
                }

                @Override
                public void onAccessTokenError(BIDResponseStatus responseStatus) {
                    bus.post(new BIDSSOErrorEvent(responseStatus));
                }
            }, false);
        }
        else
        {
            // With no stored access tokens there is nothing to sign on with, so an error event
            // with EXPIRED is posted without a network call.
            bus.post(new BIDSSOErrorEvent(BIDResponseStatus.EXPIRED));
        }
    }

    /**
     * Callback version of singleSignOn with the same storing rules. Its listener must be non-null,
     * since every path calls it.
     */
    @Override
    public void singleSignOnWithCallback(String safeAccessToken, String safeSiteCode, final BIDAuthenticateEventListener authenticateEventListener)
    {
        try {
            JSONObject jsonObject = createSSOJsonObject(safeAccessToken, safeSiteCode);
            service.sso(jsonObject.toString(), new BIDCallback<BIDSSOResponse>() {
                @Override
                public void success(BIDSSOResponse ssoResponse, Response response) {
                    super.success(ssoResponse, response);

                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), ssoResponse.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), ssoResponse.getToken());
                        authenticateEventListener.onAuthenticateSuccess(ssoResponse.getAccessToken(), ssoResponse.getToken(), ssoResponse.getSession());
                    }
                    else {
                        saveToken(BID.getInstance().getSiteCode(), ssoResponse.getToken());
                        BID.getInstance().setCurrentSession(ssoResponse.getSession());
                        authenticateEventListener.onAuthenticateError(getResponseStatus(), ssoResponse.getSession(), ssoResponse.getToken());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    authenticateEventListener.onAuthenticateError(getResponseStatus(), null, null);
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void authorize() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            // Sends the session and the token stored earlier by a login or SSO reply, so this call
            // is meant to follow one of those flows.
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "authorize");
            jsonObject.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));

            service.authorize(jsonObject.toString(), new BIDCallback<BIDAuthorizeResponse>() {
                @Override
                public void success(BIDAuthorizeResponse authorizeResponse, Response response) {
                    super.success(authorizeResponse, response);

                    // On OK only the access token is saved, and the token stored by the earlier
                    // step stays in place.
                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), authorizeResponse.getAccessToken());
                        bus.post(new BIDAuthorizeSuccessEvent());
                    }
                    else {
                        bus.post(new BIDAuthorizeErrorEvent(getResponseStatus()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    bus.post(new BIDAuthorizeErrorEvent(getResponseStatus()));
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void subscribe(List<BIDField> fieldList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = putSiteCodeAndCultureToJSONRequest(jsonObject);
            jsonObject = putSessionToJSONRequest(jsonObject, BID.getInstance().getCurrentSession());
            jsonObject = putActionToJSONRequest(jsonObject, "subscribe");
            jsonObject.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));
            // The caller's fields are added after session, action and token, so the server
            // receives the pending login state together with the new data.
            jsonObject = putFieldsToJSONRequest(jsonObject, fieldList);

            service.subscribe(jsonObject.toString(), new BIDCallback<BIDSubscribeResponse>() {
                @Override
                public void success(BIDSubscribeResponse subscribeResponse, Response response) {
                    super.success(subscribeResponse, response);

                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), subscribeResponse.getAccessToken());
                        bus.post(new BIDSubscribeSuccessEvent());
                    }
                    else {
                        // Error replies carry the server's per-field errors. The failure path
                        // below passes an empty list instead of null, so subscribers always get a
                        // list.
                        bus.post(new BIDSubscribeErrorEvent(getResponseStatus(), subscribeResponse.getFields()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    bus.post(new BIDSubscribeErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void checkTokenForSiteCode(String siteCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body holds only the stored access token under the key token, with no site code
            // or culture. If getAccessToken returns null, org.json's put removes the key and an
            // empty object is sent.
            jsonObject.put("token", BID.getInstance().getAccessToken(siteCode));

            service.checkToken(jsonObject.toString(), new BIDCallback<BIDBaseResponse>() {
                @Override
                public void success(BIDBaseResponse baseResponse, Response response) {
                    super.success(baseResponse, response);

                    if (getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDTokenValidEvent());
                    }
                    else {
                        bus.post(new BIDTokenErrorEvent(getResponseStatus()));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    bus.post(new BIDTokenErrorEvent(getResponseStatus()));
                }
            });
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void checkCurrentToken() {
        // Checks the access token of the site code BID reports as current.
        checkTokenForSiteCode(BID.getInstance().getSiteCode());
    }

    @Override
    public void saveToken(String siteCode, String token) {
        // Passes a null package name, which is put into the broadcast's extra as is.
        saveToken(siteCode, token, null);
    }


    @Override
    public void saveToken(String siteCode, String token, String packageName) {
        // Nothing is written here. Site code, token and package name go into a SAVE_TOKEN
        // broadcast, so any stored value changes only when a receiver handles it, which is after
        // this call returns.
        Context context = BID.getInstance().getContext();
        Intent intent = new Intent();
        intent.putExtra(context.getString(R.string.site_code_preference), siteCode);
        intent.putExtra(context.getString(R.string.token_preference), token);
        intent.putExtra(context.getString(R.string.package_name), packageName);
        intent.setAction("com.peldeto.SAVE_TOKEN");
        sendBroadcastToSameCertificateApplications(context, intent);
    }

    /**
     * Walks every installed application. This app matches by name, and any other app matches only
     * when its signature check reports SIGNATURE_MATCH. Each match gets its own copy of the intent
     * with setPackage, which makes each broadcast explicit to that one package.
     */
    private void sendBroadcastToSameCertificateApplications(Context context, Intent intent) {
        String appPackageName = context.getPackageName();
        for (ApplicationInfo packageInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(appPackageName) || sameCertificate(context, appPackageName, packageInfo.packageName)) {
                Intent targetedIntent = new Intent(intent);
                targetedIntent.setPackage(packageInfo.packageName);
                context.sendBroadcast(targetedIntent);
            }
        }
    }

    @Override
    public String getTokenForSiteCode(String siteCode) {
        Context context = BID.getInstance().getContext();
        // A missing key gives null, which is returned untouched.
        String token = getTokenPreferences(context).getString(siteCode, null);
        if (token != null) {
            // The part before the separator is the token. A value with no separator splits into
            // one element, so the whole string is returned.
            token = token.split(context.getString(R.string.key_and_value_separator_for_preference))[0];
        }
        return token;
    }

    @Override
    public void saveAccessToken(String siteCode, String accessToken) {
        saveAccessToken(siteCode, accessToken, null);
    }

    @Override
    public void saveAccessToken(String siteCode, String accessToken, String packageName) {
        Context context = BID.getInstance().getContext();
        Intent intent = new Intent();
        intent.putExtra(context.getString(R.string.site_code_preference), siteCode);
        intent.putExtra(context.getString(R.string.access_token_preference), accessToken);
        intent.putExtra(context.getString(R.string.package_name), packageName);
        intent.setAction("com.peldeto.SAVE_ACCESS_TOKEN");
        sendBroadcastToSameCertificateApplications(context, intent);
    }

    @Override
    public String getAccessToken(Context context, String siteCode)
    {
        // Unlike getTokenForSiteCode, this reads through the given context rather than BID's.
        String accessToken = getAccessTokenPreferences(context).getString(siteCode, null);
        if (accessToken != null) {
            accessToken = accessToken.split(context.getString(R.string.key_and_value_separator_for_preference))[0];
        }
        return accessToken;
    }

    /**
     * Returns one pair per stored String value, made of the preference key as the site code and
     * the part before the separator as the access token. Non-String entries are skipped, and an
     * empty file yields an empty list, never null.
     */
    @Override
    public List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context)
    {
        SharedPreferences accessTokenPreferences = getAccessTokenPreferences(context);
        List<Pair<String, String>> pairList = new ArrayList<>();
        Map<String, ?> keys = accessTokenPreferences.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet())
        {
            if (entry.getValue() instanceof String)
            {
                String accessToken = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference))[0];
                pairList.add(Pair.create(entry.getKey(), accessToken));
            }
        }
        return pairList;
    }

    public boolean isTokenSyncAlreadyDone() {
        return PreferenceManager.getDefaultSharedPreferences(BID.getInstance().getContext()).getBoolean(PREFERENCES_IS_TOKEN_SYNC_DONE, false);
    }

    /**
     * Looks for the first other installed app with a matching signature and asks it to sync
     * through a NEED_SYNC_TOKEN broadcast naming that package. Because of the break, at most one
     * app is contacted.
     */
    @Override
    public void synchronizeTokenWithOtherBIDApplications(Context context) {
        boolean needSync = false;

        String appPackageName = context.getPackageName();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages)
        {
            if (!packageInfo.packageName.equals(appPackageName))
            {
                if (sameCertificate(context, appPackageName, packageInfo.packageName))
                {
                    // Found an application from the same certificate we synchronize with it
                    Intent intent = new Intent();
                    intent.putExtra("package_name_to_sync_with", packageInfo.packageName);
                    // From API 12, broadcasts skip stopped apps by default, and this flag lets the
                    // request reach an app that has not run yet.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    {
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    intent.setAction("com.peldeto.NEED_SYNC_TOKEN");
                    // This broadcast has no target package, so any receiver for the action gets
                    // it, and the chosen app is named only in the extra.
                    context.sendBroadcast(intent);

                    needSync = true;
                    break;
                }
            }
        }

        // If no synchronization started, tell that there is no token to synchronize
        if (!needSync) {
            // Tells listeners that no same-signature app was found, so no sync request was sent.
            sendNoTokenToSynchronizeBroadcast();
        }

        // And save the fact that the synchronization has been done
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is set whether or not a sync was started, so isTokenSyncAlreadyDone returns
        // true after the first call even if no other app ever replies.
        sharedPreferences.edit().putBoolean(PREFERENCES_IS_TOKEN_SYNC_DONE, true).apply();
    }

    /**
     * Compares signing certificates with checkSignatures. Only SIGNATURE_MATCH counts, so a
     * missing package or a mismatch gives false.
     */
    public boolean sameCertificate(Context context, String packageName1, String packageName2) {
        return context.getPackageManager().checkSignatures(packageName1, packageName2) == PackageManager.SIGNATURE_MATCH;
    }

    public void sendNoTokenToSynchronizeBroadcast() {
        Context context = BID.getInstance().getContext();
        Intent intent = new Intent();
        intent.setAction("com.peldeto.NO_TOKEN_TO_SYNCHRONIZE");
        // Implicit broadcast with no extras, sent through BID's context rather than a caller's.
        context.sendBroadcast(intent);
    }

    public void sendTokenSyncFinishedBroadcast() {
        Log.d("BID", "send sync finished broadcast");
        Context context = BID.getInstance().getContext();
        Intent intent = new Intent();
        intent.setAction("com.peldeto.SYNC_TOKEN_FINISHED");
        // Implicit broadcast with no extras announcing the end of a token sync, sent through BID's
        // context.
        context.sendBroadcast(intent);
    }

    @Override
    public SharedPreferences getTokenPreferences(Context context) {
        // Both token files are opened in MODE_PRIVATE, and their names come from string resources,
        // so renaming a resource points every reader at a different file.
        return context.getSharedPreferences(context.getString(R.string.token_preferences_name), Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getAccessTokenPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), Context.MODE_PRIVATE);
    }

    @Override
    public boolean isTokenValid(String siteCode) {
        return false;
    }

    @Override
    public boolean isAccessTokenValidForSiteCode(String siteCode) {
        boolean isAccessTokenValid = true;
        Context context = BID.getInstance().getContext();

        SharedPreferences accessTokenPreference = getAccessTokenPreferences(context);
        String accessToken = accessTokenPreference.getString(siteCode, null);

        if (accessToken != null) {
            // The part after the separator must exist and parse as a long. A value without it
            // throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
            // NumberFormatException.
            long accessTokenStorageDate = Long.parseLong(accessToken.split(context.getString(R.string.key_and_value_separator_for_preference))[1])  ;

            int accessTokenValidityDuration = BID.getInstance().getAccessTokenDurationForSiteCode(siteCode);
            long now = new Date().getTime();

            // The int duration is widened to long before the addition, so the sum is computed in
            // long arithmetic.
            if (accessTokenStorageDate + accessTokenValidityDuration < now) {
                isAccessTokenValid = false;
            }
        }
        else {
            // No stored access token counts as invalid, and no expiry arithmetic is attempted.
            isAccessTokenValid = false;
        }

        return isAccessTokenValid;
    }
}
