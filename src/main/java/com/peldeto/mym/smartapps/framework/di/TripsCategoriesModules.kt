/*
 * Declares Koin modules that wire the trip-category editing screen. The view-model module resolves
 * three use cases and passes them into TripCategoriesEditActivityViewModel, and the domain module
 * builds those use cases from repositories looked up in the container. Both modules must be loaded
 * together with modules that provide the repositories, or Koin throws when the view model is first
 * requested.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.trip.UserTripCategoriesUseCase
import com.peldeto.mym.smartapps.domain.usecases.AddTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import com.peldeto.mym.smartapps.view.viewmodel.TripCategoriesEditActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField
val vmTripsDataViewModules = module {
    // Each get is resolved from all loaded modules, so the use-case definitions in
    // domainTripsCategoriesModules must be registered for this to build.
    viewModel {
        val userTripCategoriesUseCase = get<UserTripCategoriesUseCase>()
        val updateTripCategoryUseCase = get<UpdateTripCategoryUseCase>()
        val addTripCategoryUseCase = get<AddTripCategoryUseCase>()
        TripCategoriesEditActivityViewModel(userTripCategoriesUseCase, updateTripCategoryUseCase, addTripCategoryUseCase)
    }
}

@JvmField
val domainTripsCategoriesModules = module {
    // A factory yields a fresh use case on every get, so each view model receives its own
    // instances rather than shared ones.
    factory {
        val tripCatRepo = get<TripCategoryRepository>()
        UserTripCategoriesUseCase(tripCatRepo)
    }
    factory {
        val tripCatRepo = get<TripCategoryRepository>()
        val tripsProvider = get<TripsProviderRepository>()
        val carProtocolStrategyServiceRepo = get<CarProtocolStrategyServiceRepository>()
        val carRepository = get<CarRepository>()
        UpdateTripCategoryUseCase(tripCatRepo, tripsProvider, carProtocolStrategyServiceRepo, carRepository)
    }
    factory {
        val tripCatRepo = get<TripCategoryRepository>()
        val userRepo = get<UserRepository>()
        val tripsProvider = get<TripsProviderRepository>()
        AddTripCategoryUseCase(tripCatRepo, userRepo, tripsProvider)
    }
}

val dataTripsCategoriesDataModules = module {

}

/**
 * These return the same module objects held in the fields above.
 */
fun getVmTripsDataViewModules(): Module = vmTripsDataViewModules

fun getDomainTripsCategoriesModules(): Module = domainTripsCategoriesModules
