/*
 * Domain-side contract for setting or clearing the user's preferred dealer remotely.
 */
package com.peldeto.mym.dealer.domain.repository

import com.base.domain.entities.ResultEvent

interface DealerDetailsRepository {
    suspend fun addUserPreferredDealer(siteGeoId:String?):ResultEvent<Boolean>
    suspend fun removeUserPreferredDealer():ResultEvent<Boolean>
}
