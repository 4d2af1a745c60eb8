/*
 * Click callbacks for calendar, contact, alerts, mileage, maintenance items and technical-check
 * items. Here contact clicks carry no data, and the alert and operation lists are non-null.
 */
package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

interface OnClickListener {
    fun onCalendarClickListener()
    fun onContactClickListener()
    fun onAlertsClickListener(alertBOs: List<AlertBO>, title: String?, price: Int, operationBOs: List<OperationBO>)
    fun onMileageClickListener(mileage: Long)
    fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean)

    fun onTechnicalCheckItemClickListener(position: Int)
}
