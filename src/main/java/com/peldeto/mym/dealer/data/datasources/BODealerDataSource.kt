/*
 * Declares the backend calls that set or clear the user's preferred dealer.
 */
package com.peldeto.mym.dealer.data.datasources

import com.base.domain.entities.ResultEvent

interface BODealerDataSource {
    suspend fun addUserPreferredDealer(siteGeoId:String?): ResultEvent<Boolean>
    suspend fun removeUserPreferredDealer(): ResultEvent<Boolean>
}
