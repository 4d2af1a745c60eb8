/*
 * Implements MaintenanceRepository by routing each call to one of two data sources, adding no
 * logic, caching or error handling of its own. Callback-driven fetches, bus registration, event
 * listeners, the last-update date pair and the write or mapping helpers go to
 * maintenanceDataSource. Direct-return reads and the step and technical-check deletes go to
 * maintenanceOfflineDataSource. The suspend overrides call data source methods that are not
 * suspend and return as soon as that call returns, so any result arrives later through the
 * supplied callback.
 */
package com.peldeto.mym.maintenance.data.repositories.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoDataSource
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoOfflineDataSource
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import com.peldeto.mym.maintenance.domain.repositories.MaintenanceRepository
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOVRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenancePCDRepoCallback
import com.peldeto.mym.maintenance.framework.callback.RemoveMaintenanceRepoCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchCallback
import java.util.ArrayList
import java.util.Date

/**
 * Both data sources are injected and held for the repository's lifetime; nothing here checks their
 * state, so calls reach them in exactly the order callers make them.
 */
class MaintenanceRepositoryImpl(private val maintenanceDataSource: MaintenanceInfoDataSource,
                                private val maintenanceOfflineDataSource: MaintenanceInfoOfflineDataSource) :
        MaintenanceRepository {
    /**
     * Although declared suspend, this never suspends: getMaintenance is a plain call, and the
     * outcome reaches maintenancePCDCallback from the data source.
     */
    override suspend fun getPCDMaintenanceForCar(
            requestData: MaintenanceRequestData,
            maintenancePCDCallback: MaintenancePCDRepoCallback) {
        maintenanceDataSource.getMaintenance(requestData, maintenancePCDCallback)
    }

    /**
     * A null result from the offline source passes through unchanged, so callers must handle it.
     */
    override suspend fun getCachedMaintenance(email: String, vin: String): MaintenanceBO? {
        return maintenanceOfflineDataSource.getOfflineVehicleMaintenance(email, vin)
    }

    override suspend fun getOVMaintenanceForCar(
            requestData: MaintenanceRequestData,
            maintenanceOVCallback: MaintenanceOVRepoCallback) {
        maintenanceDataSource.getMaintenanceOV(requestData, maintenanceOVCallback)
    }


    /**
     * dealerSitegeo and store are forwarded without validation.
     */
    override suspend fun getOperations(
            email: String,
            vin: String,
            dealerSitegeo: String,
            store: Boolean,
            maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback) {
        maintenanceDataSource.getOperations(email, vin, dealerSitegeo, store,
                maintenanceOperationRepoCallback)
    }

    override suspend fun removeMaintenance(email: String, vin: String, stepBO: AbstractMaintenanceBO,
                                   type: String, removeMaintenanceRepoCallback: RemoveMaintenanceRepoCallback) {
        maintenanceDataSource.removeMaintenance(email, vin, stepBO, type, removeMaintenanceRepoCallback)
    }

    /**
     * Not suspend: this runs synchronously on the caller's thread, unlike the overrides above.
     */
    override fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO> {
        return maintenanceOfflineDataSource.getMinOperationPriceForAlert(alertCode, email, vin)
    }

    override fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO> {
        return maintenanceOfflineDataSource.getLastUserOperation(email, vin, type, filterAlertCodes)
    }

    /**
     * email and vin are nullable here and forwarded as they are, whereas the OV variant below
     * takes non-null values and widens them to the offline source's nullable parameters.
     */
    override fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        return maintenanceOfflineDataSource.getLastUserCarMaintenanceInfo(email, vin)
    }

    override fun getLastUserCarMaintenanceInfoOV(email: String, vin: String): MaintenanceInfoOV? {
        return maintenanceOfflineDataSource.getLastUserCarMaintenanceInfoOV(email, vin)
    }

    override fun getLastUpdateMileage(vin: String): Long? {
        return maintenanceOfflineDataSource.getLastUpdateMileage(vin)
    }

    /**
     * Served by maintenanceDataSource rather than the offline source, even though it returns a
     * value directly.
     */
    override fun getDateLastUpdateForCar(methodName: String, vin: String): Long {
        return maintenanceDataSource.getDateLastUpdateForCar(methodName, vin)
    }

    override fun getO2CAllAlerts(vin: String): ArrayList<AlertBO> {
        return maintenanceOfflineDataSource.getO2CAllAlerts(vin)
    }

    /**
     * Names differ across the call: fetchSendCarDataNotification here invokes
     * fetchSendDataCarNotification on the data source, with the callback passed through untouched.
     */
    override fun fetchSendCarDataNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit) {
        maintenanceDataSource.fetchSendDataCarNotification(callback)
    }

    /**
     * A null listener is forwarded as null.
     */
    override fun fetchNewTrip(newTripListener: ((ResultEvent<CarProtocolNewTripsEvent>) -> Unit)?) {
        maintenanceDataSource.fetchNewTrip(newTripListener)
    }

    /**
     * Renamed on the way through: performMaintenanceUpdateApi maps to
     * updateMaintenancePerformedAPI with the arguments in the same order.
     */
    override fun performMaintenanceUpdateApi(email: String, vin: String, stepBO: AbstractMaintenanceBO, carMileage: Long, performedDate: Date, type: String, updateMaintenanceCallback: UpdateMaintenancePerformedDataFetchCallback) {
        maintenanceDataSource.updateMaintenancePerformedAPI(email, vin, stepBO, carMileage, performedDate, type, updateMaintenanceCallback)
    }

    /**
     * Bus registration is delegated entirely, so pairing registerBus with a later unregisterBus is
     * up to the caller.
     */
    override fun unregisterBus() {
        maintenanceDataSource.unregisterBus()
    }

    override fun registerBus() {
        maintenanceDataSource.registerBus()
    }

    /**
     * requestData is non-null here, though the offline source would also accept null.
     */
    override fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData) {
        maintenanceOfflineDataSource.deleteMaintenanceStepDAO(requestData)
    }

    /**
     * The name changes here: deleteMaintenanceTechnicalCheckDAO forwards to
     * deleteTechnicalCheckDAO.
     */
    override fun deleteMaintenanceTechnicalCheckDAO(requestData: MaintenanceRequestData) {
        maintenanceOfflineDataSource.deleteTechnicalCheckDAO(requestData)
    }

    /**
     * A null data argument is forwarded, and the nullable MaintenanceBO result comes straight
     * back.
     */
    override fun fetchMaintenanceBO(data: GetMaintenanceInfo?,
                                    requestData: MaintenanceRequestData): MaintenanceBO? {
        return maintenanceDataSource.fetchMaintenanceBO(data, requestData)
    }

    /**
     * The persistence helpers from here down go to maintenanceDataSource, not to the offline
     * source that handles the matching deletes.
     */
    override fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        maintenanceDataSource.insertDataMaintenanceStepDAO(requestData, maintenanceBO)

    }

    override fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        maintenanceDataSource.bulkInsertUpdateTechnicalCheckDAO(requestData, maintenanceBO)
    }

    /**
     * Writes the value that getDateLastUpdateForCar later reads for the same methodName and vin.
     */
    override fun setDateLastUpdateForCar(methodName: String, vin: String) {
        maintenanceDataSource.setDateLastUpdateForCar(methodName, vin)
    }

    override fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO) {
        maintenanceDataSource.updateMaintenanceStepPerformed(email, vin, stepBO)
    }

    override fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String) {
        maintenanceDataSource.insertOrUpdateTechicalCheck(stepBO, email)
    }
}
