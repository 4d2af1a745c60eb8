package com.peldeto.brandid;

import android.content.Context;

import com.peldeto.brandid.manager.account.BIDAccountManager;
import com.peldeto.brandid.manager.captcha.BIDCaptchaManager;
import com.peldeto.brandid.manager.data.BIDDataManager;
import com.peldeto.brandid.manager.field.BIDFieldManager;
import com.peldeto.brandid.manager.mail.BIDMailManager;
import com.peldeto.brandid.manager.password.BIDPasswordManager;
import com.peldeto.brandid.manager.token.BIDTokenManager;
import com.peldeto.brandid.model.BIDCaptcha;
import com.peldeto.brandid.model.BIDField;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Entry point of the brand ID (sign-in) library: a process-wide singleton holding the configuration,
 * the session credentials, the RestAdapter and the bus that the managers use; initBIDApi must run
 * first. Results come back as events on getBus().
 */
public class BID {

	/**
	 * Timeout in milliseconds used when none is given.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	private static final BID BID_INSTANCE = new BID();

	private final Bus bus = new Bus(ThreadEnforcer.ANY);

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

	public Bus getBus() {
		return bus;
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
	 * @param appContext android Application Context
	 * @param baseUrl base url of the api
	 * @param timeout connect, read and write timeouts, in seconds (15 when null)
	 * @param siteCode site code for the application brand
	 * @param culture culture (format : en_US or en, ..)
	 * @param canSaveLoginForSession whether the login is kept for the whole application session
	 * @param canSavePasswordForSession whether the password is kept for the whole application session
	 * @param isDebug whether the API logs requests and responses (false for production)
	 */
	public void initBIDApi(Context appContext, String baseUrl, Integer timeout, String siteCode, String culture,
			boolean canSaveLoginForSession, boolean canSavePasswordForSession, boolean isDebug) {
		context = appContext;
		this.canSaveLoginForSession = canSaveLoginForSession;
		this.canSavePasswordForSession = canSavePasswordForSession;

		if (null == timeout) {
			timeout = (int) TimeUnit.MILLISECONDS.toSeconds(DEFAULT_TIMEOUT);
		}
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setReadTimeout(timeout, TimeUnit.SECONDS);
		okHttpClient.setConnectTimeout(timeout, TimeUnit.SECONDS);
		okHttpClient.setWriteTimeout(timeout, TimeUnit.SECONDS);

		RestAdapter.LogLevel level = isDebug ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;

		restAdapter = new RestAdapter.Builder().setEndpoint(baseUrl).setLogLevel(level).setClient(new OkClient(okHttpClient))
				.setRequestInterceptor(new RequestInterceptor() {

					@Override
					public void intercept(RequestFacade request) {
						request.addHeader("Content-Type", "application/json");
					}
				}).build();

		this.siteCode = siteCode;
		setCultureForSession(culture);
	}

	/**
	 * logout user by clearing the credentials and all tokens.
	 */
	public void logout() {
		userMail = null;
		userPassword = null;
		getTokenManager().getTokenPreferences(context).edit().clear().commit();
		getTokenManager().getAccessTokenPreferences(context).edit().clear().commit();
	}

	public boolean canSaveLoginForSession() {
		return canSaveLoginForSession;
	}

	public boolean canSavePasswordForSession() {
		return canSavePasswordForSession;
	}

	/**
	 * @return null if no session, else the current session
	 */
	public String getCurrentSession() {
		return session;
	}

	public void setCurrentSession(String session) {
		this.session = session;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getCulture() {
		return culture;
	}

	public String getUserMailForSession() {
		return userMail;
	}

	public void setUserMailForSession(String userMail) {
		this.userMail = userMail;
	}

	public String getUserPasswordForSession() {
		return userPassword;
	}

	public void setUserPasswordForSession(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setCultureForSession(String culture) {
		this.culture = culture;
	}

	public void setTokenValidityForSiteCode(String siteCode, int value) {
		context.getSharedPreferences(context.getString(R.string.token_site_code_preferences_name), 0).edit()
				.putInt(siteCode, value).apply();
	}

	public void setAccessTokenValidityForSiteCode(String siteCode, int value) {
		context.getSharedPreferences(context.getString(R.string.access_token_site_code_preferences_name), 0).edit()
				.putInt(siteCode, value).apply();
	}

	/**
	 * @return how long an access token of the site code is valid, in ms (0 when not set)
	 */
	public Integer getAccessTokenDurationForSiteCode(String siteCode) {
		return context.getSharedPreferences(context.getString(R.string.access_token_site_code_preferences_name), 0).getInt(
				siteCode, 0);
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

	private BIDTokenManager getTokenManager() {
		return (BIDTokenManager) BIDManagerTypes.ACCESS_TOKEN_MANAGER.getInstance();
	}

	private BIDMailManager getMailManager() {
		return (BIDMailManager) BIDManagerTypes.MAIL_MANAGER.getInstance();
	}

	private BIDPasswordManager getPasswordManager() {
		return (BIDPasswordManager) BIDManagerTypes.PASSWORD_MANAGER.getInstance();
	}

	public void createAccount(BIDCaptcha captcha, List<BIDField> fields) {
		getAccountManager().createAccount(captcha, fields);
	}

	public void completeAccount(List<BIDField> fields) {
		getAccountManager().completeAccount(fields);
	}

	public void getCaptcha() {
		getCaptchaManager().getCaptcha();
	}

	public void checkData(List<BIDField> fields) {
		getDataManager().checkData(fields);
	}

	public boolean hasFieldValidator(String fieldName) {
		return new BIDFieldManager().hasValidator(fieldName);
	}

	public boolean isFieldValid(String fieldName, String fieldValue) {
		return new BIDFieldManager().isValid(fieldName, fieldValue);
	}

	public void sendActivationMailRequest(BIDCaptcha captcha, String userMail) {
		getMailManager().sendActivationMailRequest(captcha, userMail);
	}

	public void forgotPassword(BIDCaptcha captcha, String userMail) {
		getPasswordManager().forgotPassword(captcha, userMail);
	}

	public void authenticate(String userMail, String userPassword) {
		getTokenManager().authenticate(userMail, userPassword);
	}

	public void authorize() {
		getTokenManager().authorize();
	}

	public void checkTokenForSiteCode(String siteCode) {
		getTokenManager().checkTokenForSiteCode(siteCode);
	}

	public void saveToken(String siteCode, String token, String packageName) {
		getTokenManager().saveToken(siteCode, token, packageName);
	}

	public void saveAccessToken(String siteCode, String accessToken, String packageName) {
		getTokenManager().saveAccessToken(siteCode, accessToken, packageName);
	}

	public String getTokenForSiteCode(String siteCode) {
		return getTokenManager().getTokenForSiteCode(siteCode);
	}

	public boolean isAccessTokenValid(String siteCode) {
		return getTokenManager().isAccessTokenValidForSiteCode(siteCode);
	}

	public String getAccessToken(String siteCode) {
		return getTokenManager().getAccessToken(context, siteCode);
	}
}
