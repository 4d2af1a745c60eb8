/*
 * Reads cached maintenance data for one user and vehicle from injected DAOs and turns it into
 * business objects, or deletes that cached data. Every DAO is nullable and is called through a
 * safe call, so a missing DAO yields null, -1, false or an empty list rather than an exception.
 * All operation queries share one private path: getLastUserOperations fetches a page from the
 * operation DAO, then filterOperationsListByAlerts keeps only operations that share an alert code
 * with the requested codes. A MaintenanceBO is built only when the step DAO returns at least one
 * step.
 */
package com.peldeto.mym.maintenance.framework.datasources.impl

import android.content.Context

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoOfflineDataSource
import com.peldeto.mym.maintenance.domain.dao.MaintenanceStepDAO
import com.peldeto.mym.maintenance.domain.dao.O2CVehicleAlertsDAO
import com.peldeto.mym.maintenance.domain.dao.OperationDAO
import com.peldeto.mym.maintenance.domain.dao.PackageDAO
import com.peldeto.mym.maintenance.domain.dao.TechnicalCheckDAO
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData

import java.util.Collections

class MaintenanceInfoOfflineDataSourceImpl(val context: Context,
                                           val maintenanceStepDAO: MaintenanceStepDAO?,
                                           val technicalCheckDAO: TechnicalCheckDAO?,
                                           val packageDAO: PackageDAO?,
                                           val operationDAO: OperationDAO?,
                                           val o2cVehicleAlert: O2CVehicleAlertsDAO?) : MaintenanceInfoOfflineDataSource {

    /**
     * Delegates to getLastUserCarMaintenanceInfo, so the result is null whenever no cached steps
     * exist.
     */
    override fun getOfflineVehicleMaintenance(email: String, vin: String): MaintenanceBO? {
       return this.getLastUserCarMaintenanceInfo(email, vin)
    }

    /**
     * The type argument is passed on as the page number of the operation DAO query.
     */
    override fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO> {
        return getLastUserOperations(email, vin, type, filterAlertCodes);
    }

    /**
     * Queries page 0 with alertCode as the only filter code; because that list is never empty, the
     * alert filter always applies here.
     */
    override fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO> {
        return getLastUserOperations(email, vin, 0, listOf(alertCode))
    }

    override fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        // The steps decide whether anything is returned: a null or empty list means no cached
        // maintenance, and the method returns null.
        val interventions = maintenanceStepDAO?.getListStep(email, vin)
        if (interventions != null && !interventions.isEmpty()) {
            val maintenanceBO = MaintenanceBO()
            maintenanceBO.steps = interventions
            maintenanceBO.vin = vin
            // Values the DAO cannot supply fall back to -1 for mileage, days and distance, and to
            // false for the passed flag.
            maintenanceBO.mileage = maintenanceStepDAO?.getLastUpdateMileage(vin) ?: -1
            maintenanceBO.date = maintenanceStepDAO?.getLastUpdateDate(vin)
            maintenanceBO.isCarMaintenancePassed = maintenanceStepDAO?.isMaintenancePassed(vin) ?: false
            maintenanceBO.carNextMaintenanceDays = maintenanceStepDAO?.getDaysBeforeMaintenance(vin) ?: -1
            maintenanceBO.carNextMaintenanceDistance = maintenanceStepDAO?.getDistanceBeforeMaintenance(vin)
                    ?: -1
            // A null result or a missing DAO leaves technicalChecks untouched, while a non-null
            // empty result is stored as emptyList().
            val technicalChecks = technicalCheckDAO?.getByUserAndVIN(email, vin)
            if (technicalChecks != null) {
                if (!technicalChecks.isEmpty()) {
                    maintenanceBO.technicalChecks = technicalChecks
                } else {
                    maintenanceBO.technicalChecks = emptyList()
                }
            }
            return maintenanceBO
        }
        return null
    }

    /**
     * Unlike getLastUserCarMaintenanceInfo, this always returns a new object, even with no
     * interventions; its fields are then null.
     */
    override fun getLastUserCarMaintenanceInfoOV(email: String?, vin: String?): MaintenanceInfoOV? {
        val intervention = maintenanceStepDAO?.getInterventionsOV(email, vin)
        val maOv = MaintenanceInfoOV()
        maOv.interventions = intervention
        maOv.registrationDate = maintenanceStepDAO?.getLastUpdateDate(vin)
        return maOv
    }

    override fun getLastUpdateMileage(vin: String): Long? {
        return maintenanceStepDAO?.getLastUpdateMileage(vin)
    }

    /**
     * A missing alert DAO or a null result gives a new empty ArrayList.
     */
    override fun getO2CAllAlerts(vin: String): ArrayList<AlertBO> {
        return o2cVehicleAlert?.getO2CAllAlerts(vin) ?: ArrayList()
    }

    /**
     * A missing operation DAO makes allOperationsDAO null, which the filter turns into an empty
     * list.
     */
    private fun getLastUserOperations(email: String?, vin: String?, page: Int, filterAlertCodes: List<String>?): List<OperationBO> {
        val allOperationsDAO = operationDAO?.getListOperations(email, vin, page)
        return filterOperationsListByAlerts(allOperationsDAO, filterAlertCodes)
    }

    private fun filterOperationsListByAlerts(operationBOs: List<OperationBO>?,
                                             alertCodes: List<String>?): List<OperationBO> {
        if (operationBOs == null) {
            return emptyList()
        }

        // With null or empty codes, the full list is returned unfiltered.
        if (alertCodes != null && alertCodes.isNotEmpty()) {
            // Also match the codes written without leading zeros
            val allAlerts: MutableList<String?> = ArrayList(alertCodes)
            for (alertCode in alertCodes) {
                // Example: "0123" adds "123" to the match set. A code without leading zeros is
                // simply added twice, which does not change the match, while a non-numeric code
                // makes toInt throw NumberFormatException.
                allAlerts.add(alertCode.toInt().toString())
            }
            val filteredOperationBOs: MutableList<OperationBO> = ArrayList()
            for (it in operationBOs) {
                // Collections.disjoint is false when the collections share any element, so an
                // operation is kept if any of its alerts matches any requested code; operations
                // with null alerts are dropped.
                if (it.alerts != null && (!Collections.disjoint(it.alerts, allAlerts))) {
                    filteredOperationBOs.add(it)
                }
            }
            return filteredOperationBOs
        } else {
            return operationBOs
        }
    }

    /**
     * A null requestData passes a null email and vin on to the DAO.
     */
    override fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData?) {
        maintenanceStepDAO?.delete(requestData?.email, requestData?.vin)
    }

    override fun deleteTechnicalCheckDAO(requestData: MaintenanceRequestData?) {
        technicalCheckDAO?.deleteByUserAndVIN(requestData?.email, requestData?.vin)
    }

}
