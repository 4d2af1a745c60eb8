/*
 * Declares the contract for a maintenance data source that works over an EventBus; the bus given
 * to the constructor goes straight to EventBusDataSource. Several methods return Unit and deliver
 * their outcome through a callback object or lambda, while the rest return a value or Unit
 * directly. registerBus and unregisterBus are separate abstract calls, so when listening starts
 * and stops is left to the subclass and its callers.
 */
package com.peldeto.mym.maintenance.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOVRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenancePCDRepoCallback
import com.peldeto.mym.maintenance.framework.callback.RemoveMaintenanceRepoCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchCallback
import de.greenrobot.event.EventBus
import java.util.Date

/**
 * Subclasses must implement every member below; this class declares no fields of its own beyond
 * what EventBusDataSource keeps for the bus.
 */
abstract class MaintenanceInfoDataSource(bus : EventBus) : EventBusDataSource(bus) {

    /**
     * requestData is nullable here even though MaintenanceRepositoryImpl passes a non-null value,
     * so an implementation may still receive null from other callers.
     */
    abstract fun getMaintenance(
        requestData: MaintenanceRequestData?, maintenancePCDRepoCallback: MaintenancePCDRepoCallback)

    abstract fun getMaintenanceOV(
        requestData: MaintenanceRequestData?, maintenanceOVRepoCallback: MaintenanceOVRepoCallback)

    /**
     * store is a plain flag that the repository passes through unchanged; whatever it changes is
     * decided by the implementation.
     */
    abstract fun getOperations(email: String, vin: String, dealerSitegeo: String, store: Boolean,
                               maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback)

    abstract fun removeMaintenance(email: String, vin: String, stepBO: AbstractMaintenanceBO, type: String,
                                   callback: RemoveMaintenanceRepoCallback)

    /**
     * Pairs with setDateLastUpdateForCar, which takes the same methodName and vin key, so the
     * value read here depends on which method name was written for that car.
     */
    abstract fun getDateLastUpdateForCar(methodName: String, vin: String): Long

    abstract fun updateMaintenancePerformedAPI(email: String, vin: String, stepBO: AbstractMaintenanceBO,
                                               carMileage: Long, performedDate: Date, type: String,
                                               updateMaintenanceCallback: UpdateMaintenancePerformedDataFetchCallback)

    /**
     * The lambda receives a ResultEvent wrapping the success event, and unlike fetchNewTrip the
     * callback here is non-null.
     */
    abstract fun fetchSendDataCarNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)

    /**
     * newTripListener may be null, so an implementation has to handle a missing listener.
     */
    abstract fun fetchNewTrip(newTripListener: ((ResultEvent<CarProtocolNewTripsEvent>) -> Unit)?)

    abstract fun registerBus()

    abstract fun unregisterBus()

    /**
     * Both arguments and the result are nullable, so callers must be ready for no MaintenanceBO.
     */
    abstract fun fetchMaintenanceBO(data: GetMaintenanceInfo?,
                                    requestData: MaintenanceRequestData?): MaintenanceBO?

    abstract fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?,
                                              maintenanceBO: MaintenanceBO)

    /**
     * Takes the same requestData and MaintenanceBO pair as insertDataMaintenanceStepDAO; the
     * repository forwards both unchanged.
     */
    abstract fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?,
                                                   maintenanceBO: MaintenanceBO)

    abstract fun setDateLastUpdateForCar(methodName: String, vin: String)

    abstract fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO)

    abstract fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String)

}
