/*
 * Declares what the domain layer needs for dealers: adding, removing, replacing and listing a
 * user's preferred dealers by business type, finding the dealer tied to an appointment, and
 * checking a dealer against capability flags and country.
 */
package com.base.domain.repository

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

interface DealerRepository {
    suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean
    suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean
    /**
     * The writes in this interface are suspend functions, but this lookup and the one below are
     * plain blocking calls, so the caller chooses the thread.
     */
    fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): List<DealerBO>
    fun getDealerByAppointmentId(userEmail: String, vin: String, appointmentId: String): DealerAppointmentBO
    suspend fun insertOrUpdatePreferredDealer(userEmail: String, dealerMYM: DealerMYM, type: EnumBusinessMYM)
    suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM)
    fun isDealerERCS(dealerBO: DealerBO): Boolean
    fun isDealerRI(dealerBO: DealerBO): Boolean
    fun isDealerPRDV(dealerBO: DealerBO): Boolean
    fun isDealerSameCountry(dealerBO: DealerBO): Boolean
}
