/*
 * Bridges a maintenance screen to MaintenanceUseCase: most methods return a use-case value
 * directly, while fetches and updates deliver their results through callbacks into private
 * MutableLiveData that fragments observe through read-only LiveData views. Work started inside
 * launch runs under withContext on Dispatchers.Default or Dispatchers.IO, and those callbacks
 * mostly publish with postValue; callback methods called outside launch publish with setValue, so
 * their callbacks must arrive on the main thread. The use case is registered in the init block at
 * the end of the class and unregistered in onCleared, which ties its registration to the
 * ViewModel's lifetime. Several LiveData pairs share a target, so observers see whichever write
 * lands last.
 */
package com.peldeto.mym.maintenance.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.toMym
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceUseCase
import com.peldeto.mym.maintenance.framework.callback.FetchNewTripsCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceCarDataFetchCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceDataFetchCallback
import com.peldeto.mym.maintenance.framework.callback.PerformRemoveMaintenance
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchUseCaseCallback
import com.peldeto.mym.maintenance.view.model.APIError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.NumberFormat
import java.util.Date

/**
 * MaintenanceUseCase is the only collaborator and every public method forwards to it; declaring it
 * var lets it be reassigned after construction, though registration happens only once, in init, on
 * the instance present then.
 */
class MaintenanceViewModel constructor(var maintenanceUseCase: MaintenanceUseCase) : BaseFragmentViewModel(){

