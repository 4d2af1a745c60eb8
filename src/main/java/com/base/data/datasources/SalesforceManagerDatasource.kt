/*
 * Pushes user, car, mileage, contract-status and opt-in values outward. initSalesForce takes the
 * user's email and a notification flag, and each send method takes its own value. Only
 * updateDealerAppointment accepts null.
 */
package com.base.data.datasources

import com.base.domain.entities.UserMyM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO

interface SalesforceManagerDatasource {
    fun sendDSClubPrivilege( isDSClubPrivilege: Boolean)
    fun sendContractStatusDSClub( contractStatusDSClub: Int)
    fun isDataSalesforce() : Boolean
    fun sendCarInfoSalesForce( carBO: UserCarMergeBO)
    fun sendRealMileageSalesForce( realMileage: String)
    fun initSalesForce( userMail: String, isOtherNotificationEnable: Boolean)
    fun sendProfileInfoSalesForce()
    fun sendMyMOptINSalesForce( isChecked: Boolean, userMail: String, userBO: UserMyM)
    fun updateDealerAppointment( dealerAppointmentBO: DealerAppointmentBO?)
}
