package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.peldeto.mym.R;
import com.peldeto.profile.service.TokenProvider;
import com.peldeto.profile.service.UserProfileService;

public class UserUtils {

	private UserUtils() {
	}
	
	/**
	 * Returns the connected user, or the no-login account e-mail when none is connected.
	 */
	@Deprecated
	public static String getTestAccountMail(Context context) {
		// An empty or null connected user falls back to the no-login email from resources.
		String testUserMail = UserProfileService.getInstance(context).getConnectedUser();
		if (TextUtils.isEmpty(testUserMail)) {
			testUserMail = context.getString(R.string.nologin_email);
		}
		return testUserMail;
	}

	/**
	 * Returns the current token, storing the no-login access token first when none is set.
	 */
	public static String getTestAccountTokenLogin(Context context) {
		// The getToken call is made again after setTokens, so the value returned is whatever the
		// service now holds.
		String testToken = UserProfileService.getInstance(context).getToken();
		if (TextUtils.isEmpty(testToken)) {
			TokenProvider tokenProvider = new TokenProvider(context);
			// The refresh token is passed as null, so only the no-login access token gets stored.
			tokenProvider.setTokens(context.getString(R.string.nologin_access_token_login), null);

			testToken = UserProfileService.getInstance(context).getToken();
		}
		return testToken;
	}
}
