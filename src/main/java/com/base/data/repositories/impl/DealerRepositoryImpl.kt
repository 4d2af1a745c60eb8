/*
 * Dealer checks and preferred-dealer storage for the domain layer, forwarded to injected data
 * sources. The dealer data source answers the PRDV, ERCS, RI and same-country checks and the
 * appointment lookup. The preferred-dealer database source stores a user's preferred dealers per
 * EnumBusinessMYM type. The only method with its own order of steps is
 * insertOrUpdatePreferredDealer.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.DealerDataSource
import com.base.data.datasources.db.DBDealerOpeningHoursDataSource
import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.repository.DealerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

class DealerRepositoryImpl(
    private val dealerDataSource: DealerDataSource,
    private val dbDealerPreferredDataSource: DBDealerPreferredDataSource,
    private val dbDealerOpeningHoursDataSource: DBDealerOpeningHoursDataSource,
) : DealerRepository {
    override fun isDealerPRDV(dealerBO: DealerBO) = dealerDataSource.isDealerPRDV(dealerBO)
    override fun isDealerSameCountry(dealerBO: DealerBO) =
        dealerDataSource.isDealerSameCountry(dealerBO)

    override fun isDealerERCS(dealerBO: DealerBO) = dealerDataSource.isDealerERCS(dealerBO)
    override fun isDealerRI(dealerBO: DealerBO) = dealerDataSource.isDealerRI(dealerBO)
    /**
     * Uses the overload that takes only the type, unlike insertOrUpdatePreferredDealer, which also
     * passes the user email.
     */
    override suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM) {
        dbDealerPreferredDataSource.deleteUserPreferredDealersByType(type)
    }

    override suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dbDealerPreferredDataSource.addUserPreferredDealer(dealer)

    }

    override suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dbDealerPreferredDataSource.removeUserPreferredDealer(dealer)
    }

    override fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM) =
        dbDealerPreferredDataSource.getPreferredDealers(userEmail, type)

    /**
     * Clears the user's preferred dealers of this type before adding the new one, so the call
     * replaces rather than appends; both steps use the email-scoped overloads.
     */
    override suspend fun insertOrUpdatePreferredDealer(
        userEmail: String,
        dealerMYM: DealerMYM,
        type: EnumBusinessMYM) {
        dbDealerPreferredDataSource.deleteUserPreferredDealersByType(userEmail, type)
        dbDealerPreferredDataSource.addUserPreferredDealer(userEmail, dealerMYM)
    }

    /**
     * The data source may return null; the !! makes a missing appointment throw
     * NullPointerException, so callers get either a non-null DealerAppointmentBO or an exception.
     */
    override fun getDealerByAppointmentId(
        userEmail: String,
        vin: String,
        appointmentId: String): DealerAppointmentBO =

        dealerDataSource.getDealerByAppointmentId(userEmail, vin, appointmentId)!!


}
