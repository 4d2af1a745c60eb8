/*
 * Sync adapter whose sync run only writes a debug log line; it reads nothing from the account,
 * extras or provider and records nothing in syncResult. The two constructors pass straight to the
 * base class, the second also setting whether parallel syncs are allowed.
 */
package com.peldeto.mmx.userprofile.implementation.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.peldeto.mmx.utility.logger.util.Logger;

public class UserProfileSyncAdapter extends AbstractThreadedSyncAdapter {

    public UserProfileSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public UserProfileSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.get().d(this.getClass(), "UserProfileImpl", "onPerformSync", "");
    }
}
