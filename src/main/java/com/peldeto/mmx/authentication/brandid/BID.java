package com.peldeto.mmx.authentication.brandid;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.peldeto.mmx.authentication.brandid.manager.account.BIDAccountManager;
import com.peldeto.mmx.authentication.brandid.manager.captcha.BIDCaptchaManager;
import com.peldeto.mmx.authentication.brandid.manager.data.BIDDataManager;
import com.peldeto.mmx.authentication.brandid.manager.field.BIDFieldManager;
import com.peldeto.mmx.authentication.brandid.manager.mail.BIDMailManager;
import com.peldeto.mmx.authentication.brandid.manager.object.BIDObjectManager;
import com.peldeto.mmx.authentication.brandid.manager.password.BIDPasswordManager;
import com.peldeto.mmx.authentication.brandid.manager.session.BIDSessionManager;
import com.peldeto.mmx.authentication.brandid.manager.social.BIDSocialManager;
import com.peldeto.mmx.authentication.brandid.manager.token.BIDTokenManager;
import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;
import com.peldeto.mmx.authentication.brandid.model.BIDField;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Process-wide singleton holding the configuration, session credentials and RestAdapter that the
 * managers use; initBIDApi must run first.
 */
public class BID {

	/**
	 * Timeout in milliseconds used when none is given.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	private static final BID BID_INSTANCE = new BID();

	private String session;

	private Context context;
	private RestAdapter restAdapter;
	private String userMail;
	private String userPassword;

	private String siteCode;
	private String culture;

	private boolean canSaveLoginForSession;
	private boolean canSavePasswordForSession;

	private BID() {

	}

	public static BID getInstance() {

		return BID_INSTANCE;

	}

	public EventBus getBus() {

		return EventBus.getDefault();

	}

	public RestAdapter getRestAdapter() {

		return restAdapter;

	}

	public Context getContext() {

		return context;

	}

	/**
	 * Init method WARNING: this method MUST BE CALLED BEFORE any use (manager, api, ...)
	 *
	 * @param appContext
	 *          android Application Context ( really to avoid memory leak )
	 * @param baseUrl
	 *          base url of the api
	 * @param timeout
	 *          connect, read and write timeouts, in seconds (15 when null).
	 *
	 * @param siteCode
	 *          site code for the application brand
	 * @param culture
	 *          culture (format : en_US or en, ..)
	 * @param canSaveLoginForSession
	 *          boolean to know if login must be available through the all application session
	 * @param canSavePasswordForSession
	 *          boolean to know if password must be available through the all application session
	 * @param isDebug
	 *          boolean to know if API can display log ( set on false for production )
	 */
	public void initBIDApi(Context appContext, String baseUrl, Integer timeout, String siteCode, String culture,
			boolean canSaveLoginForSession, boolean canSavePasswordForSession, boolean isDebug) {

		// Stored for the lifetime of the singleton, which is why the docs ask for the application
		// context rather than an activity.
		context = appContext;
		// save Login + Password preferences ( to know if we can save if for the whole app session )
		this.canSaveLoginForSession = canSaveLoginForSession;
		this.canSavePasswordForSession = canSavePasswordForSession;

		// The substitution happens only on null; any other value, including 0, is passed to OkHttp
		// unchanged.
		if (null == timeout) {
			timeout = (int) TimeUnit.MILLISECONDS.toSeconds(DEFAULT_TIMEOUT);
		}
		OkHttpClient okHttpClient = new OkHttpClient();

		// The same value applies to the read, connect and write timeouts alike.
		okHttpClient.setReadTimeout(timeout, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(timeout, TimeUnit.SECONDS);
		okHttpClient.setWriteTimeout(timeout, TimeUnit.SECONDS);

		// FULL logging prints request and response bodies, which include passwords, so isDebug
		// should be false outside development.
		RestAdapter.LogLevel level = isDebug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;

		restAdapter =
				new RestAdapter.Builder().setEndpoint(baseUrl).setLogLevel(level).setClient(new OkClient(okHttpClient) {

							// The BrandID POSTs carry their request in the query; OkHttp 2 refuses a
							// POST without a body, so they get an empty one.
							@Override
							public Response execute(Request request) throws IOException {
								if (request.getBody() == null && "POST".equals(request.getMethod())) {
									request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
											new TypedByteArray("application/json", new byte[0]));
								}
								return super.execute(request);
							}
						})
						.setRequestInterceptor(new RequestInterceptor() {

							@Override
							public void intercept(RequestFacade request) {

								// Every request is sent with a JSON content type.
								request.addHeader("Content-Type", "application/json");

							}
						}).build();

		// Each call replaces the session's site code and culture.
		setSiteCodeForSession(siteCode);
		setCultureForSession(culture);

	}

