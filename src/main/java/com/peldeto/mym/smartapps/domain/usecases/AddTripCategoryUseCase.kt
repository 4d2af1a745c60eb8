/*
 * Builds an enabled trip category from a name and an id, stamped with the current user's email. It
 * saves the category through the category repository, then adds it as a filter in the trips
 * provider.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserRepository
import java.util.Locale

class AddTripCategoryUseCase(
    private val tripCategoryRepository: TripCategoryRepository,
    private val userRepository: UserRepository,
    private val tripsProviderRepository: TripsProviderRepository
) {

    suspend operator fun invoke(
        categoryName: String,
        id: Int
    ) {
        // The short label is the first character uppercased, so "work" gives "W". An empty name
        // throws, because substring(0, 1) needs at least one character.
        val categoryKey = categoryName.substring(0, 1).uppercase(Locale.getDefault())
        val tripCategoryFilter = TripCategoryMyM(
            id = id,
            userEmail = userRepository.getUserEmail(),
            label = categoryName,
            shortLabel = categoryKey,
            isEnabled = true
        )
        tripCategoryRepository.addUpdateUserTripCategory(tripCategoryFilter)
        tripsProviderRepository.addFilterCategory(tripCategoryFilter)
    }
}
