/*
 * Bridges the long-range remote layer of the PIMS facade to the app. At construction it registers
 * a notification channel, picks PROD or PREPROD, configures the remote link and the selected car's
 * VIN, and installs a process callback that turns remote notifications into system notifications.
 * refreshData stores the caller's lambda and asks the facade for LEV information, either cached or
 * forced. The shared callback object then converts complete results to the MYM entity, keeps them
 * in vehicleInfo, answers the stored lambda and passes a success or failure event to post. Error
 * codes and server subcodes are mapped to localized titles and optional descriptions, and OTP
 * requests from every callback become an OnNeedOTPEvent.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRROperationCallback
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.peldeto.mmx.userprofile.iuserprofile.event.UserTokenInvalidEvent
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.events.OnNeedOTPEvent
import com.peldeto.mym.events.RemoteFailureEvent
import com.peldeto.mym.events.RemoteSuccessEvent
import com.peldeto.mym.lev.RemoteServiceManager
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource
import com.peldeto.mym.utilities.UIUtils
import de.greenrobot.event.EventBus
import java.util.Calendar

@Suppress("DEPRECATION")
class LevRemoteServiceMangerDataSourceImpl(
    private val context: Context,
    private val bus: EventBus,
    private val pimsFacadeDataSource: PimsFacadeDataSource,
    private val dbCarDataSource: DBCarDataSource
) : LevRemoteServiceManagerDataSource(bus) {

    /**
     * Channel id used both when registering the channel and when building each notification; the
     * two must match, or on API 26+ the notification is posted to a channel that does not exist
     * and is not shown.
     */
    private val CHANNEL_ID = "REMOTE_LEV_NOTIFICATION_CHANNEL"
    /**
     * Fixed id for every remote notification, so each new one replaces the previous one still on
     * screen rather than stacking.
     */
    private val LEV_NOTIFICATION_ID = 100
    /**
     * Set once by initEnvironment during construction and read by initLongRangeRemote; being
     * lateinit, it must be assigned before that read.
     */
    private lateinit var environment: Environment
    /**
     * Holds only the lambda from the latest refreshData call. A later call overwrites it, so a
     * response that arrives afterwards is delivered to the newer caller; until the first refresh
     * it is null and results only reach post.
     */
    private var getLRRVehicleInformationCallback: ((ResultEvent<LRRVehicleInformationMYM>) -> Unit)? =
        null

    /**
     * Last converted result, from the shared callback or from saveLevVehicleInformation;
     * getLevVehicleInformation does not read it.
     */
    private var vehicleInfo: LRRVehicleInformationMYM? = null

    /**
     * Single callback object shared by every refreshData call; it has no initializer, so it must
     * be assigned in init, after the facade has been configured.
     */
    var callback: LRRVehicleInformationCallback

    /**
     * Order matters: initEnvironment must run before initLongRangeRemote because configureLRR
     * reads the lateinit environment. If swapped, that read would throw inside the try and only be
     * logged, leaving the link unconfigured.
     */
    init {
        createNotificationChannel()
        initEnvironment()
        initLongRangeRemote()
        callback = object : LRRVehicleInformationCallback {
            // Handles data served from cache with the same completeness check as onSuccess. Apart
            // from logging, the only difference is that the success event gets the extra null and
            // true arguments.
            override fun onCachedData(lrrVehicleInformation: LRRVehicleInformation?) {
                Logger.get().i(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass,
                    "LevRemoteServiceMangerDataSourceImpl",
                    "refreshData.LRRGetVehicleInformationCallback.onCachedData",
                    "RemoteLev - onCachedData "
                )

                // A result counts only when electric info, fuel info, the charging info and the
                // preconditioning info are all present. Otherwise nothing is stored, the lambda is
                // not called and no event is posted, so a caller waiting on the lambda gets no
                // answer for this response.
                if (lrrVehicleInformation?.electricEnergyInformation != null &&
                    lrrVehicleInformation?.fuelEnergyInformation != null
                ) {
                    if (lrrVehicleInformation?.electricEnergyInformation?.chargingInfo != null &&
                        lrrVehicleInformation?.precondInformation != null
                    ) {
                        vehicleInfo = lrrVehicleInformation.toMym()
                        getLRRVehicleInformationCallback?.invoke(
                            ResultEvent.Success(vehicleInfo!!)
                        )

                        post(RemoteSuccessEvent(lrrVehicleInformation, null, true))
                    }
                }
            }

            // Example: a null error gives code -1, so the title is "[-1] Erreur inconnue" and the
            // description is null. The lambda then receives a Failure with a null code, while the
            // event gets -1.
            override fun onFailure(error: LRRError?) {
                Logger.get().e(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass,
                    "LevRemoteServiceMangerDataSourceImpl",
                    "refreshData.LRRGetVehicleInformationCallback.onFailure",
                    "RemoteLev - onFailure  : " + error.toString()
                )

                // A 404 whose message mentions Trips is dropped silently: no lambda call and no
                // failure event.
                if (error?.code == 404
                    && error.message.contains("Trips")) return

                val title = getCommonError(error?.code ?: -1, error)
                val desc = getCommonErrorDescription(error?.code ?: -1, error)

                getLRRVehicleInformationCallback?.invoke(ResultEvent.Failure(error?.code, title))
                post(RemoteFailureEvent(error?.code ?: -1, title, desc))
            }

            override fun onNeedOTP(lrrNeedOTPCallback: LRRNeedOTPCallback) {
                showPinDialog(lrrNeedOTPCallback)
            }

            override fun onSuccess(lrrVehicleInformation: LRRVehicleInformation?) {
                Logger.get().i(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass,
                    "LevRemoteServiceMangerDataSourceImpl",
                    "refreshData.LRRGetVehicleInformationCallback.onSuccess",
                    "RemoteLev - onSuccess"
                )

                if (lrrVehicleInformation?.electricEnergyInformation != null &&
                    lrrVehicleInformation?.fuelEnergyInformation != null
                ) {
                    if (lrrVehicleInformation.electricEnergyInformation?.chargingInfo != null &&
                        lrrVehicleInformation.precondInformation != null
                    ) {
                        vehicleInfo = lrrVehicleInformation.toMym()

                        getLRRVehicleInformationCallback?.invoke(
                            ResultEvent.Success(vehicleInfo!!)
                        )
                        post(RemoteSuccessEvent(lrrVehicleInformation))
                    }
                }
            }
        }
    }

    /**
     * Only replaces the local cache; it notifies no one and does not touch the facade.
     */
    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        vehicleInfo = levVehicleInformation
    }

    /**
     * force chooses refreshLEVInformation(true, ...) over getLEVInformation. Either way the answer
     * arrives through callback, which then invokes the lambda stored here.
     */
    override fun refreshData(
        force: Boolean,
        lrrVehicleInformationCallback: (ResultEvent<LRRVehicleInformationMYM>) -> Unit
    ) {
        getLRRVehicleInformationCallback = lrrVehicleInformationCallback
        if (force) {
            pimsFacadeDataSource.refreshLEVInformation(true, callback)
        } else {
            pimsFacadeDataSource.getLEVInformation(callback)
        }
    }

    /**
     * Reads and converts the vehicle info held by the RemoteServiceManager singleton, not the
     * vehicleInfo field of this class; returns null when the singleton has none.
     */
    override fun getLevVehicleInformation(): LRRVehicleInformationMYM? {
        return RemoteServiceManager.getInstance(context).vehicleInfo?.toMym()
    }

    /**
     * Only AuthentEnv.PROD maps to Environment.PROD; any other value gives PREPROD.
     */
    private fun initEnvironment() {
        environment = if (getEnvironment() === AuthentEnv.PROD) Environment.PROD
        else Environment.PREPROD
    }

    /**
     * Flavor names starting with prod, preprod or release all count as PROD. With the literal
     * shown, "releaseAP" starts with "release", so PROD is returned.
     */
    private fun getEnvironment(): AuthentEnv {
        val flavor = "releaseAP"
        return if (flavor.startsWith("prod") || flavor.startsWith("preprod")
            || flavor.startsWith("release")
        ) AuthentEnv.PROD else AuthentEnv.PREPROD
    }

    /**
     * Configures the facade in three steps: the environment, then the selected car's VIN, then the
     * process callback for remote operations and notifications.
     */
    private fun initLongRangeRemote() {
        Logger.get().d(
            this.javaClass, "LevRemoteServiceMangerDataSourceImpl",
            "initLongRangeRemote", "init Long Range Remote"
        )

        // A failure here is only logged; the VIN and the process callback are still configured
        // afterwards.
        try {
            pimsFacadeDataSource.configureLRR(environment)
        } catch (e: Exception) {
            Logger.get().e(
                this.javaClass,
                "LevRemoteServiceManagerDataSource", "initLongRangeRemote", e.message
            )
        }

        // The VIN is read from the selected car in the local database at construction time;
        // selecting another car later does not reconfigure it here.
        pimsFacadeDataSource.configureLRRVin(
            dbCarDataSource.getSelectedCarVin(),
            object : LongRangeRemoteCallback<Unit> {
                override fun onFailure(error: LRRError?) {
                    Logger.get().e(
                        this@LevRemoteServiceMangerDataSourceImpl.javaClass, " ",
                        "initLongRangeRemote : error - ", error?.message
                    )
                    UIUtils.showToast(
                        context, "initLongRangeRemote Error : " + error?.code + " - "
                                + error?.message, Toast.LENGTH_LONG
                    )
                    // Every failure shows a long toast with code and message; code 2301
                    // additionally posts UserTokenInvalidEvent.
                    if (error?.code == 2301) {
                        post(UserTokenInvalidEvent())
                    }
                }

                // Nullable here, unlike the other OTP callbacks; a null request is ignored.
                override fun onNeedOTP(lrrNeedOTPCallback: LRRNeedOTPCallback?) {
                    lrrNeedOTPCallback?.let { showPinDialog(it) }
                }

                override fun onSuccess(result: Unit?) {
                    Logger.get().d(
                        this@LevRemoteServiceMangerDataSourceImpl.javaClass, " ",
                        "initLongRangeRemote", "configureVin->onSuccess"
                    )
                }
            })

        // State changes and connection loss are only toasted and logged, and failures are only
        // logged; received notifications are also shown as a system notification.
        pimsFacadeDataSource.setProcessCallback(object : LRROperationCallback {
            override fun didReceiveRequestProcessState(
                correlationID: String,
                stateCode: Int,
                description: String
            ) {
                UIUtils.showToast(
                    context,
                    "didReceiveRequestProcessState : correlationID = " + correlationID
                            + " stateCode = " + stateCode + " description = " + description,
                    Toast.LENGTH_SHORT
                )
                Logger.get().d(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass, "LevRemoteServiceMangerDataSourceImpl",
                    "didReceiveRequestProcessState",
                    "correlationID = " + correlationID + " stateCode = "
                            + stateCode + " description = " + description
                )
            }

            override fun onSuccess() {
                Logger.get().d(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass,
                    "LevRemoteServiceMangerDataSourceImpl", "onSuccess",
                    "setProcessCallback : Success"
                )
            }

            override fun onFailure(error: LRRError) {
                Logger.get().d(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass, "LevRemoteServiceMangerDataSourceImpl",
                    "onFailure", "setProcessCallback - error "
                            + error?.code + " : " + error?.message
                )
            }

            override fun didReceiveLRRNofitication(lrrNotification: LRRNotification) {
                UIUtils.showToast(context, "didReceiveLRRNofitication!", Toast.LENGTH_SHORT)
                showNotification(lrrNotification, LEV_NOTIFICATION_ID)
                Logger.get().d(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass, "LevRemoteServiceMangerDataSourceImpl",
                    "didReceiveLRRNofitication", lrrNotification.name
                )
            }

            override fun didReceiveConnectionLost(lrrError: LRRError) {
                UIUtils.showToast(
                    context,
                    "didReceiveConnectionLost : codeError = " + lrrError.code
                            + " descriptionError = " + lrrError.message,
                    Toast.LENGTH_SHORT
                )
                Logger.get().d(
                    this@LevRemoteServiceMangerDataSourceImpl.javaClass, "LevRemoteServiceMangerDataSourceImpl",
                    "didReceiveConnectionLost", "codeError = " + lrrError.code +
                            " descriptionError = " + lrrError.message
                )
            }

            override fun onNeedOTP(lrrNeedOTPCallback: LRRNeedOTPCallback) {
                showPinDialog(lrrNeedOTPCallback)
            }
        })
    }

    /**
     * Registers the channel again before notifying, so it exists whenever a notification is built;
     * registering an existing channel id does not create a second one. The title comes from
     * RemoteServiceManager.getNotificationTitle for the received value.
     */
    protected fun showNotification(
        lrrNotification: LRRNotification,
        notificationID: Int
    ) {
        createNotificationChannel()
        NotificationManagerCompat.from(context).also {
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(2131231861)
                .setContentTitle(RemoteServiceManager.getNotificationTitle(context, lrrNotification)).setPriority(
                    NotificationCompat.PRIORITY_DEFAULT)

            it.notify(notificationID, builder.build())
        }

        Logger.get().d(
            this.javaClass, "LevRemoteServiceMangerDataSourceImpl",
            "showNotification", lrrNotification.name
        )
    }

    /**
     * Called from init and again before each notification.
     */
    private fun createNotificationChannel() {
        Logger.get().d(
            this.javaClass, "LevRemoteServiceMangerDataSourceImpl",
            "createNotificationChannel", "init Notification channel"
        )
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(2131887418)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * No dialog is shown here: the OTP callback is wrapped in OnNeedOTPEvent and passed to post,
     * so whoever handles that event must complete the OTP step.
     */
    private fun showPinDialog(lrrNeedOTPCallback: LRRNeedOTPCallback) {
        Logger.get().i(
            this.javaClass,
            "LevRemoteServiceMangerDataSourceImpl", "showPinDialog", "onNeedOTP"
        )

        post(OnNeedOTPEvent(lrrNeedOTPCallback))
    }

    /**
     * Maps a remote error code to a localized title. 2204 defers to the server subcode, so a
     * ServerError with status 503 returns the 503 text from getServerErrorMessage. Any unmapped
     * code, for instance 42, gives "[42] Erreur inconnue".
     */
    private fun getCommonError(errorCode: Int, lrrError: LRRError?): String {
        return when (errorCode) {
            1 -> context.getString(2131887315)
            2000 -> context.getString(2131887424)
            2329 -> context.getString(2131887322)
            2337 -> context.getString(2131887330)
            2338 -> context.getString(2131887331)
            900 -> context.getString(2131887344)
            901 -> context.getString(2131887345)
            902 -> context.getString(2131887346)
            903 -> context.getString(2131887347)
            904 -> context.getString(2131887348)
            905 -> context.getString(2131887349)
            2201 -> context.getString(2131887425)
            2202 -> context.getString(2131887426)
            2203 -> context.getString(2131887428)
            2204 -> getServerErrorMessage(
                getSubcodeFromLRRError(
                    lrrError
                )
            )

            else -> "[" + errorCode + "] " + "Erreur inconnue"
        }
    }

    /**
     * Subcode -1, produced when the error carries no usable subcode, falls to the else branch and
     * gives "[-1] Erreur Serveur inconnue". 2337 maps to the same resource as code 2337 in
     * getCommonError.
     */
    private fun getServerErrorMessage(subcode: Int): String {
        return when (subcode) {
            300 -> context.getString(2131887429)
            400 -> context.getString(2131887333)
            404 -> context.getString(2131887334)
            420 -> context.getString(2131887335)
            2337 -> context.getString(2131887330)
            422 -> context.getString(2131887336)
            423 -> context.getString(2131887337)
            500 -> context.getString(2131887338)
            501 -> context.getString(2131887339)
            502 -> context.getString(2131887340)
            503 -> context.getString(2131887341)
            504 -> context.getString(2131887342)
            505 -> context.getString(2131887343)
            else -> "[" + subcode + "] Erreur Serveur inconnue"
        }
    }

    /**
     * A ServerError supplies its status, and ChargingResponse and PreconditioningResponse supply
     * their code; a null error or any other error type stays at -1.
     */
    private fun getSubcodeFromLRRError(lrrError: LRRError?): Int {
        var subcode = -1
        if (lrrError != null) {
            if (lrrError is LRRError.ServerError) {
                subcode = lrrError.status
                Logger.get().d(
                    this.javaClass, "MYM", "getSubcodeFromLRRError",
                    "subcode from ServerError= $subcode"
                )
            } else if (lrrError is LRRError.ChargingResponse) {
                subcode = lrrError.code
                Logger.get().d(
                    this.javaClass, "MYM", "getSubcodeFromLRRError",
                    "subcode from ChargingResponse= $subcode"
                )
            } else if (lrrError is LRRError.PreconditioningResponse) {
                subcode = lrrError.code
                Logger.get().d(
                    this.javaClass, "MYM", "getSubcodeFromLRRError",
                    "subcode from PrecondingResponse= $subcode"
                )
            } else {
                Logger.get().d(
                    this.javaClass, "MYM", "getSubcodeFromLRRError",
                    "subcode to -1 cause lrrError = $lrrError"
                )
            }
        }
        return subcode
    }

    /**
     * Only 904, 2202 and 2204 have descriptions. Every other code, including -1, returns null, and
     * the failure event is then built with a null description.
     */
    private fun getCommonErrorDescription(errorCode: Int, lrrError: LRRError?): String? {
        return when (errorCode) {
            904 -> context.getString(2131887380)
            2202 -> context.getString(2131887427)
            2204 -> getServerErrorDescription(getSubcodeFromLRRError(lrrError))
            else -> null
        }
    }

    /**
     * Only subcodes 300, 422, 503, 504 and 505 yield a description; others give null rather than a
     * fallback text, unlike the message lookup.
     */
    private fun getServerErrorDescription(subCode: Int): String? {
        return when (subCode) {
            300 -> context.getString(2131887430)
            422 -> context.getString(2131887436)
            503 -> context.getString(2131887377)
            504 -> context.getString(2131887378)
            505 -> context.getString(2131887379)
            else -> null
        }
    }

    /**
     * Converts the MYM preconditioning info back with toMMX and asks RemoteServiceManager for the
     * next preconditioning relative to the current time; a null input is passed on as null.
     */
    override fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String? {
        return RemoteServiceManager.getNextPrecondFromPrecondInfo(context,
            lRRPrecondInformationMYM?.toMMX(), Calendar.getInstance().time)
    }
}