	/**
	 * MUST be called at the application initialization.
	 */
	public void initManagers() {

		// Must run before any manager getter below is used, since they all read instances from
		// BIDManagerTypes.
		BIDManagerTypes.initInstance();

	}

	/**
	 * logout user by clearing all tokens.
	 */
	public void logout() {

		// The in-memory credentials are cleared before both token preference files are wiped.
		userMail = null;
		userPassword = null;
		// commit() writes synchronously, so the tokens are gone from storage by the time logout
		// returns.
		getTokenManager().getTokenPreferences(context).edit().clear().commit();
		getTokenManager().getAccessTokenPreferences(context).edit().clear().commit();

	}

	/**
	 * synchronize saved token with all existing BID applications (other site codes)
	 */
	public void synchronizeTokenWithOtherBIDApplications() {

		getTokenManager().synchronizeTokenWithOtherBIDApplications(context);

	}

	/**
	 * determines whether a synchronization has been done with other site codes.
	 *
	 * @return value indicating whether token synchronization has been done with other site code.
	 */
	public boolean isTokenSyncAlreadyDone() {

		return getTokenManager().isTokenSyncAlreadyDone();

	}

	/**
	 * @return true if the login can be saved, as set in init.
	 */
	public boolean canSaveLoginForSession() {

		return canSaveLoginForSession;

	}

	/**
	 * @return true if the password can be saved, as set in init.
	 */
	public boolean canSavePasswordForSession() {

		return canSavePasswordForSession;

	}

	/**
	 * @return null if no session, else the current session
	 */
	public String getCurrentSession() {

		return session;

	}

	/**
	 * set anonymous session
	 *
	 * @param session
	 *          the session to set
	 */
	public void setCurrentSession(String session) {

		this.session = session;

	}

	/**
	 * @return the siteCode
	 */
	public String getSiteCode() {

		return siteCode;

	}

	/**
	 * @return the culture
	 */
	public String getCulture() {

		return culture;

	}

	public String getUserMailForSession() {

		return userMail;

	}

	/**
	 * save userMail
	 *
	 * @param userMail
	 *          the user mail to set
	 */
	public void setUserMailForSession(String userMail) {

		this.userMail = userMail;

	}

	public String getUserPasswordForSession() {

		return userPassword;

	}

	/**
	 * save userPassword
	 *
	 * @param userPassword
	 *          the password to set
	 */
	public void setUserPasswordForSession(String userPassword) {

		this.userPassword = userPassword;

	}

	/**
	 * save siteCode
	 *
	 * @param siteCode
	 *          the siteCode to set
	 */
	public void setSiteCodeForSession(String siteCode) {

		this.siteCode = siteCode;

	}

	/**
	 * save culture
	 *
	 * @param culture
	 *          the culture to set
	 */
	public void setCultureForSession(String culture) {

		this.culture = culture;

	}

	public void setTokenValidityForSiteCode(String siteCode, int value) {

		// Mode 0 opens a private preferences file; values are keyed by site code.
		context.getSharedPreferences(context.getString(R.string.token_site_code_preferences_name), 0).edit()
				.putInt(siteCode, value).apply();

	}

	public void setAccessTokenValidityForSiteCode(String siteCode, int value) {

		context.getSharedPreferences(context.getString(R.string.access_token_site_code_preferences_name), 0).edit()
				.putInt(siteCode, value).apply();

	}