    fun removeMaintenancePerformed(
        email: String?,
        vin: String?,
        stepBO: AbstractMaintenanceBO?
    ) {
        launch(this) {
            withContext(Dispatchers.Default) {
                // If any of the three arguments is null, the use case is not called and neither
                // removal LiveData changes, so observers receive no signal at all.
                if (email != null && vin != null && stepBO != null) {
                    maintenanceUseCase.removeMaintenancePerformed(email, vin, stepBO, object : PerformRemoveMaintenance {
                        override fun getRemoveMaintenanceSuccess(response: BORemoveMaintenancePerformedSuccessEvent) {
                            _removeMaintenancePerformedSuccess.value = response
                        }

                        override fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent) {
                            _removeMaintenancePerformedError.value = operationErrorEvent
                        }

                    })
                }
            }
        }

    }


    /**
     * Writes into the same _maintenanceBO as getMaintenance's PCD success, so whichever result
     * posts last is the one observers keep.
     */
    fun getLastUserCarMaintenanceInfo(userEmail: String?, vin:String?
    ) {
        launch(this) {
            withContext(Dispatchers.Default) {
                // postValue is needed because this runs on a Default dispatcher thread; if two
                // posts happen before the main thread drains them, observers only see the later
                // value.
                _maintenanceBO.postValue(maintenanceUseCase.getLastUserCarMaintenanceInfo(userEmail, vin))
            }
        }

    }

    fun getSelectedCar(): UserCarMergeBO? {
        return maintenanceUseCase.getSelectedCar()
    }

    fun getUserEmailId(): String {
        return maintenanceUseCase.getUserEmailId()

    }

    fun getCarIsInOrder(): Boolean {
        return maintenanceUseCase.getCarIsInOrder()

    }

    fun getO2CEligibility(): Boolean? {
        return maintenanceUseCase.getO2CEligibility()
    }

    fun isConnectedCar(): Boolean? {
        return maintenanceUseCase.getConnectedCar()

    }

    fun getCurrentAlerts(vinId: String): List<AlertBO> {
        return maintenanceUseCase.getCurrentAlerts(vinId)
    }

    fun getAlertTitle(vinId: String, alertBO: AlertBO): String {
        return maintenanceUseCase.getAlertTitle(vinId, alertBO)
    }

    /**
     * The merged car is converted with toMym before being passed on; a null car reaches the use
     * case as null.
     */
    fun updateUserCar(userCarBO: UserCarMergeBO?): Boolean {
        return maintenanceUseCase.updateUserCar(userCarBO?.toMym())
    }

    fun getO2CAllAlerts(vin: String): List<AlertBO> {
        return maintenanceUseCase.getO2CAllAlerts(vin)
    }

    /**
     * Forwards to the same use-case method as getLastUserOperations, differing only in accepting
     * an ArrayList instead of a List.
     */
    fun getLastUserOperation(
        email: String,
        vinId: String,
        type: Int,
        filterCode: ArrayList<String>
    ): List<OperationBO>? {
        return maintenanceUseCase.getLastUserOperation(
            email,
            vinId,
            type,
            filterCode
        )
    }


    /**
     * Besides being replaced by fetch results, the held MaintenanceBO is also mutated in place by
     * setMileage.
     */
    private var _maintenanceBO: MutableLiveData<MaintenanceBO> = MutableLiveData()
    val maintenanceBO: LiveData<MaintenanceBO> = _maintenanceBO

    private var _showAPIError: MutableLiveData<APIError> = MutableLiveData()
    val showAPIError: LiveData<APIError> = _showAPIError

    private var _showAPIErrorMaintenancePerformed = MutableLiveData<BOUpdateMaintenancePerformedErrorEvent>()
    val showAPIErrorMaintenancePerformed: LiveData<BOUpdateMaintenancePerformedErrorEvent> = _showAPIErrorMaintenancePerformed

    private var _removeMaintenancePerformedSuccess = MutableLiveData<BORemoveMaintenancePerformedSuccessEvent>()
    val removeMaintenancePerformedSuccess: LiveData<BORemoveMaintenancePerformedSuccessEvent> = _removeMaintenancePerformedSuccess

    private var _removeMaintenancePerformedError = MutableLiveData<BORemoveMaintenancePerformedErrorEvent>()
    val removeMaintenancePerformedError: LiveData<BORemoveMaintenancePerformedErrorEvent> = _removeMaintenancePerformedError

    private var _maintenanceInfoOV: MutableLiveData<MaintenanceInfoOV> = MutableLiveData()
    val maintenanceInfoOV: LiveData<MaintenanceInfoOV> = _maintenanceInfoOV

    private var _boMaintenanceInfoOVErrorEvent: MutableLiveData<BOMaintenanceInfoOVErrorEvent> = MutableLiveData()
    val boMaintenanceInfoOVErrorEvent: LiveData<BOMaintenanceInfoOVErrorEvent> = _boMaintenanceInfoOVErrorEvent

    private var _boCarDataSuccessEvent: MutableLiveData<BOSendCarDataSuccessEvent> = MutableLiveData()
    val boCarDataSuccessEvent: LiveData<BOSendCarDataSuccessEvent> = _boCarDataSuccessEvent

    /**
     * Seeded with 0, so an observer attaching before any error still gets an immediate 0; the
     * error callback can also store null because it receives Int?.
     */
    private var _boCarDataErrorEvent = MutableLiveData<Int>(0)
    var boCarDataErrorEvent: LiveData<Int> = _boCarDataErrorEvent

    /**
     * newTripEvent and the Boolean flags below are each filled by one method in this class that
     * writes the use-case answer with setValue, so those methods must be called on the main
     * thread.
     */
    private var _newTripEvent=MutableLiveData<Boolean>()
    var newTripEvent:LiveData<Boolean> = _newTripEvent

    private var _maintenanceAlert=MutableLiveData<Int>()
    var maintenanceAlert:LiveData<Int> = _maintenanceAlert

    private var _maintenancePerformedEvent=MutableLiveData<Boolean>()
    var maintenancePerformedEvent:LiveData<Boolean> = _maintenancePerformedEvent

    private var _maintenanceStepBO = MutableLiveData<MaintenanceStepBO>()
    val maintenanceStepBO: LiveData<MaintenanceStepBO> = _maintenanceStepBO

    private var _maintenanceTechBO = MutableLiveData<TechnicalCheckBO>()
    val maintenanceTechBO: LiveData<TechnicalCheckBO> = _maintenanceTechBO

    private var _isDealerPRDV=MutableLiveData<Boolean>()
    var isDealerPRDV:LiveData<Boolean> = _isDealerPRDV

    private var _isNoneCompatible=MutableLiveData<Boolean>()
    var isNoneCompatible:LiveData<Boolean> = _isNoneCompatible

    private var _isSmartAppsV1Compatible=MutableLiveData<Boolean>()
    var isSmartAppsV1Compatible:LiveData<Boolean> = _isSmartAppsV1Compatible

    private var _isCEAEligible=MutableLiveData<Boolean>()
    var isCEAEligible:LiveData<Boolean> = _isCEAEligible

    private var _isPreTechnicalCheckEnabled=MutableLiveData<Boolean>()
    var isPreTechnicalCheckEnabled:LiveData<Boolean> = _isPreTechnicalCheckEnabled

    private var _isMileageExceeded=MutableLiveData<Boolean>()
    var isMileageExceeded:LiveData<Boolean> = _isMileageExceeded


    /**
     * isConnnected is fixed to true, so the use case is always asked for the connected-car path; a
     * null vinId is converted by toString into the text null rather than skipping the call.
     */
    fun getMaintenance(vinId: String?) {
        var isConnnected = true
        launch(this) {
            withContext(Dispatchers.IO) {
                maintenanceUseCase.getMaintenanceForCar(
                    vinId.toString(),
                    isConnnected,
                    object : MaintenanceDataFetchCallback {
                        override fun getMaintenancePCDSuccess(boMaintenancePCDSuccess: MaintenanceBO) {
                            _maintenanceBO.postValue(boMaintenancePCDSuccess)
                        }

                        override fun getMaintenancePCDError(boMaintenancePCDError: APIError) {
                            _showAPIError.postValue(boMaintenancePCDError)
                        }

                        override fun getMaintenanceOVSuccess(maintenanceInfoOV: MaintenanceInfoOV) {
                            _maintenanceInfoOV.postValue(maintenanceInfoOV)
                        }

                        override fun getMaintenanceOVError(boMaintenanceInfoOVErrorEvent: BOMaintenanceInfoOVErrorEvent) {
                            _boMaintenanceInfoOVErrorEvent.postValue(boMaintenanceInfoOVErrorEvent)
                        }
                    })
                // Logs with an empty tag once getMaintenanceForCar has returned, which may be
                // before any callback has fired.
                Log.i("", vinId.toString())
            }
        }
    }

    /**
     * Runs without launch, and both callbacks use setValue, so the use case must invoke them on
     * the main thread.
     */
    fun getCarDataSuccessEvent() {
        maintenanceUseCase.fetchNotificationFromSendToCar(object:MaintenanceCarDataFetchCallback {
            override fun getMaintenanceSuccess(event: BOSendCarDataSuccessEvent) {
                _boCarDataSuccessEvent.value = event
            }

            override fun getMaintenanceError(operationErrorEvent: Int?) {
                _boCarDataErrorEvent.value = operationErrorEvent
            }

        })

    }

    /**
     * Only a success callback exists; newTripEvent keeps its previous value if no trips result
     * arrives.
     */
    fun fetchNewTripData() {
        maintenanceUseCase.fetchNewTrips(object:FetchNewTripsCallback {
            override fun getNewTripSuccess(newTrip: Boolean) {
                _newTripEvent.value=newTrip
            }
        })

    }

    fun updateMaintenancePerformed(
        email: String,
        vin: String?,
        stepBO: AbstractMaintenanceBO?,
        carMileage: Long,
        performedDate: Date?
    )  {
        // email is non-null by type; a null vin, step or date makes the update a no-op with no
        // error posted.
        if (vin != null && stepBO != null && performedDate != null) {
            maintenanceUseCase.performMaintenanceUpdateApi(email, vin, stepBO, carMileage, performedDate, object:
                UpdateMaintenancePerformedDataFetchUseCaseCallback {
                override fun getMaintenanceSuccess(event: BOUpdateMaintenancePerformedSuccessEvent) {
                    // The updated step is routed by runtime type: a MaintenanceStepBO goes to
                    // maintenanceStepBO, and anything else is cast to TechnicalCheckBO, so a third
                    // AbstractMaintenanceBO subtype would throw ClassCastException here.
                    if (event.maintenanceStepBO is MaintenanceStepBO)
                        _maintenanceStepBO.setValue(event.maintenanceStepBO as MaintenanceStepBO)
                    else
                        _maintenanceTechBO.setValue(event.maintenanceStepBO as TechnicalCheckBO)
                }

                override fun getMaintenanceError(event: BOUpdateMaintenancePerformedErrorEvent) {
                    _showAPIErrorMaintenancePerformed.setValue(event)
                }

                override fun getMileageError(errorFlag: Boolean) {
                    // Unlike the other two callbacks this uses postValue, so a mileage error may
                    // be reported from any thread.
                    _isMileageExceeded.postValue(errorFlag)
                }

            })

        }
    }

    /**
     * Returns null when the use case returns null, so callers must handle a missing price.
     */
    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String):Int? {
        return maintenanceUseCase.getMinOperationPriceForAlert(alertCode, email, vin)
    }

    /**
     * Same use-case call as getLastUserOperation, accepting any List of alert codes.
     */
    fun getLastUserOperations(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: List<String>
    ): List<OperationBO>? {
        return maintenanceUseCase.getLastUserOperation(email,vin,type,filterAlertCodes)
    }

    fun getWelcomeTimelineFlag(): Boolean {
        return maintenanceUseCase.getWelComeFlag()
    }

    fun setWelcomeTimeLineFlag(flag: Boolean) {
        return maintenanceUseCase.setWelComeFlag(flag)
    }

    fun sendRealMileageSalesForce(mileage: String) {
        maintenanceUseCase.sendMileageToSalesForce(mileage)
    }

    fun getUserPreference(email: String, preferenceKey: String): String? {
        return maintenanceUseCase.getUserPreference(email,preferenceKey)
    }

    /**
     * Formatting, rounding and unit choice all happen in the use case; this and the other distance
     * and price helpers below add nothing.
     */
    fun getRoundedDistanceWithUnit(mileage: Float): String {
        return maintenanceUseCase.getRoundedDistanceWithUnit(mileage)
    }

    fun updateUserPreference(email: String,preferenceKey: String,preferenceValue:String){
        return maintenanceUseCase.updateUserPreference(email, preferenceKey, preferenceValue)
    }

    fun getNumberFormatNoDec(): NumberFormat {
        return maintenanceUseCase.getNumberFormatNoDec()
    }

    fun getFormattedYearsAndMonths(age: Float): String {
        return maintenanceUseCase.getFormattedYearsAndMonths(age)
    }

    fun isCitroen(): Boolean {
        return maintenanceUseCase.isCitroen()
    }

    fun isDealerPRDV(dealerBO: DealerBO?): Boolean {
        // A null dealer short-circuits to false without consulting the use case;
        // checkPRDVServiceAndCountry, isDealerRI and isDealerSameCountry follow the same rule.
        return dealerBO?.let { maintenanceUseCase.isDealerPRDV(it) } ?: false
    }

    fun isDS(): Boolean {
        return maintenanceUseCase.isDS()
    }

    fun isPrdvOnlyYou(): Boolean {
        return maintenanceUseCase.isPrdvOnlyYou()
    }

    fun getPreferedDealer(): DealerBO? {
        return maintenanceUseCase.getPreferedDealer()
    }

    fun isDealerLocatorEnable(): Boolean {
        return maintenanceUseCase.isDealerLocatorEnable()
    }

    fun defaultPriceUnit(): String {
        return maintenanceUseCase.defaultPriceUnit()
    }

    fun getDistanceWithUnit(distanceInKM: Float): String {
        return maintenanceUseCase.getDistanceWithUnit(distanceInKM)
    }

    /**
     * Publishes the answer to isNoneCompatible instead of returning it, so callers read it by
     * observing that LiveData.
     */
    fun isNoneCompatible_2() {
        _isNoneCompatible.value=maintenanceUseCase.isNoneCompatible()
    }

    fun isPrefereTotal(): Boolean {
        return maintenanceUseCase.isPrefereTotal()
    }

    fun urlPreferTotalLogo(): String {
        return maintenanceUseCase.urlPreferTotalLogo()
    }

    fun urlPrefereTotal(): String {
        return maintenanceUseCase.urlPrefereTotal()
    }

    /**
     * Same publish-via-LiveData pattern as isNoneCompatible_2, filling isPreTechnicalCheckEnabled.
     */
    fun isPreTechnicalCheckEnabled_2(){
        _isPreTechnicalCheckEnabled.value=maintenanceUseCase.isPreTechnicalCheckEnabled()
    }

    fun urlCguControl(): String {
        return maintenanceUseCase.urlCguControl()
    }

    fun urlMiddleware(): String {
        return maintenanceUseCase.urlMiddleware()
    }

    fun telHelp(): String {
        return maintenanceUseCase.telHelp()
    }

    fun initAppointmentButtons(): Boolean {
        return maintenanceUseCase.initAppointmentButtons()
    }

    fun getPriceUnit(): String {
        return maintenanceUseCase.getPriceUnit()
    }

    fun getUnconvertedDistance(distanceInKM: Float): Float {
        return maintenanceUseCase.getUnconvertedDistance(distanceInKM)
    }

    fun getRoundedDistance(distanceInKM: Float): Long {
        return maintenanceUseCase.getRoundedDistance(distanceInKM)
    }

    fun getFormattedPriceWithUnit(price: Float): String {
        return maintenanceUseCase.getFormattedPriceWithUnit(price)
    }

    fun getSavedCountry(): String {
        return maintenanceUseCase.getSavedCountry()
    }

    /**
     * Fills isCEAEligible; isSmartAppsV1Compatible_2 below does the same for
     * isSmartAppsV1Compatible.
     */
    fun isCEAEligible_2() {
        _isCEAEligible.value=maintenanceUseCase.isCEAEligible()
    }

    fun isSmartAppsV1Compatible_2() {
        _isSmartAppsV1Compatible.value=maintenanceUseCase.isSmartAppsV1Compatible()
    }

    /**
     * Example: a null dealer returns false, while a non-null dealer returns whatever the use case
     * decides for its PRDV service and country.
     */
    fun checkPRDVServiceAndCountry(dealerBO: DealerBO?): Boolean {
        return dealerBO?.let { maintenanceUseCase.checkPRDVServiceAndCountry(it) } ?: false
    }

    fun isDealerRI(dealerBO: DealerBO?): Boolean {
        return dealerBO?.let { maintenanceUseCase.isDealerRI(it) } ?: false
    }

    fun isDealerSameCountry(dealerBO: DealerBO?): Boolean {
        return dealerBO?.let { maintenanceUseCase.isDealerSameCountry(it) } ?: false
    }

    fun isActivatedAndLocalPRDV(): Boolean {
        return maintenanceUseCase.isActivatedAndLocalPRDV()
    }

    fun isActivatedAndCentralPRDV(): Boolean {
        return maintenanceUseCase.isActivatedAndCentralPRDV()
    }

    fun isActivatedAndLocalForfait(): Boolean {
        return maintenanceUseCase.isActivatedAndLocalForfait()
    }

    fun isActivatedAndCentralForfait(): Boolean {
        return maintenanceUseCase.isActivatedAndCentralForfait()
    }

    fun getLastCarInfo(vin: String): CarInfoMyM? {
        return maintenanceUseCase.getLastCarInfo(vin)
    }

    fun getDistanceUnit(): String {
        return maintenanceUseCase.getDistanceUnit()
    }

    /**
     * Pairs with register in init, so the use case is unregistered exactly once when the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        maintenanceUseCase.unregister()
    }

    /**
     * Mutates the currently held MaintenanceBO without reassigning the LiveData, so observers are
     * not notified; if no value has been set yet the safe call does nothing.
     */
    fun setMileage(mileage: Long) {
        _maintenanceBO.value?.mileage =mileage
    }

    /**
     * Returns the use case's Int comparison of the two dates; either may be null and the
     * interpretation of the result is left to the use case.
     */
    fun compareMaintenanceDate(maintenanceDate: Date?,dateAddress: Date?): Int {
        return maintenanceUseCase.compareMaintenanceDate(maintenanceDate,dateAddress)
    }

    /**
     * Stored in the use case rather than in this ViewModel, so isDIMBOAlertVisible reads back
     * whatever value was last set there.
     */
    fun setDIMBOAlertVisible(flag: Boolean) {
       maintenanceUseCase.setDIMBOAlertVisible(flag)
    }

    fun isDIMBOAlertVisible():Boolean {
        return maintenanceUseCase.isDIMBOAlertVisible()
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so placing this block
     * last means every LiveData field already exists when register runs.
     */
    init {
        maintenanceUseCase.register()
    }
}
