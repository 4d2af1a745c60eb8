/*
 * Gathers maintenance data for the selected car from a set of repositories and offers many thin
 * pass-throughs to car, dealer, unit, parameter and preference settings for the maintenance
 * screens. The main read path starts in getMaintenanceForCar, which builds a
 * MaintenanceRequestData. getVehicleMaintenanceInfo then picks the cache or a network fetch, and a
 * network fetch goes to callPCDFLow or callOVFlow depending on the brand check. The read and
 * update paths return nothing; results reach the caller only through callback objects, and the PCD
 * flow also writes steps, technical checks and the last-update date to the repository. Marking a
 * step performed or not performed works the same way: the server call comes first, then the
 * caller's step object is changed in place and saved before the callback fires, and register and
 * unregister attach and detach the repository's event bus.
 */
package com.peldeto.mym.maintenance.domain.usecases

import android.text.TextUtils
import android.util.Log

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.isConnectedCar
import com.base.utils.isO2CEligible
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.impl.service.FailureHandler
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import com.peldeto.mym.maintenance.domain.repositories.MaintenanceRepository
import com.peldeto.mym.maintenance.framework.callback.FetchNewTripsCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceCarDataFetchCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceDataFetchCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOVRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenancePCDRepoCallback
import com.peldeto.mym.maintenance.framework.callback.PerformRemoveMaintenance
import com.peldeto.mym.maintenance.framework.callback.RemoveMaintenanceRepoCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchUseCaseCallback
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.maintenance.utils.MaintenanceUtils
import com.peldeto.mym.maintenance.view.model.APIError
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.MMXCarHelper

import java.text.NumberFormat
import java.util.Date

import retrofit2.Response

/**
 * Holds no maintenance data of its own apart from a time limit read at construction; every result
 * comes from the injected repositories. Several repositories are public vals, so callers can reach
 * them directly as well as through the wrapper methods below.
 */