	public Integer getTokenDurationForSiteCode(String siteCode) {

		Integer duration =
				context.getSharedPreferences(context.getString(R.string.token_site_code_preferences_name), 0).getInt(
						siteCode, -1);
		// A stored value of -1 reads the same as a missing one, so both return null.
		return -1 == duration ? null : duration;

	}

	public Integer getAccessTokenDurationForSiteCode(String siteCode) {

		// Unlike the token duration, a missing value here returns 0 rather than null.
		return context.getSharedPreferences(context.getString(R.string.access_token_site_code_preferences_name), 0).getInt(
				siteCode, 0);

	}

	// Retrieve specific managers

	private BIDSessionManager getSessionManager() {

		// These casts assume BIDManagerTypes holds an instance of the matching type; a mismatch
		// throws ClassCastException.
		return (BIDSessionManager) BIDManagerTypes.SESSION_MANAGER.getInstance();

	}

	private BIDCaptchaManager getCaptchaManager() {

		return (BIDCaptchaManager) BIDManagerTypes.CAPTCHA_MANAGER.getInstance();

	}

	private BIDDataManager getDataManager() {

		return (BIDDataManager) BIDManagerTypes.DATA_MANAGER.getInstance();

	}

	private BIDAccountManager getAccountManager() {

		return (BIDAccountManager) BIDManagerTypes.ACCOUNT_MANAGER.getInstance();

	}

	private BIDObjectManager getObjectManager() {

		return (BIDObjectManager) BIDManagerTypes.OBJECT_MANAGER.getInstance();

	}

