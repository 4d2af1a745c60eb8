/*
 * Packs an account name, auth token and account type into an Intent off the main thread. Back on
 * the main thread, it stores the token with the AccountManager and adds the account if no account
 * of that type has the same name. The listener then gets either onNewAccountAdded with the add
 * result or onExistingAccount with the name. Its reference is dropped afterwards, so each task
 * reports once.
 */
package com.peldeto.profile.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;

import com.peldeto.loginfo.util.LibLogger;

/**
 * <p>
 * Task that registers the logged-in account and its token with the AccountManager
 * </p>
 */
public class UserLoginTask extends AsyncTask<String, Void, Intent> {

	public interface UserLoginListener {

		void onNewAccountAdded(boolean result);

		void onExistingAccount(String name);
	}

	private UserLoginListener userLoginListener;

	private AccountManager accountManager;

	public UserLoginTask(AccountManager _accountManager,
			UserLoginListener _userLoginListener) {
		accountManager = _accountManager;
		userLoginListener = _userLoginListener;
	}

	@Override
	protected Intent doInBackground(String... params) {
		Intent res = new Intent();
		res.putExtra(AccountManager.KEY_ACCOUNT_NAME, params[0]);
		res.putExtra(AccountManager.KEY_AUTHTOKEN, params[1]);
		res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, params[2]);
		
		LibLogger.get().i(getClass(), "doInBackground", "AccountName : "+params[0]); 
		 LibLogger.get().i(getClass(), "doInBackground", "AccountType : "+params[2]);


		return res;
	}

	@Override
	protected void onPostExecute(Intent intent) {
		final Account account = new Account(
				intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
				intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		// The account type string is also passed as the token type.
		accountManager.setAuthToken(
				account,
				intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE),
				intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
		
		// manage account instances
		boolean accountAlreadyExists = false;
		Account[] accounts = accountManager.getAccountsByType(intent
				.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		if(accounts != null)
			for (Account _account : accounts) {
				if (_account.name.equals(intent
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))) {
					accountAlreadyExists = true;
					break;
				}

			}

		if (!accountAlreadyExists) {
			// The account is added with no password and no extras; the token is stored again only
			// when the add succeeds.
			final boolean result = accountManager.addAccountExplicitly(
					account, null, null);
			if (result)
				accountManager.setAuthToken(
						account,
						intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE),
						intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
			userLoginListener.onNewAccountAdded(result);
			userLoginListener = null;
		} else {
			userLoginListener.onExistingAccount(intent
					.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
			userLoginListener = null;
		}

	}
}
