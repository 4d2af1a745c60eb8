/*
 * Forwards Salesforce-related calls from the domain SalesforceManagerRepository to its data
 * source, without changing arguments or results. The class keeps no state of its own and imposes
 * no call order. Any ordering requirement between initialization and the send methods rests with
 * the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.SalesforceManagerDatasource
import com.base.domain.repository.SalesforceManagerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO

class SalesforceManagerRepositoryImpl(private val salesforceManagerDatasource: SalesforceManagerDatasource) : SalesforceManagerRepository {

    override fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean) {
        // Returning the result of a Unit call is the same as just making the call; the return
        // keyword adds nothing.
        return salesforceManagerDatasource.initSalesForce(userMail, isOtherNotificationEnable)
    }

    /**
     * The getter re-reads the data source on every access instead of storing a value, so it always
     * reflects the current answer.
     */
    override val isDataSalesforce: Boolean get() = salesforceManagerDatasource.isDataSalesforce()

    override fun sendCarInfoSalesForce(carBO: UserCarMergeBO) {
        return salesforceManagerDatasource.sendCarInfoSalesForce(carBO)
    }

    override fun sendProfileInfoSalesForce() {
        return salesforceManagerDatasource.sendProfileInfoSalesForce()
    }

    override fun sendRealMileageSalesForce(realMileage: String) {
        return salesforceManagerDatasource.sendRealMileageSalesForce(realMileage)
    }

    /**
     * A null appointment is passed on unchanged; the data source decides how to handle it.
     */
    override fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?) {
        return salesforceManagerDatasource.updateDealerAppointment(dealerAppointmentBO)
    }

    override fun sendContractStatusDSClub(contractStatusDSClub: Int) {
        salesforceManagerDatasource.sendContractStatusDSClub(contractStatusDSClub)
    }

    override fun sendDSClubPrivilege(isDSClubPrivilege: Boolean) {
        salesforceManagerDatasource.sendDSClubPrivilege(isDSClubPrivilege)
    }

}
