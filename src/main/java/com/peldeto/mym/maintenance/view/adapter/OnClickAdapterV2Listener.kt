/*
 * Click callbacks an adapter sends to its host for calendar, contact, alerts, mileage, maintenance
 * items and technical checks. Unlike OnClickListener, contact clicks carry price, operations, step
 * and alerts, and the lists are nullable.
 */
package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

interface OnClickAdapterV2Listener {
    fun onCalendarClickListener()
    fun onContactClickListener(price: Int, operationBOs: List<OperationBO>?, maintenanceStepBO: MaintenanceStepBO?, alertBOs: List<AlertBO>?)
    fun onAlertsClickListener(alertBOs: List<AlertBO>?, title: String?, price: Int, operationBOs: List<OperationBO>?)
    fun onMileageClickListener(mileage: Long)
        fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean)

    fun onTechnicalCheckItemClickListener(position: Int)

}
