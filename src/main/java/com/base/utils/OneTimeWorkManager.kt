/*
 * Schedules one delayed AMINotificationWorker per vin through WorkManager, passing the vin as
 * input data under DB_VIN_TAG, and cancels work by tag.
 */
package com.base.utils

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.base.utils.ami.AMINotificationWorker
import java.util.concurrent.TimeUnit

class OneTimeWorkManager {
    companion object {
        const val DB_VIN_TAG = "vin_tag"

        fun scheduleAMINotification(context: Context, vin: String, delay: Long) {
            val dbVin: Data =
                Data.Builder()
                    .putString(DB_VIN_TAG, vin)
                    .build()
            val myWork = OneTimeWorkRequest.Builder(AMINotificationWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(dbVin)
                .addTag(vin)
                .build()
            // The vin is the unique work name, so REPLACE drops a pending run and restarts the
            // delay. It is also the tag that cancelWorkByTag(context, vin) matches.
            WorkManager.getInstance(context).beginUniqueWork(
                vin, ExistingWorkPolicy.REPLACE, myWork
            ).enqueue()
        }

        fun cancelWorkByTag(context: Context, tag: String) {
            WorkManager.getInstance(context).cancelAllWorkByTag(
                tag
            )
        }
    }
}
