/*
 * Declares sending profile, car, club contract status, privilege flag, mileage and dealer
 * appointment data to a remote service. initSalesForce takes the user email and a notification
 * flag.
 */
package com.base.domain.repository

import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO

interface SalesforceManagerRepository {
    val isDataSalesforce: Boolean
    fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean)
    fun sendProfileInfoSalesForce()
    fun sendCarInfoSalesForce(carBO: UserCarMergeBO)
    fun sendContractStatusDSClub(contractStatusDSClub: Int)
    fun sendDSClubPrivilege(isDSClubPrivilege: Boolean)
    fun sendRealMileageSalesForce(realMileage: String)
    /**
     * Unlike the car parameter above, the appointment parameter accepts null.
     */
    fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?)
}
