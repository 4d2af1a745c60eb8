package com.peldeto.mmx.brandid.manager.token;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.peldeto.mmx.brandid.BID;
import com.peldeto.mmx.brandid.BIDCallbackImpl;
import com.peldeto.mmx.brandid.BIDManagerTypes;
import com.peldeto.mmx.brandid.R;
import com.peldeto.mmx.brandid.manager.BIDBaseManager;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateEventListener;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthenticateSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthorizeErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDAuthorizeSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDSSOErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDSSOSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDSubscribeErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDSubscribeSuccessEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDTokenErrorEvent;
import com.peldeto.mmx.brandid.manager.token.event.BIDTokenValidEvent;
import com.peldeto.mmx.brandid.model.BIDField;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDFieldKey;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthorizeResponse;
import com.peldeto.mmx.brandid.response.token.BIDSSOResponse;
import com.peldeto.mmx.brandid.response.token.BIDSubscribeResponse;
import com.peldeto.mmx.brandid.service.BIDTokenService;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDTokenManager extends BIDBaseManager implements IBIDTokenManager {

    private static final String PREFERENCES_IS_TOKEN_SYNC_DONE = "is_token_sync_done";

    private BIDTokenService service;

    private Bus bus;

    public BIDTokenManager(BIDTokenService service, Bus bus){
        this.service = service;
        this.bus = bus;
    }

    /**
     * Builds the request with site code and culture first, then the "authenticate" action, then
     * the email and password fields in that order.
     */
    private JSONObject createAuthenticateJsonObject(String userMail, String userPassword) throws JSONException {
        BIDField field1 = new BIDField(BIDFieldKey.USR_EMAIL.toString(), userMail);
        BIDField field2 = new BIDField(BIDFieldKey.USR_PASSWORD.toString(), userPassword);

        return putFieldsToJSONRequest(putActionToJSONRequest(
                putSiteCodeAndCultureToJSONRequest(
                        new JSONObject()), "authenticate"), Arrays.asList(field1, field2));
    }

    @Override
    public void authenticate(final String userMail, final String userPassword) {
        try {
            JSONObject jsonObject = createAuthenticateJsonObject(userMail, userPassword);

            service.authenticate(jsonObject.toString(), new BIDCallbackImpl<BIDAuthenticateResponse>() {
                @Override
                public void success(BIDAuthenticateResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);

                    // getResponseStatus() reflects the status recorded by super.success, so the
                    // base call must run first.
                    if(getResponseStatus() == BIDResponseStatus.OK){
                        // Logs out before storing the new credentials, so state from a previous
                        // user does not mix with this login.
                        BID.getInstance().logout();

                        // The email is kept only if session login saving is allowed. The password
                        // is kept only if, in addition, password saving is allowed.
                        if(BID.getInstance().canSaveLoginForSession()){
                            BID.getInstance().setUserMailForSession(userMail);
                            if(BID.getInstance().canSavePasswordForSession())
                                BID.getInstance().setUserPasswordForSession(userPassword);
                        }

                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        bus.post(new BIDAuthenticateSuccessEvent());
                    }
                    else{
                        // For these three statuses the interim token and session are kept.
                        // authorize() and subscribe() read them back through getTokenForSiteCode
                        // and getCurrentSession.
                        if(getResponseStatus() == BIDResponseStatus.NEED_AUTHORIZATION || getResponseStatus() == BIDResponseStatus.NEED_SUBSCRIPTION || getResponseStatus() == BIDResponseStatus.NEED_BOTH){
                            saveToken(BID.getInstance().getSiteCode(), result.getToken());
                            BID.getInstance().setCurrentSession(result.getSession());
                        }
                        bus.post(new BIDAuthenticateErrorEvent(getResponseStatus(), result.getSession(), result.getFields(), result.getReturnCode()));
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    // A transport failure has no response body, so the event carries a null
                    // session, an empty field list and a null return code.
                    bus.post(new BIDAuthenticateErrorEvent(getResponseStatus(), null, new ArrayList<BIDFieldError>(), null));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            // JSON building only fails on invalid values, so the checked exception is rethrown
            // unchecked and the request is never sent.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void authenticateWithCallback(final String userMail, final String userPassword, final BIDAuthenticateEventListener authenticateEventListener) {
        try {
            JSONObject jsonObject = createAuthenticateJsonObject(userMail, userPassword);

            service.authenticate(jsonObject.toString(), new BIDCallbackImpl<BIDAuthenticateResponse>() {
                @Override
                public void success(BIDAuthenticateResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);

                    // Unlike authenticate(), this path does not log out or save credentials. It
                    // stores the access token, token and session, then reports to the listener
                    // instead of the event bus.
                    if(getResponseStatus() == BIDResponseStatus.OK){
                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), result.getToken());
                        BID.getInstance().setCurrentSession(result.getSession());
                        authenticateEventListener.onAuthenticateSuccess(result.getAccessToken(), result.getToken(), result.getSession());
                    }
                    else{
                        authenticateEventListener.onAuthenticateError(getResponseStatus(), result.getSession(), result.getToken());
                    }
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    // The listener receives null session and token when the call itself failed.
                    authenticateEventListener.onAuthenticateError(getResponseStatus(), null, null);
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject createSSOJsonObject(String accessToken, String siteCode) throws JSONException {
        JSONObject jsonObject = putSiteCodeAndCultureToJSONRequest(new JSONObject());
        // The "sso" request carries another site's access token and site code in the safe_ fields.
        // The tokens received are stored under the current site code.
        jsonObject = putActionToJSONRequest(jsonObject, "sso");
        jsonObject.put("safe_accessToken", accessToken);
        jsonObject.put("safe_sitecode", siteCode);

        return jsonObject;
    }

    @Override
    public void singleSignOn(String accessToken, final String siteCode) {

        try {
            JSONObject jsonObject = createSSOJsonObject(accessToken, siteCode);

            service.sso(jsonObject.toString(), new BIDCallbackImpl<BIDSSOResponse>() {
                @Override
                public void success(BIDSSOResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if(getResponseStatus() == BIDResponseStatus.OK){
                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), result.getToken());
                        bus.post(new BIDSSOSuccessEvent());
                    }
                    else{
                        saveToken(BID.getInstance().getSiteCode(), result.getToken());
                        BID.getInstance().setCurrentSession(result.getSession());
                        bus.post(new BIDSSOErrorEvent(getResponseStatus()));
                    }

                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    bus.post(new BIDSSOErrorEvent(getResponseStatus()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void singleSignOnWithAllExistingSiteCode() {
        // Reads every site code that has a stored access token, through the shared manager
        // instance rather than this object.
        List<Pair<String, String>> tokenList = ((BIDTokenManager)BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance()).getAllAccessTokenForSiteCode(BID.getInstance().getContext());

        // With no stored access token there is nothing to exchange, so this is reported as EXPIRED
        // without any network call.
        if(tokenList == null || tokenList.isEmpty())
            bus.post(new BIDSSOErrorEvent(BIDResponseStatus.EXPIRED));
        else{
            getAccessTokenWithSSO(tokenList, new AccessTokenEventListener() {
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
    }

    @Override
    public void singleSignOnWithCallback(String accessToken, final String siteCode, final BIDAuthenticateEventListener authenticateEventListener) {

        try {
            JSONObject jsonObject = createSSOJsonObject(accessToken, siteCode);

            service.sso(jsonObject.toString(), new BIDCallbackImpl<BIDSSOResponse>() {
                @Override
                public void success(BIDSSOResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if(getResponseStatus() == BIDResponseStatus.OK){
                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        saveToken(BID.getInstance().getSiteCode(), result.getToken());
                        authenticateEventListener.onAuthenticateSuccess(result.getAccessToken(), result.getToken(), result.getSession());
                    }
                    else{
                        // Same rule as singleSignOn: on a non-OK status the token and session are
                        // still saved before the listener is told.
                        saveToken(BID.getInstance().getSiteCode(), result.getToken());
                        BID.getInstance().setCurrentSession(result.getSession());
                        authenticateEventListener.onAuthenticateError(getResponseStatus(), result.getSession(), result.getToken());
                    }

                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    authenticateEventListener.onAuthenticateError(getResponseStatus(), null, null);
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void authorize() {
        try {
            // The request needs a current session and the token saved for the current site code.
            // Both are set by a prior authenticate or SSO call that returned a non-OK status.
            JSONObject jsonObject = putSessionToJSONRequest(
                    putSiteCodeAndCultureToJSONRequest(
                            new JSONObject()), BID.getInstance().getCurrentSession());

            jsonObject = putActionToJSONRequest(jsonObject, "authorize");
            jsonObject.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));

            service.authorize(jsonObject.toString(), new BIDCallbackImpl<BIDAuthorizeResponse>() {
                @Override
                public void success(BIDAuthorizeResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if(getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        bus.post(new BIDAuthorizeSuccessEvent());
                    }
                    else
                        bus.post(new BIDAuthorizeErrorEvent(getResponseStatus()));
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    bus.post(new BIDAuthorizeErrorEvent(getResponseStatus()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void subscribe(List<BIDField> subscribeFields) {
        try {
            // Same precondition as authorize(): a current session and a saved token for the
            // current site code.
            JSONObject jsonObject = putSessionToJSONRequest(
                    putSiteCodeAndCultureToJSONRequest(
                            new JSONObject()), BID.getInstance().getCurrentSession());

            jsonObject = putActionToJSONRequest(jsonObject, "subscribe");
            jsonObject.put("token", BID.getInstance().getTokenForSiteCode(BID.getInstance().getSiteCode()));

            // The subscribe fields are added after the token, so the request holds both.
            jsonObject = putFieldsToJSONRequest(jsonObject, subscribeFields);

            service.subscribe(jsonObject.toString(), new BIDCallbackImpl<BIDSubscribeResponse>() {
                @Override
                public void success(BIDSubscribeResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if(getResponseStatus() == BIDResponseStatus.OK) {
                        saveAccessToken(BID.getInstance().getSiteCode(), result.getAccessToken());
                        bus.post(new BIDSubscribeSuccessEvent());
                    }
                    else
                        bus.post(new BIDSubscribeErrorEvent(getResponseStatus(), result.getFields()));
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    // A failed call yields an empty field list rather than null.
                    bus.post(new BIDSubscribeErrorEvent(getResponseStatus(), new ArrayList<BIDFieldError>()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void checkTokenForSiteCode(String siteCode) {
        try {
            // Only the access token for the given site code is sent: no action, site code or
            // culture. The server's status decides whether the token is valid.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", BID.getInstance().getAccessToken(siteCode));

            service.checkToken(jsonObject.toString(), new BIDCallbackImpl<BIDBaseResponse>() {
                @Override
                public void success(BIDBaseResponse result, BIDResponseStatus responseStatus) {
                    super.success(result, responseStatus);
                    if(getResponseStatus() == BIDResponseStatus.OK) {
                        bus.post(new BIDTokenValidEvent());
                    }
                    else
                        bus.post(new BIDTokenErrorEvent(getResponseStatus()));
                }

                @Override
                public void failure(BIDResponseStatus responseStatus) {
                    super.failure(responseStatus);
                    bus.post(new BIDTokenErrorEvent(getResponseStatus()));
                }
            }.getBIDGenericCallback());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void checkCurrentToken() {
        // Checks the access token of the currently configured site code.
        checkTokenForSiteCode(BID.getInstance().getSiteCode());
    }

    @Override
    public void saveToken(String siteCode, String token) {
        // A null package name is passed to the broadcast extras.
        saveToken(siteCode, token, null);
    }

    @Override
    public void saveToken(String siteCode, String token, String packageName){
        // Nothing is written to preferences here. The token is only broadcast, so it reaches the
        // stores only through whoever receives "com.peldeto.SAVE_TOKEN". getTokenForSiteCode may not
        // see the new value right after this returns.
        Context context = BID.getInstance().getContext();

        Intent intent = new Intent();
        intent.putExtra(context.getString(R.string.site_code_preference), siteCode);
        intent.putExtra(context.getString(R.string.token_preference), token);
        intent.putExtra(context.getString(R.string.package_name), packageName);
        intent.setAction("com.peldeto.SAVE_TOKEN");
        sendBroadcastToSameCertificatePackages(context, intent);
    }

    /**
     * Sends one explicit broadcast per matching package: this app plus every installed app signed
     * with the same certificate.
     */
    private void sendBroadcastToSameCertificatePackages(Context context, Intent intent) {
        String currentPackageName = context.getPackageName();
        for (ApplicationInfo packInfo : context.getPackageManager().getInstalledApplications(0)) {
            String targetPackageName = packInfo.packageName;
            if (targetPackageName.equals(currentPackageName) || sameCertificate(context, currentPackageName, targetPackageName)) {
                // Copies the intent for each target, so the package set on one copy does not carry
                // over to the next iteration.
                Intent packageIntent = new Intent(intent);
                packageIntent.setPackage(targetPackageName);
                context.sendBroadcast(packageIntent);
            }
        }
    }

    @Override
    public String getTokenForSiteCode(String siteCode) {
        Context context = BID.getInstance().getContext();
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.token_preferences_name), 0);
        String result = settings.getString(siteCode, null);

        // Stored values carry extra data after the separator; only the part before the first
        // separator is the token. A value without a separator is returned whole.
        if(result != null)
            result = result.split(context.getString(R.string.key_and_value_separator_for_preference))[0];

        return result;
    }

    @Override
    public void saveAccessToken(String siteCode, String accessToken){
        saveAccessToken(siteCode, accessToken, null);
    }

    @Override
    public void saveAccessToken(String siteCode, String accessToken, String packageName){
        // Like saveToken, this only broadcasts "com.peldeto.SAVE_ACCESS_TOKEN". Persisting the value,
        // and its saved time, is left to the receivers.
        Context context = BID.getInstance().getContext();

        Intent intent = new Intent();
        intent.putExtra(context.getString(R.string.site_code_preference), siteCode);
        intent.putExtra(context.getString(R.string.access_token_preference), accessToken);
        intent.putExtra(context.getString(R.string.package_name), packageName);
        intent.setAction("com.peldeto.SAVE_ACCESS_TOKEN");
        sendBroadcastToSameCertificatePackages(context, intent);
    }

    @Override
    public String getAccessToken(Context context, String siteCode) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), 0);
        String result = settings.getString(siteCode, null);

        // Same layout as the token store: keep only the text before the separator, dropping the
        // saved time that isAccessTokenValidForSiteCode reads.
        if(result != null)
            result = result.split(context.getString(R.string.key_and_value_separator_for_preference))[0];

        return result;
    }

    @Override
    public List<Pair<String, String>> getAllAccessTokenForSiteCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), 0);
        String[] siteCodeAndToken = null;

        List<Pair<String, String>> tokenList = new ArrayList<>();

        // Entries whose value is not a String are skipped. Each pair is (site code key, token part
        // of the value).
        for(Map.Entry<String,?> entry : sharedPreferences.getAll().entrySet()){
            if(entry.getValue() instanceof String){
                siteCodeAndToken = ((String) entry.getValue()).split(context.getString(R.string.key_and_value_separator_for_preference));

                tokenList.add(Pair.create(entry.getKey(), siteCodeAndToken[0]));
            }
        }

        return tokenList;
    }

    public boolean isTokenSyncAlreadyDone(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BID.getInstance().getContext());
        boolean result = sharedPreferences.getBoolean(PREFERENCES_IS_TOKEN_SYNC_DONE, false);

        return result;
    }


    @Override
    public void synchronizeTokenWithOtherBIDApplications(Context context) {
        boolean noTokenToSynchronize = true;

        String currentPackageName = context.getPackageName();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String packageName = null;
        // Only the first other package with a matching signature is asked to sync, because of the
        // break below. Later matches are ignored.
        for(ApplicationInfo packInfo : packages) {
            packageName = packInfo.packageName;
            if (!packageName.equals(currentPackageName) && sameCertificate(context, currentPackageName, packageName)) {
                Intent intent = new Intent();
                intent.putExtra("package_name_to_sync_with", packageName);
                // From HONEYCOMB_MR1 on, broadcasts skip stopped apps unless this flag is set. It
                // lets a same-signed app that was never launched still answer the sync request.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setAction("com.peldeto.NEED_SYNC_TOKEN");
                context.sendBroadcast(intent);
                noTokenToSynchronize = false;
                break;
            }
        }
        // If no other same-signed app is installed, listeners still get a definite outcome instead
        // of waiting for a sync.
        if(noTokenToSynchronize)
            sendNoTokenToSynchronizeBroadcast();

        //Update savePreferences to not pass here anymore
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREFERENCES_IS_TOKEN_SYNC_DONE, true).apply();
    }

    public boolean sameCertificate(Context context, String currentPackageName, String otherPackageName) {
        // Only an exact SIGNATURE_MATCH counts. Unsigned or unknown packages give a different
        // result and are excluded.
        return context.getPackageManager().checkSignatures(currentPackageName, otherPackageName) == PackageManager.SIGNATURE_MATCH;
    }

    public void sendNoTokenToSynchronizeBroadcast(){
        Context context = BID.getInstance().getContext();

        Intent intent = new Intent();
        intent.setAction("com.peldeto.NO_TOKEN_TO_SYNCHRONIZE");
        context.sendBroadcast(intent);
    }

    public void sendTokenSyncFinishedBroadcast(){
        Log.d("BID", "send sync finished broadcast");
        Context context = BID.getInstance().getContext();

        Intent intent = new Intent();
        intent.setAction("com.peldeto.SYNC_TOKEN_FINISHED");
        context.sendBroadcast(intent);
    }

    @Override
    public SharedPreferences getTokenPreferences(Context context){
        return context.getSharedPreferences(context.getString(R.string.token_preferences_name), 0);
    }

    @Override
    public SharedPreferences getAccessTokenPreferences(Context context){
        return context.getSharedPreferences(context.getString(R.string.access_token_preferences_name), 0);
    }

    @Override
    public boolean isAccessTokenValidForSiteCode(String siteCode) {
        boolean result = false;
        Context context = BID.getInstance().getContext();
        String tokenFromPreferences = getAccessTokenPreferences(context).getString(siteCode, null);
        if(tokenFromPreferences != null){
            // The stored value is "<token><separator><saved time in ms>", so index 1 must exist
            // and parse as a long. Here it is taken as the moment the token was saved.
            long validityDate = Long.parseLong(tokenFromPreferences.split(context.getString(R.string.key_and_value_separator_for_preference))[1]);
            // The token is valid while saved time plus duration has not passed. With a saved time
            // of 1000, a duration of 500 and now 1400 it is valid; at now 1600 it is not. The
            // check is inclusive, so now 1500 still counts.
            result = validityDate + BID.getInstance().getAccessTokenDurationForSiteCode(siteCode) >= new Date().getTime();
        }
        return result;
    }

    @Override
    public boolean isTokenValid(String siteCode) {
        return false;
    }
}
