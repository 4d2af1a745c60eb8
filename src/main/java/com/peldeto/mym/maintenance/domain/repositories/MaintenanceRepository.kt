/*
 * Declares the repository contract the maintenance feature reads and writes through: maintenance
 * steps, technical checks, operations, alerts and trips, mostly keyed by email and vin. Results
 * come back in three ways. Some methods return values directly, some take ResultEvent lambdas, and
 * the suspend network calls report through callback interfaces instead of returning. Nullability
 * differs from method to method, so callers must check which arguments and results may be null.
 */
package com.peldeto.mym.maintenance.domain.repositories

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
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOVRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenancePCDRepoCallback
import com.peldeto.mym.maintenance.framework.callback.RemoveMaintenanceRepoCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchCallback
import java.util.ArrayList
import java.util.Date

interface MaintenanceRepository {
    fun registerBus()
    fun unregisterBus()
    /**
     * Keyed by both methodName and vin, the same pair setDateLastUpdateForCar takes, and the value
     * comes back as a Long, not a Date.
     */
    fun getDateLastUpdateForCar(methodName: String, vin: String): Long
    /**
     * Returns nothing, so the outcome reaches the caller only through updateMaintenanceCallback.
     */
    fun performMaintenanceUpdateApi(email: String, vin: String, stepBO: AbstractMaintenanceBO, carMileage: Long, performedDate: Date, type: String, updateMaintenanceCallback: UpdateMaintenancePerformedDataFetchCallback)
    /**
     * Both data and the result may be null, so callers must handle a missing MaintenanceBO.
     */
    fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData): MaintenanceBO?
    fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData)
    fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String)
    fun deleteMaintenanceTechnicalCheckDAO(requestData: MaintenanceRequestData)
    fun setDateLastUpdateForCar(methodName: String, vin: String)
    fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO)
    /**
     * requestData is nullable here and in bulkInsertUpdateTechnicalCheckDAO, unlike the delete
     * methods, which require it.
     */
    fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)
    fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)
    /**
     * Accepts a null email and vin, unlike getLastUserCarMaintenanceInfoOV, and may return null.
     */
    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO?
    fun getLastUserCarMaintenanceInfoOV(email: String, vin: String): MaintenanceInfoOV?
    fun getLastUpdateMileage(vin: String): Long?
    fun fetchNewTrip(newTripListener: ((ResultEvent<CarProtocolNewTripsEvent>) -> Unit)?)
    fun fetchSendCarDataNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)
    fun getO2CAllAlerts(vin: String): ArrayList<AlertBO>
    /**
     * Suspends yet still reports its result through the callback, and the PCD, OV and operations
     * fetches below do the same.
     */
    suspend fun removeMaintenance(email:String, vin:String, stepBO: AbstractMaintenanceBO, type: String, removeMaintenanceRepoCallback: RemoveMaintenanceRepoCallback)
    suspend fun getCachedMaintenance(email: String, vin: String) : MaintenanceBO?
    suspend fun getPCDMaintenanceForCar(requestData: MaintenanceRequestData, maintenancePCDCallback: MaintenancePCDRepoCallback)
    suspend fun getOVMaintenanceForCar(requestData: MaintenanceRequestData, maintenanceOVCallback: MaintenanceOVRepoCallback)
    suspend fun getOperations(email: String, vin: String, dealerSitegeo: String, store: Boolean, maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback)
    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO>
    /**
     * May return null, whereas getMinOperationPriceForAlert always returns a list.
     */
    fun getLastUserOperation(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: List<String>
    ): List<OperationBO>?
}
