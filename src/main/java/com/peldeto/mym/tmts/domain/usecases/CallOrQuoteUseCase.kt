/*
 * Finds dealers for the user by delegating to DealerRepository. Preferred dealers are looked up by
 * the user's email for the APV business line, and an appointment's dealer by email, vin and
 * appointment id.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

class CallOrQuoteUseCase (private val dealerRepository: DealerRepository,
                          private val userRepository: UserRepository)
{

    private fun getPreferredDealer(): List<DealerBO> {
        return dealerRepository.getPreferredDealers(userRepository.getUserEmail(), EnumBusinessMYM.APV)
    }

    /**
     * The preferred-dealer list is fetched once for the emptiness check and again to take its
     * first entry. No preferred dealer gives null.
     */
    fun getDealerBO(): DealerBO? {
        if (!isDealerListEmpty()) {
                return  getPreferredDealer()[0]
        }
        return null
    }

    fun isDealerListEmpty(): Boolean {
      return   getPreferredDealer().isEmpty()
    }

    fun getDealerByAppointmentId(userEmail: String?, vin: String?, appointmentId: String): DealerAppointmentBO? {
        // The dealer store is keyed by user and vehicle: without either there is no dealer to find.
        if (userEmail == null || vin == null) return null
        return dealerRepository.getDealerByAppointmentId(userEmail, vin, appointmentId)
    }
}
