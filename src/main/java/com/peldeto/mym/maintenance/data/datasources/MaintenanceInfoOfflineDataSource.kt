/*
 * Declares the synchronous local side of maintenance data: every method returns its result
 * directly rather than through a callback, and most are keyed by email and vin.
 * MaintenanceRepositoryImpl sends its direct-return reads and the two delete calls here.
 */
package com.peldeto.mym.maintenance.data.datasources

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import java.util.ArrayList

interface MaintenanceInfoOfflineDataSource {

    fun getOfflineVehicleMaintenance(email: String, vin: String): MaintenanceBO?

    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO>

    /**
     * type is an Int code and filterAlertCodes a list of alert codes; the repository passes both
     * through unchanged.
     */
    fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes : List<String>): List<OperationBO>

    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO?

    fun getLastUserCarMaintenanceInfoOV(email: String?, vin: String?): MaintenanceInfoOV?

    fun getLastUpdateMileage(vin: String): Long?

    fun getO2CAllAlerts(vin: String): ArrayList<AlertBO>

    /**
     * requestData is nullable here, while the repository only ever hands over a non-null value.
     */
    fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData?)

    fun deleteTechnicalCheckDAO(requestData: MaintenanceRequestData?)

}
