/*
 * Exposes the trip category list as a callable use case, passing nonEmptyOnly straight to the
 * repository and returning its list unchanged.
 */
package com.base.domain.usecases.trip

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository

class UserTripCategoriesUseCase(private val tripCategoryRepository: TripCategoryRepository) {

    operator fun invoke(nonEmptyOnly:Boolean) : List<TripCategoryMyM>{
        return tripCategoryRepository.getTripCategoryList(nonEmptyOnly)
    }
}
