/*
 * Implements TripDetailsRepository by passing both lookups to one TripDetailsDataSource and
 * returning its answers unchanged.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository

class TripDetailsRepositoryImpl(private val tripDetailsDataSource: TripDetailsDataSource):TripDetailsRepository {
    /**
     * Both arguments pass through as given, including a null wrapper, so all null handling lies in
     * the data source.
     */
    override fun isTripBOSourceBTA(tripBOWrapper: TripWrapper?, isCarShowTripPath: Boolean): Boolean {
        return tripDetailsDataSource.isTripBOSourceBTA(tripBOWrapper,isCarShowTripPath)
    }

    override fun getCategoryLabel(category: TripCategoryMyM?): String? {
        return tripDetailsDataSource.getCategoryLabel(category)
    }
}
