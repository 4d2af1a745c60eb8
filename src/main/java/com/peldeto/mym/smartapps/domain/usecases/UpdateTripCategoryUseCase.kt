/*
 * Saves a user trip category and keeps the trips provider's category filter in line with it.
 * invoke stores the category, then adds it to the filter when it is enabled or removes it when it
 * is not. deleteTripCategory stores it, takes the category off every trip of the selected car that
 * carries it, writes those trips back, and then removes the filter. Both methods write to the
 * category repository before touching the filter.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import java.util.Date

class UpdateTripCategoryUseCase(private val tripCategoryRepository: TripCategoryRepository,
                                private val tripsProviderRepository: TripsProviderRepository,
                                private val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository,
                                private val carRepository: CarRepository) {


  /**
   * The isEnabled flag alone decides whether the category is added to the filter or removed from
   * it.
   */
  suspend operator fun invoke(categoryMyM: TripCategoryMyM) {
    tripCategoryRepository.addUpdateUserTripCategory(categoryMyM)
    if(categoryMyM.isEnabled) {
      tripsProviderRepository.addFilterCategory(categoryMyM)
    }else {
      tripsProviderRepository.removeCategoryFilter(categoryMyM)
    }
  }

  suspend fun deleteTripCategory(categoryMyM: TripCategoryMyM) {
    tripCategoryRepository.addUpdateUserTripCategory(categoryMyM)
    val selectedCarVin = carRepository.getSelectedCarVin() ?: ""
    //trips of the deleted category get no category (-1), with no date bounds (the whole time range)
    carProtocolStrategyServiceRepository.listTripsByDatesAndCategories(selectedCarVin, Date(0), Date(Long.MAX_VALUE), mutableListOf(categoryMyM.id)).onEach { it.categoryId = -1 }.apply {
      carProtocolStrategyServiceRepository.updateTrips(selectedCarVin, this)
    }
    tripsProviderRepository.removeCategoryFilter(categoryMyM)
  }




}
