/*
 * Android service that exposes an account authenticator to the AccountManager through onBind. The
 * authenticator is an inner class, so it reaches the enclosing service for its application context
 * and class loader. Only addAccount does work: it returns an Intent for a login activity, carrying
 * the AccountManager response so that activity can report the result. The other overrides return
 * null.
 */
package com.peldeto.mmx.userprofile.implementation.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Class implementing an AbstractAccountAuthenticator
 *
 */
public class UserProfileAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        IBinder result = null;
        // The intent must carry an action, since equals is called on getAction(); any other action
        // gets a null binder, and each matching bind builds a new authenticator.
        if (intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            result = new UserProfileAuthenticator(this).getIBinder();
        }
        return result;
    }

    /**
     * Implementation of the AbstractAccountAuthenticator
     */
    public class UserProfileAuthenticator extends AbstractAccountAuthenticator {

        /**
         * Stored from the constructor, but addAccount uses the outer service's application context
         * instead.
         */
        protected Context context;

        public UserProfileAuthenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Logs only whether a token exists, never its value; options is read before the try
            // block, so a null options bundle is not caught.
            Logger.get().i(this.getClass(), "UserProfileImpl", "addAccount", "AuthToken : " + (options.getString(AccountManager.KEY_AUTHTOKEN) != null ? "present" : "absent"));
            Logger.get().i(this.getClass(), "UserProfileImpl", "addAccount", "Name : " + options.getString(AccountManager.KEY_ACCOUNT_NAME));
            Bundle result = new Bundle();
            try {
                // The activity class is looked up by the name "LoginActivity" through the
                // service's class loader; if loading fails the catch logs it and returns null
                // instead of a bundle.
                Intent loginIntent = new Intent(getApplicationContext(), UserProfileAuthenticatorService.this.getClassLoader().loadClass("LoginActivity"));
                // Passing the response lets the started activity return the account result to the
                // AccountManager caller.
                loginIntent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                result.putParcelable(AccountManager.KEY_INTENT, loginIntent);
            } catch (Exception e) {
                Logger.get().i(this.getClass(), "UserProfileImpl", "addAccount", "Error : " + e.getMessage());
                result = null;
            }
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            // Returns null like the remaining overrides; no token is issued here.
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
            return null;
        }
    }
}