class MaintenanceUseCase(
    private val maintenanceRepository: MaintenanceRepository,
    private val carRepository: CarRepository,
    private val userRepository: UserRepository,
    private val preferenceRepository: UserPreferenceRepository,
    val carHelperRepository: CarHelperRepository,
    val resourcesRepository: ResourcesRepository,
    val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository,
    val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    val sharedPreferenceRepository: SharedPreferenceRepository,
    val salesforceManagerRepository: SalesforceManagerRepository,
    val unitServiceRepository: UnitServiceRepository,
    val parametersRepository: ParametersRepository,
    val cultureConfigurationRepository: CultureConfigurationRepository,
    val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    val dealerRepository: DealerRepository
) : EventBusUseCase {

    private val PREF_LAST_UPDATE_MILEAGE = "PREF_MaintenanceStepDAO_LAST_UPDATE_MILEAGE"

    /**
     * Read once when the use case is built, so later changes in the resources repository do not
     * affect this instance. It is passed to MaintenanceUtils.reloadFromBO together with the stored
     * last-update date.
     */
    private var timelimitGetUserCarMaintenanceInfo = resourcesRepository.getTimeLimit()

    /**
     * Does nothing and calls no callback when no car is selected. The vin argument is used only to
     * look up the last car info; the request always carries the selected car's vin, so the two are
     * expected to match.
     */
    suspend fun getMaintenanceForCar(
        vin: String,
        isConnected: Boolean,
        maintenanceDataFetchCallback: MaintenanceDataFetchCallback
    ) {
        val isOV = getCurrentBrandUseCase.isOV()
        val email = userRepository.getUserEmail()

        val selectedCar = carRepository.getSelectedCar()
        val lastCarInfo: CarInfoMyM? = carHelperRepository.getLastCarInfo(vin)

        if (selectedCar != null) {
            // The selected car is fetched again for this check; a null car counts as not using
            // smart apps.
            val isCarUsingSmartApps =
                carRepository.getSelectedCar()?.let { carHelperRepository.isCarUsingSmartApps(it) } ?: false
            val data: MaintenanceRequestData
            // Both conditions must hold: the car uses smart apps and stored car info exists.
            // Otherwise the request falls back to the selected car's own mileage.
            if (isCarUsingSmartApps && lastCarInfo != null) {
                // Built from the recorded car info: its mileage is converted to Long, and its
                // date, next-maintenance days and distance and passed flag go into the request,
                // together with the preferred APV dealer's rrdi and sitegeo.
                data = MaintenanceRequestData(
                    email,
                    selectedCar.vin,
                    DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV),
                    lastCarInfo.mileage.toLong(),
                    lastCarInfo.dateInfo,
                    lastCarInfo.nextMaintenanceDays,
                    lastCarInfo.nextMaintenanceDistance,
                    lastCarInfo.maintenancePassed,
                    DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV)
                )
            } else {
                // Fallback request: the selected car's mileage, the current time as the date, -1
                // for both next-maintenance values and false for the passed flag.
                data = MaintenanceRequestData(
                    email,
                    selectedCar.vin,
                    DealerHelper.getPreferedDealerRrdi(EnumBusiness.APV),
                    selectedCar.mileage,
                    Date(),
                    -1,
                    -1,
                    false,
                    DealerHelper.getPreferedDealerSitegeo(EnumBusiness.APV)
                )
            }

            // The mileage placed in the request by either branch is the value
            // getVehicleMaintenanceInfo compares with the last stored mileage. If the two branches
            // carry different mileages, switching branches between calls can force a reload on its
            // own.
            getVehicleMaintenanceInfo(
                isOV,
                data,
                isConnected,
                maintenanceDataFetchCallback
            )
        }
    }

    /**
     * Chooses between the server and the cache. A server fetch happens when reloadFromBO returns
     * true for the date stored under REQUEST_GET_MAINTENANCE for this vin, or when the request
     * mileage differs from the last stored mileage. For example, a stored 42000 and a request of
     * 42150 force a fetch even inside the time limit. Otherwise the cached MaintenanceBO goes to
     * getMaintenancePCDSuccess.
     */
    internal suspend fun getVehicleMaintenanceInfo(
        isOv: Boolean,
        requestData: MaintenanceRequestData,
        isConnected: Boolean,
        maintenanceDataFetchCallback: MaintenanceDataFetchCallback
    ) {
        // The date and the stored mileage are both keyed by vin, so each car has its own freshness
        // state.
        var lastUpdateDate = maintenanceRepository.getDateLastUpdateForCar(
            MaintenanceConstants.REQUEST_GET_MAINTENANCE,
            requestData.vin
        )

        if (MaintenanceUtils.reloadFromBO(
                lastUpdateDate,
                timelimitGetUserCarMaintenanceInfo
            ) || requestData.mileage != maintenanceRepository.getLastUpdateMileage(
                requestData.vin
            )
        ) {
            if (isConnected) {
                // The brand check picks the flow. OV brands go through callOVFlow and the OV
                // callbacks; all other brands go through callPCDFLow and the PCD callbacks.
                if (!isOv) {
                    callPCDFLow(requestData, maintenanceDataFetchCallback)
                } else {
                    Log.i("", "isOV")
                    callOVFlow(requestData, maintenanceDataFetchCallback)
                }
            } else {
                Logger.get().e(
                    MaintenanceUseCase::class.java,
                    " ",
                    "getVehicleMaintenanceInfo : Exception - ",
                    "Exception :  Check Your Network Connection"
                )
            }

        } else {
            // On the cache path, any exception thrown while reading the cache is caught and
            // reported as an ERROR_UNEXPECTED APIError for this vin. This is the same error sent
            // when nothing is cached.
            try {
                val bo = maintenanceRepository.getCachedMaintenance(
                    requestData.email,
                    requestData.vin
                );
                if (bo != null) {
                    // The cached BO is wrapped in a success event only to be read back out; the
                    // event's maintenanceBO is what reaches the callback.
                    val offlineSuccessObj =
                        BOGetVehicleMaintenanceInfoSuccessEvent(requestData.vin, bo);

                    if (offlineSuccessObj.maintenanceBO != null) {
                        maintenanceDataFetchCallback.getMaintenancePCDSuccess(offlineSuccessObj.maintenanceBO);

                    } else {
                        Logger.get().e(
                            MaintenanceUseCase::class.java,
                            " ",
                            "getVehicleMaintenanceInfo : error - ",
                            "offlineSuccessObj is null"
                        )
                    }
                } else {
                    Logger.get().e(
                        MaintenanceUseCase::class.java,
                        " ",
                        "getVehicleMaintenanceInfo : error - ",
                        "offline Obj Error"
                    )
                    // A missing cache entry reaches the caller as an unexpected error with an
                    // empty label and no error or warning codes.
                    maintenanceDataFetchCallback.getMaintenancePCDError(
                        APIError(
                            requestData.vin,
                            APIError.ERROR_UNEXPECTED,
                            "",
                            null,
                            null
                        )
                    )
                }

            } catch (ex: Exception) {
                Logger.get().e(
                    MaintenanceUseCase::class.java,
                    " ",
                    "getVehicleMaintenanceInfo : Exception - ",
                    "Exception : " + ex.localizedMessage
                )
                maintenanceDataFetchCallback.getMaintenancePCDError(
                    APIError(
                        requestData.vin,
                        APIError.ERROR_UNEXPECTED,
                        "",
                        null,
                        null
                    )
                )
            }
        }
    }

    /**
     * Asks the repository for the PCD maintenance response. The anonymous callback checks the
     * response, updates the stored steps and technical checks, and reports to the caller. Every
     * failure path goes through the object's own getMaintenancePCDError, which turns the error
     * event into an APIError.
     */
    internal suspend fun callPCDFLow(
        requestData: MaintenanceRequestData,
        maintenanceDataFetchCallback: MaintenanceDataFetchCallback
    ) {

        maintenanceRepository.getPCDMaintenanceForCar(
            requestData,
            object : MaintenancePCDRepoCallback {
                override fun getMaintenancePCDSuccess(response: Response<BOResponse<GetMaintenanceInfo>>) {
                    // FailureHandler.checkNoError receives the HTTP success flag, the body, the
                    // error body and an error event for this vin. When the body is null, no check
                    // runs, success stays null and the let below does nothing, so the caller gets
                    // no callback.
                    val success = response.body()?.let { body ->
                        FailureHandler.checkNoError(
                            response.isSuccessful,
                            body,
                            response.errorBody(),
                            BOGetVehicleMaintenanceInfoErrorEvent(requestData.vin)
                        )
                    }

                    success?.let { success_noerror ->
                        if (!success_noerror)
                            getMaintenancePCDError(
                                BOGetVehicleMaintenanceInfoErrorEvent(
                                    requestData.vin
                                )
                            )
                        else {
                            if (response.body() != null && success_noerror) {
                                // Warning 1014: cached maintenance data is dropped and an error is reported
                                val notActivated =
                                    response.body()?.warnings?.containsKey(
                                        1014.toString()
                                    ) ?: false
                                if (response.body()?.warnings != null && notActivated) {
                                    maintenanceRepository.deleteMaintenanceStepDAO(
                                        requestData
                                    )
                                    maintenanceRepository.deleteMaintenanceTechnicalCheckDAO(
                                        requestData
                                    )
                                    getMaintenancePCDError(
                                        BOGetVehicleMaintenanceInfoErrorEvent(
                                            requestData.vin
                                        )
                                    )
                                } else {
                                    try {
                                        // fetchMaintenanceBO builds the BO from the response's
                                        // success payload. Any exception from it or from the
                                        // writes below is caught further down and reported as this
                                        // vin's maintenance info error.
                                        val maintenanceBO = maintenanceRepository.fetchMaintenanceBO(
                                            response.body()?.success,
                                            requestData
                                        );
                                        // The last-update date is stamped right after the BO is
                                        // built and before anything is stored, so the next
                                        // getVehicleMaintenanceInfo call measures the time limit
                                        // from this fetch.
                                        maintenanceRepository.setDateLastUpdateForCar(
                                            MaintenanceConstants.REQUEST_GET_MAINTENANCE,
                                            requestData.vin
                                        )

                                        // Steps are stored only when a BO was built. A null BO
                                        // skips this step but still reaches the success callback
                                        // as null.
                                        maintenanceBO?.let { maintenanceBO ->
                                            maintenanceRepository.insertDataMaintenanceStepDAO(
                                                requestData,
                                                maintenanceBO
                                            )
                                        }

                                        // Old technical checks are cleared first so the bulk
                                        // insert below leaves only the checks from this response.
                                        // When the response has no technicalChecks list, the
                                        // stored checks end up empty.
                                        maintenanceRepository.deleteMaintenanceTechnicalCheckDAO(
                                            requestData
                                        )
                                        if (maintenanceBO?.technicalChecks != null) {
                                            maintenanceRepository.bulkInsertUpdateTechnicalCheckDAO(
                                                requestData,
                                                maintenanceBO
                                            );
                                        }
                                        maintenanceDataFetchCallback.getMaintenancePCDSuccess(
                                            BOGetVehicleMaintenanceInfoSuccessEvent(
                                                requestData.vin,
                                                maintenanceBO
                                            ).maintenanceBO
                                        );
                                    } catch (ex: Exception) {
                                        // The catch keeps an exception from parsing or a database
                                        // write from propagating out of this callback; the caller
                                        // gets the vin's error event instead.
                                        getMaintenancePCDError(
                                            BOGetVehicleMaintenanceInfoErrorEvent(
                                                requestData.vin
                                            )
                                        )
                                    }
                                }

                            }
                        }
                    }
                }

                // Called both by the repository and by the code above. It copies the vin, code,
                // label, error codes and warning codes into an APIError for the caller.
                override fun getMaintenancePCDError(boMaintenancePCDError: BOGetVehicleMaintenanceInfoErrorEvent) {
                    Log.i("", "Error : " + (boMaintenancePCDError.errorCode));
                    maintenanceDataFetchCallback.getMaintenancePCDError(APIError(
                         boMaintenancePCDError.vin,
                         boMaintenancePCDError.errorCode,
                         boMaintenancePCDError.errorLabel,
                         boMaintenancePCDError.errorCodes,
                         boMaintenancePCDError.warningCodes
                    ))
                }
            })
    }

    /**
     * OV responses and errors are passed to the caller unchanged. Unlike the PCD flow, this method
     * stores nothing and sets no last-update date.
     */
    internal suspend fun callOVFlow(
        requestData: MaintenanceRequestData,
        maintenanceDataFetchCallback: MaintenanceDataFetchCallback
    ) {
        maintenanceRepository.getOVMaintenanceForCar(requestData,
            object : MaintenanceOVRepoCallback {
                override fun getMaintenanceOVSuccess(boMaintenanceOVSuccess: MaintenanceInfoOV) {
                    Log.i("", "Success : " + boMaintenanceOVSuccess.interventions.size);
                    maintenanceDataFetchCallback.getMaintenanceOVSuccess(boMaintenanceOVSuccess);
                }

                override fun getMaintenanceOVError(boMaintenanceOVError: BOMaintenanceInfoOVErrorEvent) {
                    Log.i("", "Failure : " + boMaintenanceOVError.errorCode);
                    maintenanceDataFetchCallback.getMaintenanceOVError(boMaintenanceOVError)
                }
            })

    }

    /**
     * A null list from the repository also gives 0, so callers never receive null despite the
     * nullable return type.
     */
    fun getMinOperationPriceForAlert(
        alertCode: String,
        email: String,
        vin: String
    ): Int? {
        // The result is 0 when there are no operations or no packages. Otherwise it is the lowest
        // package price across all operations. For example, prices 30, 20, 25 give 20.
        return maintenanceRepository.getMinOperationPriceForAlert(alertCode, email, vin)
            ?.flatMap { it.packages.orEmpty() }
            ?.minOfOrNull { it.price } ?: 0
    }

    fun getLastUserOperation(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: List<String>
    ): MutableList<OperationBO>? {
        // toMutableList makes a new list the caller can change without touching the repository's
        // list; a null list stays null.
        return maintenanceRepository.getLastUserOperation(email, vin, type, filterAlertCodes)?.toMutableList()
    }

    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        return maintenanceRepository.getLastUserCarMaintenanceInfo(email, vin)
    }

    fun getLastUserCarMaintenanceInfoOV(email: String, vin: String): MaintenanceInfoOV? {
        return maintenanceRepository.getLastUserCarMaintenanceInfoOV(email, vin)
    }

    /**
     * Nothing is returned to the caller; both callbacks only log the success or error event.
     */
    suspend fun getOperations(email: String, vinId: String, dealerSiteGo: String, store: Boolean) {
        maintenanceRepository.getOperations(email, vinId, dealerSiteGo, store, object :
            MaintenanceOperationRepoCallback {
            override fun getMaintenanceOperationSuccess(response: BOReloadOperationsSuccessEvent) {
                Log.i("", "Success $response");
            }

            override fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent) {
                Log.i("", "Error $operationErrorEvent");
            }
        })
    }

    /**
     * Removes the performed record on the server, then resets the same stepBO object the caller
     * passed and saves it, so anything holding that object sees the change. A failed check goes to
     * getRemoveMaintenanceError; a null response body ends with no callback.
     */
    suspend fun removeMaintenancePerformed(
        email: String, vin: String,
        stepBO: AbstractMaintenanceBO, removeMaintenanceCallback: PerformRemoveMaintenance
    ) {
        // The type sent to the server depends on class and category: a MaintenanceStepBO with
        // category 5 gives "c_pas", any other MaintenanceStepBO gives "pas", and every other
        // AbstractMaintenanceBO gives "control".
        val type =
            if (stepBO is MaintenanceStepBO) {
                if (stepBO.category == 5) "c_pas" else "pas"
            } else {
                "control"
            }

        maintenanceRepository.removeMaintenance(email, vin, stepBO, type,
            object : RemoveMaintenanceRepoCallback {
                override fun getRemoveMaintenanceSuccess(response: Response<BOResponse<SimpleResponse>>) {
                    Log.i("", "Success $response")
                    val success = response.body()?.let { body ->
                        FailureHandler.checkNoError(
                            response.isSuccessful,
                            body,
                            response.errorBody(),
                            BORemoveMaintenancePerformedErrorEvent(vin)
                        )
                    }

                    success?.let { success_noerror ->
                        if (!success_noerror)
                            removeMaintenanceCallback.getRemoveMaintenanceError(
                                BORemoveMaintenancePerformedErrorEvent(
                                    vin
                                )
                            )
                        else {
                            // The reset values mark the step as not performed: cost -1.0, no
                            // comment and id -1. They are set before saving, so the stored copy
                            // matches the object.
                            stepBO.performedCost = -1.0f
                            stepBO.isPerformed = false
                            stepBO.performedComment = null
                            stepBO.performedId = -1
                            if (stepBO is MaintenanceStepBO) {
                                maintenanceRepository.updateMaintenanceStepPerformed(
                                    email,
                                    vin,
                                    stepBO
                                )
                            } else {
                                // Any stepBO that is not a MaintenanceStepBO must be a
                                // TechnicalCheckBO, or this cast throws ClassCastException inside
                                // the callback.
                                maintenanceRepository.insertOrUpdateTechicalCheck(
                                    stepBO as TechnicalCheckBO,
                                    email
                                )
                            }
                            val boRemoveMaintenancePerformedSuccessEvent =
                                BORemoveMaintenancePerformedSuccessEvent(
                                    vin,
                                    stepBO
                                )
                            // The success event carries the stepBO that has already been reset.
                            removeMaintenanceCallback.getRemoveMaintenanceSuccess(
                                boRemoveMaintenancePerformedSuccessEvent

                            )
                        }
                    }
                }

                // Passes the repository's error event to the caller unchanged.
                override fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent) {

                    Log.i("", "Error $operationErrorEvent")
                    removeMaintenanceCallback.getRemoveMaintenanceError(operationErrorEvent)
                }
            })
    }

    fun getO2CAllAlerts(vin: String): List<AlertBO> {
        return maintenanceRepository.getO2CAllAlerts(vin)
    }

    fun getSelectedCar(): UserCarMergeBO? {
        return carRepository.getSelectedCarMMX()
    }

    fun getUserEmailId(): String {
        return userRepository.getUserEmail()
    }

    fun getCarIsInOrder(): Boolean {
        // Checks the selected car; with none selected the car is not in order.
        return getSelectedCar()?.let { MMXCarHelper.isCarInOrder(it) } ?: false
    }

    /**
     * Null when no car is selected or the selected car has no MMX form; otherwise it is
     * isO2CEligible's answer.
     */
    fun getO2CEligibility(): Boolean? {
        return carRepository.getSelectedCar()?.let {
            it.toMMX()?.let { isO2CEligible(it) }
        }
    }

    /**
     * Follows the same null rules as getO2CEligibility, using isConnectedCar.
     */
    fun getConnectedCar(): Boolean? {
        return carRepository.getSelectedCar()?.let {
            it.toMMX()?.let { isConnectedCar(it) }
        }
    }

    fun getCurrentAlerts(vin: String): List<AlertBO> {
        return carProtocolStrategyServiceRepository.getCurrentAlerts(vin)
    }

    fun getAlertTitle(vin: String, alertBO: AlertBO): String {
        return carProtocolStrategyServiceRepository.getAlertTitle(vin, alertBO)
    }

    /**
     * A null car returns false without calling the repository; otherwise the repository's result
     * is returned.
     */
    fun updateUserCar(userCarMYM: UserCarMYM?): Boolean {
        return userCarMYM?.let {
            carRepository.updateCar(userCarMYM)
        } ?: false
    }

    /**
     * Maps the repository's ResultEvent to the callback: Success passes its value and Failure
     * passes its error code.
     */
    fun fetchNotificationFromSendToCar(
        maintenanceCarDataFetchCallback: MaintenanceCarDataFetchCallback
    ) {
        maintenanceRepository.fetchSendCarDataNotification {
            when (it) {
                is ResultEvent.Success -> {
                    maintenanceCarDataFetchCallback.getMaintenanceSuccess(
                        it.value
                    )
                }
                is ResultEvent.Failure -> {
                    maintenanceCarDataFetchCallback.getMaintenanceError(it.errorCode)
                }
            }
        }
    }

    /**
     * Only a Success result reaches the callback, always with true; a Failure produces no call.
     */
    fun fetchNewTrips(fetchNewTripsCallback: FetchNewTripsCallback){
        maintenanceRepository.fetchNewTrip {
            when (it) {
                is ResultEvent.Success -> {
                    fetchNewTripsCallback.getNewTripSuccess(true)
                }
                is ResultEvent.Failure -> {}
            }
        }
    }

    /**
     * Paired with setWelComeFlag; both use the welcome timeline flag in shared preferences.
     */
    fun getWelComeFlag(): Boolean {
        return sharedPreferenceRepository.isWelcomeTimeline
    }

    fun setWelComeFlag(welcomeTimeLine: Boolean) {
        sharedPreferenceRepository.setWelcomeTimeline(welcomeTimeLine)
    }

    fun sendMileageToSalesForce(mileage: String) {
        salesforceManagerRepository.sendRealMileageSalesForce(mileage)
    }

    fun getUserPreference(email: String, preferenceKey: String): String? {
        return preferenceRepository.getUserPreference(preferenceKey)
    }

    fun updateUserPreference(email: String, preferenceKey: String, preferenceValue: String) {
        preferenceRepository.updateUserPreference(preferenceKey, preferenceValue)
    }

    /**
     * Distance, number and age formatting is handed entirely to the unit service.
     */
    fun getRoundedDistanceWithUnit(mileage: Float): String {
        return unitServiceRepository.getRoundedDistanceWithUnit(mileage)
    }

    fun getNumberFormatNoDec(): NumberFormat {
        return unitServiceRepository.getNumberFormatNoDec()
    }

    fun getFormattedYearsAndMonths(age: Float): String {
        return unitServiceRepository.getFormattedYearsAndMonths(age)
    }

    /**
     * Records the step as performed on the server at the given mileage and date, using the same
     * type mapping as removeMaintenancePerformed. On success, the passed stepBO is marked
     * performed, filled from the server's Performed record and saved before the caller is told.
     */
    fun performMaintenanceUpdateApi(email: String,
                                    vin: String,
                                    stepBO: AbstractMaintenanceBO,
                                    carMileage: Long,
                                    performedDate: Date,
                                    updateMaintenanceUseCaseCallback: UpdateMaintenancePerformedDataFetchUseCaseCallback) {

        val type = if (stepBO is MaintenanceStepBO) {
            if (stepBO.category == 5) "c_pas" else "pas"
        } else {
            "control"
        }

        maintenanceRepository.performMaintenanceUpdateApi(email,
            vin,
            stepBO,
            carMileage,
            performedDate,
            type,
            object : UpdateMaintenancePerformedDataFetchCallback{
                override fun getMaintenanceSuccess(response: Response<BOResponse<GetMaintenanceInfo.Performed>?>) {
                    val success = response.body()?.let { body ->
                        FailureHandler.checkNoError(
                            response.isSuccessful,
                            body,
                            response.errorBody(),
                            BOUpdateMaintenancePerformedErrorEvent(vin))
                    }

                    // On a failed check, the caller hears only about the mileage code.
                    // getMileageError receives whether the errors map contains ERROR_MILEAGE_CODE,
                    // so it gets false for other errors, and it is not called when the body or its
                    // errors map is null.
                    success?.let { successNoerror ->
                        if (!successNoerror) {
                            response.body()?.errors?.containsKey(
                                MaintenanceConstants.ERROR_MILEAGE_CODE.toString()
                            )
                                ?.let {
                                    updateMaintenanceUseCaseCallback.getMileageError(it)
                                }
                        }
                        else {
                            var performed = response.body()?.success
                            // isPerformed is set even when the success payload is null; in that
                            // case the id, comment and cost keep their previous values.
                            stepBO.isPerformed = true
                            performed?.let { it1 ->
                                stepBO.performedId = it1.id
                                stepBO.performedComment = it1.comments
                                stepBO.performedCost = it1.cost
                            }

                            if (stepBO is MaintenanceStepBO) {
                                maintenanceRepository.updateMaintenanceStepPerformed(
                                    email,
                                    vin,
                                    stepBO)
                            } else {
                                // As in removeMaintenancePerformed, a non-step BO must be a
                                // TechnicalCheckBO or this cast throws.
                                maintenanceRepository.insertOrUpdateTechicalCheck(stepBO as TechnicalCheckBO, email)
                            }
                            val updateSuccessEvent = BOUpdateMaintenancePerformedSuccessEvent(vin, stepBO)
                            // The response warnings and the event are passed to
                            // FailureHandler.parseBOWarnings before the event reaches the caller.
                            FailureHandler.parseBOWarnings(response.body()?.warnings, updateSuccessEvent)
                            updateMaintenanceUseCaseCallback.getMaintenanceSuccess(updateSuccessEvent)
                        }
                    }
                }

                // Passes the repository's error event to the caller unchanged.
                override fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent) {
                    updateMaintenanceUseCaseCallback.getMaintenanceError(event)
                }
            }
        )
    }

    /**
     * register attaches the repository's bus; call unregister when the caller stops listening.
     */
    override fun register() {
       maintenanceRepository.registerBus()
    }

    override fun unregister() {
        maintenanceRepository.unregisterBus()
    }

    fun isCitroen(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    /**
     * Either local activation short-circuits to true without asking the dealer repository, so in
     * that case every dealer counts as PRDV here.
     */
    fun isDealerPRDV(dealerBO: DealerBO): Boolean {
        return (isActivatedAndLocalPRDV() || isActivatedAndLocalForfait()) || dealerRepository.isDealerPRDV(dealerBO)
    }

    fun initAppointmentButtons(): Boolean {
       return false
    }

    /**
     * Activation needs a non-empty PRDV url or the native flag. This local check and
     * isActivatedAndCentralPRDV differ only in isCentralPRDV, so at most one of them is true.
     */
    fun isActivatedAndLocalPRDV(): Boolean {
        return (!TextUtils.isEmpty(sharedPreferenceRepository.prdvUrl) || sharedPreferenceRepository.isPrdvNative) && !sharedPreferenceRepository.isCentralPRDV
    }

    fun isActivatedAndCentralPRDV(): Boolean {
        return (!TextUtils.isEmpty(sharedPreferenceRepository.prdvUrl) || sharedPreferenceRepository.isPrdvNative) && sharedPreferenceRepository.isCentralPRDV
    }

    /**
     * Forfait uses the same split: a non-empty forfait url is required, and isCentralForfait
     * selects local or central, so at most one of the two is true.
     */
    fun isActivatedAndLocalForfait(): Boolean {
        return !TextUtils.isEmpty(parametersRepository.urlForfait()) && !parametersRepository.isCentralForfait
    }

    fun isActivatedAndCentralForfait(): Boolean {
        return !TextUtils.isEmpty(parametersRepository.urlForfait()) && parametersRepository.isCentralForfait
    }

    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isPrdvOnlyYou(): Boolean {
        return parametersRepository.isPrdvOnlyYou
    }

    /**
     * Reads the preferred dealer for the APV business, the same business whose rrdi and sitegeo go
     * into maintenance requests.
     */
    fun getPreferedDealer(): DealerBO? {
        return DealerHelper.getPreferedDealer(EnumBusiness.APV)
    }

    fun isDealerLocatorEnable(): Boolean {
        return sharedPreferenceRepository.isDealerLocatorEnable
    }

    fun getDistanceUnit(): String {
        return unitServiceRepository.getDistanceUnit()
    }

    /**
     * A null unit becomes an empty string.
     */
    fun defaultPriceUnit(): String {
        return unitServiceRepository.defaultPriceUnit().orEmpty()
    }

    fun getDistanceWithUnit(distanceInKM: Float): String {
        return unitServiceRepository.getDistanceWithUnit(distanceInKM)
    }

    /**
     * Null when no car is selected or the car has no MMX form.
     */
    fun isNoneCompatible(): Boolean? {
        return carRepository.getSelectedCar()?.let { it.toMMX()?.isNoneCompatible }
    }

    fun isPrefereTotal(): Boolean {
        return parametersRepository.isPrefereTotal
    }

    /**
     * This url getter and the ones below turn a null value into an empty string.
     */
    fun urlPrefereTotal(): String {
        return parametersRepository.urlPrefereTotal().orEmpty()
    }

    fun urlPreferTotalLogo(): String {
        return parametersRepository.urlPreferTotalLogo().orEmpty()
    }

    fun isPreTechnicalCheckEnabled(): Boolean? {
        return parametersRepository.isPreTechnicalCheckEnabled
    }

    fun urlCguControl(): String {
        return parametersRepository.urlCguControl().orEmpty()
    }

    fun urlMiddleware(): String {
        return parametersRepository.urlMiddleware().orEmpty()
    }

    fun telHelp(): String {
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun getPriceUnit(): String {
        return unitServiceRepository.getPriceUnit()
    }

    fun getUnconvertedDistance(distanceInKM: Float): Float{
        return unitServiceRepository.getUnconvertedDistance(distanceInKM)
    }

    fun getRoundedDistance(distanceInKM: Float): Long {
        return unitServiceRepository.getRoundedDistance(distanceInKM)
    }

    fun getFormattedPriceWithUnit(price: Float): String {
        return unitServiceRepository.getFormattedPriceWithUnit(price)
    }

    fun getSavedCountry(): String {
        return cultureConfigurationRepository.getSavedCountry().toString()
    }

    /**
     * Null when no car is selected; otherwise the eligibility repository decides.
     */
    fun isCEAEligible(): Boolean? {
        return carRepository.getSelectedCar()?.let {
            mymUserCarBOEligibilityRepository.isCEAEligible(it)
        }
    }

    /**
     * Reads the MMX selected car through getSelectedCar, unlike the checks above that use
     * carRepository.getSelectedCar; null when no car is selected.
     */
    fun isSmartAppsV1Compatible(): Boolean? {
        return getSelectedCar()?.isSmartAppsV1Compatible
    }

    fun isDealerSameCountry(dealerBO: DealerBO): Boolean {
        return dealerRepository.isDealerSameCountry(dealerBO)
    }

    fun isDealerERCS(dealerBO: DealerBO): Boolean {
        return dealerRepository.isDealerERCS(dealerBO)
    }

    fun isDealerRI(dealerBO: DealerBO): Boolean {
       return dealerRepository.isDealerRI(dealerBO)
    }

    /**
     * True when the dealer is not ERCS and at least one of these holds: not PRDV, in another
     * country, or RI. For example, a non-ERCS PRDV dealer in the same country that is not RI gives
     * false, while the same dealer abroad gives true. An ERCS dealer always gives false, and local
     * activation makes isDealerPRDV true for every dealer.
     */
    fun checkPRDVServiceAndCountry(dealerBO : DealerBO): Boolean {
        return (!isDealerERCS(dealerBO)
                && (!isDealerPRDV(dealerBO)
                || !isDealerSameCountry(dealerBO)
                || isDealerRI(dealerBO)))
    }

    fun getLastCarInfo(vin: String): CarInfoMyM? {
        return carHelperRepository.getLastCarInfo(vin)
    }

    /**
     * Handles nulls when ordering dates. A null date1 gives -1 even when date2 is also null, and a
     * null date2 with a non-null date1 gives 1. Two real dates use Date.compareTo, so an earlier
     * date1 gives a negative result.
     */
    fun compareMaintenanceDate(date1: Date?, date2: Date?): Int {
        return date1?.let { if (date2 == null) 1 else it.compareTo(date2) } ?: -1
    }

    fun isDIMBOAlertVisible(): Boolean {
        return sharedPreferenceRepository.isDIMBOAlertVisible
    }

    /**
     * Stores the flag that isDIMBOAlertVisible reads back.
     */
    fun setDIMBOAlertVisible(flag: Boolean) {
        sharedPreferenceRepository.setDIMBOAlertVisible(flag)
    }
}
