package com.peldeto.mym.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.carprotocol.bta.service.CarProtocolService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymService;

import java.util.concurrent.TimeUnit;

/**
 * The periodic refreshes the application schedules once it is signed in: the user's profile and
 * dealers from the back office, and the trips of a BTA car (which the back office, not the car,
 * sends). Each runs as unique periodic work, so scheduling again at each start keeps one task.
 */
public final class RefreshDataService {

    static final String USER_TASK = "REFRESH_USER_DATA";
    static final String BTA_TASK = "REFRESH_BTA_TRIPS";

    private RefreshDataService() {
    }

    public static void initializeUserPeriodicTask(final Context context) {
        schedule(context, USER_TASK, new PeriodicWorkRequest.Builder(UserDataWorker.class, 12, TimeUnit.HOURS));
    }

    public static void initializeBTAPeriodicTask(final Context context) {
        schedule(context, BTA_TASK, new PeriodicWorkRequest.Builder(BTATripsWorker.class, 1, TimeUnit.HOURS));
    }

    private static void schedule(final Context context, final String name, final PeriodicWorkRequest.Builder builder) {
        final Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, builder.setConstraints(online).build());
    }

    /** Reloads the signed-in user's profile and dealers; nothing to do while no one is signed in. */
    public static class UserDataWorker extends Worker {

        public UserDataWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            final String userEmail = MymService.getInstance(getApplicationContext()).getUserEmail();
            if (!TextUtils.isEmpty(userEmail)) {
                final BOUserService boUserService = BOUserService.getInstance(getApplicationContext());
                boUserService.getUserProfile(userEmail);
                boUserService.reloadUserDealers(userEmail);
                Logger.get().d(getClass(), " ", "doWork", "user data reloaded");
            }
            return Result.success();
        }
    }

    /** Asks the back office for the new trips of the selected car when that car uses BTA. */
    public static class BTATripsWorker extends Worker {

        public BTATripsWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            final UserCarMergeBO selectedCar = MMXCarHelper.getSelectedCar(getApplicationContext());
            final CarProtocolService btaService = ((MyMarqueApplication) getApplicationContext()).getBtaCarProtocolService();
            if (selectedCar != null && btaService != null && MMXCarHelper.isCarUsingBTA(selectedCar)) {
                // No dates: the service asks from its last update to now, or keeps its fresh cache.
                btaService.reloadTrips(selectedCar.getVin(), null, null);
                Logger.get().d(getClass(), " ", "doWork", "BTA trips reload asked");
            }
            return Result.success();
        }
    }
}
