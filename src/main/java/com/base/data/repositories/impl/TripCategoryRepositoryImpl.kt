/*
 * Gives the domain layer read and write access to trip categories by forwarding both calls
 * unchanged to DBTripCategoryDataSource, with no caching, filtering or state of its own.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository

class TripCategoryRepositoryImpl (private val dbTripCategoryDataSource: DBTripCategoryDataSource) : TripCategoryRepository {
    override fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM> {
        return dbTripCategoryDataSource.getTripCategoryList(nonEmptyLabelOnly)
    }
    override fun addUpdateUserTripCategory (tripCategory: TripCategoryMyM) {
        dbTripCategoryDataSource.addUpdateUserTripCategory(tripCategory)
    }
}
