/*
 * A WorkManager task that shows the AMI local notification for the VIN tag passed in its input
 * data, but only when carUseCase.isExistVINO2C() is true.
 */
package com.base.utils.ami

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.base.domain.usecases.CarUseCase
import com.peldeto.mym.utilities.LocalNotificationHelper
import org.koin.core.KoinComponent
import org.koin.core.inject

class AMINotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {

    private val carUseCase: CarUseCase by inject()

    override fun doWork(): Result {
        // A missing key becomes an empty string, which skips the notification.
        val vinTag = inputData.getString("vin_tag") ?: ""
        if (vinTag.isNotEmpty() && carUseCase.isExistVINO2C())
            LocalNotificationHelper.triggerAMINotification(applicationContext, vinTag)

        // Success is returned even when nothing was shown, so WorkManager does not retry the work.
        return Result.success()
    }


}
