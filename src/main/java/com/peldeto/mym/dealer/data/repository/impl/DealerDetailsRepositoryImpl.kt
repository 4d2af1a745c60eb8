/*
 * Forwards both preferred-dealer calls unchanged to the injected backend data source, adding no
 * checks or mapping, so its results and failure codes reach callers as they are.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository

class DealerDetailsRepositoryImpl (
    private val boDealerDataSource: BODealerDataSource
): DealerDetailsRepository {

    override suspend fun addUserPreferredDealer(siteGeoId: String?): ResultEvent<Boolean> {
        return boDealerDataSource.addUserPreferredDealer(siteGeoId)
    }

    override suspend fun removeUserPreferredDealer(): ResultEvent<Boolean> {
        return boDealerDataSource.removeUserPreferredDealer()
    }
}
