/*
 * Declares listing trip categories, with a flag for non-empty labels only, and adding or updating
 * a user category.
 */
package com.base.domain.repository

import com.base.domain.entities.TripCategoryMyM

interface TripCategoryRepository {
    fun getTripCategoryList(nonEmptyLabelOnly: Boolean): List<TripCategoryMyM>
    fun addUpdateUserTripCategory(tripCategory: TripCategoryMyM)
}
