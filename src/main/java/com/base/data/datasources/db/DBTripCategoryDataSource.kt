/*
 * Declares storage for trip categories: add or update one, or list them.
 */
package com.base.data.datasources.db

import com.base.domain.entities.TripCategoryMyM

interface DBTripCategoryDataSource {
    fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM)
    /**
     * When the flag is true, only categories with non-empty labels are listed.
     */
    fun getTripCategoryList(nonEmptyLabelOnly: Boolean):List<TripCategoryMyM>

}