	private BIDTokenManager getTokenManager() {

		// The token manager comes from the ACCESS_TOKEN_MANAGER entry.
		return (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();

	}

	private BIDMailManager getMailManager() {

		return (BIDMailManager) BIDManagerTypes.MAIL_MANAGER.getInstance();

	}

	private BIDPasswordManager getPasswordManager() {

		return (BIDPasswordManager) BIDManagerTypes.PASSWORD_MANAGER.getInstance();

	}

	private BIDFieldManager getFieldManager() {

		// A new field manager is created on every call instead of being taken from
		// BIDManagerTypes.
		return new BIDFieldManager();

	}

	public void createAccount(BIDCaptcha captcha, List<BIDField> fields) {

		getAccountManager().createAccount(captcha, fields);

	}

	public void activateAccount(List<BIDField> fields) {

		getAccountManager().activateAccount(fields);

	}

	public void updateAccount(List<BIDField> fields) {

		getAccountManager().updateAccount(fields);

	}

	public void completeAccount(List<BIDField> fields) {

		getAccountManager().completeAccount(fields);

	}

	public void getCaptcha() {

		Log.d("BID", "[" + BID.class.getSimpleName() + ".getCaptcha] start");
		getCaptchaManager().getCaptcha();

	}

	public void checkData(List<BIDField> fields) {

		getDataManager().checkData(fields);

	}

	public void getData(List<BIDField> fields) {

		getDataManager().getData(fields, false, false);

	}

	public void getDataForSubscription(List<BIDField> fields) {

		// The two flags differ from getData only in the last argument.
		getDataManager().getData(fields, false, true);

	}

	public void updateData(List<BIDField> fields) {

		getDataManager().updateData(fields, false);

	}

	public boolean hasFieldValidator(String fieldName) {

		return getFieldManager().hasValidator(fieldName);

	}

	public boolean isFieldValid(String fieldName, String fieldValue) {

		return getFieldManager().isValid(fieldName, fieldValue);

	}

	public void changeMail(String oldMail, String newMail) {

		getMailManager().changeMail(oldMail, newMail, true);

	}

	public void sendActivationMailRequest(BIDCaptcha captcha, String userMail) {

		getMailManager().sendActivationMailRequest(captcha, userMail);

	}

	public void forgotPassword(BIDCaptcha captcha, String userMail) {

		getPasswordManager().forgotPassword(captcha, userMail);

	}

	public void changePassword(String oldPassword, String newPassword) {

		getPasswordManager().changePassword(oldPassword, newPassword, false);

	}

	public void getSession() {

		getSessionManager().getSession();

	}

	public void authenticate(String userMail, String userPassword) {

		getTokenManager().authenticate(userMail, userPassword);

	}

	public void singleSignOn(String refreshToken, String siteCode) {

		getTokenManager().singleSignOn(refreshToken, siteCode);

	}

	public void singleSignOnWithAllExistingSiteCode() {

		getTokenManager().singleSignOnWithAllExistingSiteCode();

	}

	public void authorize() {

		getTokenManager().authorize();

	}

	public void subscribe(List<BIDField> fields) {

		getTokenManager().subscribe(fields);

	}

	/**
	 * check the token for the given site code
	 *
	 * @param siteCode
	 *          the site code
	 */
	public void checkTokenForSiteCode(String siteCode) {

		getTokenManager().checkTokenForSiteCode(siteCode);

	}

	/**
	 * check if current token is ok
	 */
	public void checkCurrentToken() {

		getTokenManager().checkCurrentToken();

	}

	public void saveToken(String siteCode, String refreshToken) {

		getTokenManager().saveToken(siteCode, refreshToken);

	}

	public void saveToken(String siteCode, String refreshToken, String packageName) {

		getTokenManager().saveToken(siteCode, refreshToken, packageName);

	}

	public void saveAccessToken(String siteCode, String accessToken) {

		getTokenManager().saveAccessToken(siteCode, accessToken);

	}

	public void saveAccessToken(String siteCode, String accessToken, String packageName) {

		getTokenManager().saveAccessToken(siteCode, accessToken, packageName);

	}

	/**
	 * get the token for the given sitecode
	 *
	 * @param siteCode
	 *          the site code
	 *
	 * @return the token
	 */
	public String getTokenForSiteCode(String siteCode) {

		return getTokenManager().getTokenForSiteCode(siteCode);

	}

	public String getAccessToken(String siteCode) {

		return getTokenManager().getAccessToken(context, siteCode);

	}

	public List<Pair<String, String>> getAllAccessTokenForSiteCode() {

		return getTokenManager().getAllAccessTokenForSiteCode(context);

	}

	/**
	 * Check if Token for SiteCode is valid.
	 *
	 * @param siteCode
	 *          the site code
	 *
	 * @return Boolean for validation of token
	 */
	public boolean isTokenValid(String siteCode) {

		return getTokenManager().isTokenValid(siteCode);

	}

	public boolean isAccessTokenValid(String siteCode) {

		return getTokenManager().isAccessTokenValidForSiteCode(siteCode);

	}

	/**
	 * helper to get string resource for a user object field name
	 *
	 * @param context
	 *          the application context
	 * @param name
	 *          field name send from BID server
	 *
	 * @return string resource for field to be used as label, or an empty string if not found
	 */
	public String getStringResourceByName(Context context, String name) {

		String packageName = context.getPackageName();

		int resId = context.getResources().getIdentifier(name, "string", packageName);

		// getIdentifier returns 0 when no resource of that name exists, so an unknown name yields
		// "".
		if ( resId == 0 ) {
			return "";
		} else {
			return context.getString(resId);
		}

	}

	private BIDSocialManager getSocialManager() {

		return (BIDSocialManager) BIDManagerTypes.SOCIAL_MANAGER.getInstance();

	}

	public void createSocialAccount(String email, String password) {

		getSocialManager().createSocialAccount(email, password);

	}

	public void setSocialID(String socialId, String socialMedia, String accountId, String accessToken, String consumerKey) {

		getSocialManager().setSocialID(socialId, socialMedia, accountId, accessToken, consumerKey);

	}

	public void checkSocialID(String socialId, String socialMedia) {

		getSocialManager().checkSocialID(socialId, socialMedia);

	}

	public void getObjectID(String jsonRequestBody) {

		getObjectManager().getObjectID(jsonRequestBody);

	}

	public static String getVersion() {

		return "1.3.1";

	}

}
