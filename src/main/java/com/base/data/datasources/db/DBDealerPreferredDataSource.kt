/*
 * Declares how preferred dealers are stored per user and business type: adding, removing, listing
 * and deleting by type. Adding and deleting by type each come in two overloads, one of which takes
 * an explicit user email.
 */
package com.base.data.datasources.db

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

interface DBDealerPreferredDataSource {
    suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean

    suspend fun addUserPreferredDealer(userEmail: String, dealerMYM: DealerMYM)

    /**
     * This is the only blocking member, and it returns DealerBO items rather than DealerMYM.
     */
    fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): List<DealerBO>

    suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean
    suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM)

    suspend fun deleteUserPreferredDealersByType(userEmail: String, type: EnumBusinessMYM)
}
