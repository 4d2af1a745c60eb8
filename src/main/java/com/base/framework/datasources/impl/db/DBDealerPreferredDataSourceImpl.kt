/*
 * Stores and reads a user's preferred dealers through DealerPreferredDAO, mapping each dealer and
 * business type with toMMX before the call. The overloads without an email argument take the
 * logged-in user's email from DBUserDataSource, while the others use the email the caller passes.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO

class DBDealerPreferredDataSourceImpl(
    private val dealerPreferredDAO: DealerPreferredDAO, private val dbUserDataSource: DBUserDataSource
): DBDealerPreferredDataSource {
    /**
     * Returns the DAO's Boolean unchanged; the email comes from the user data source, which may
     * answer from its cache.
     */
    override suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dealerPreferredDAO.removeUserPreferredDealer(dbUserDataSource.getUserEmail(), dealer.toMMX())
    }

    override suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dealerPreferredDAO.addUserPreferredDealer(dbUserDataSource.getUserEmail(), dealer.toMMX())
    }

    /**
     * Unlike the other methods, this one is not suspending and returns the DAO's DealerBO objects
     * without mapping them back.
     */
    override fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): List<DealerBO> {
        return dealerPreferredDAO.listUserPreferredDealers(userEmail, type.toMMX())
    }

    override suspend fun deleteUserPreferredDealersByType(userEmail: String, type: EnumBusinessMYM) {
        dealerPreferredDAO.deleteUserPreferredDealersByType(userEmail, type.toMMX())
    }

    override suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM) {
        dealerPreferredDAO.deleteUserPreferredDealersByType(dbUserDataSource.getUserEmail(), type.toMMX())
    }

    override suspend fun addUserPreferredDealer(userEmail: String, dealerMYM: DealerMYM) {
        // The DAO's result is dropped here, whereas the overload without an email returns it.
        dealerPreferredDAO.addUserPreferredDealer(userEmail, dealerMYM.toMMX())
    }

}
