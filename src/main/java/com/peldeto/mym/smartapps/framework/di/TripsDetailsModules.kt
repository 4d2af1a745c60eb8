/*
 * Koin modules that wire the trip-details feature in three layers: view models, then use cases and
 * the details repository, then the data source. Each binding resolves its constructor arguments
 * from the container with get(), so asking for a view model builds a use case, which builds a
 * repository that wraps the single data source. Startup must load these modules together with
 * modules that bind the other repositories, MapUtils and GetCurrentBrandUseCase, or resolution
 * fails.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.MapUtils
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource
import com.peldeto.mym.smartapps.framework.datasources.impl.TripDetailsDataSourceImpl
import com.peldeto.mym.smartapps.data.repositories.impl.TripDetailsRepositoryImpl
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import com.peldeto.mym.smartapps.domain.usecases.TripDetailsUseCase
import com.peldeto.mym.smartapps.domain.usecases.TripsDetailsActivityUseCase
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel bindings follow the Android ViewModel lifecycle, so an instance survives configuration
 * changes instead of being rebuilt on every injection.
 */
val vmTripDetailsModules = module {
  viewModel { TripsDetailsActivityViewModel(get<TripsDetailsActivityUseCase>()) }
  viewModel { TripsDetailsViewModel(get<TripDetailsUseCase>(), get<GetCurrentBrandUseCase>()) }
}

val domainTripDetailsModules = module {
    factory { TripsDetailsActivityUseCase(get<TripsProviderRepository>()) }
    // factory creates a new use case on each request, and the get() arguments must stay in the
    // constructor's parameter order.
    factory { TripDetailsUseCase(get<MapUtils>(), get<UserRepository>(), get<CarRepository>(), get<TripCategoryRepository>(), get<TripsProviderRepository>(), get<UnitServiceRepository>(), get<DashboardDataRepository>(), get<TripDetailsRepository>(), get<CarProtocolStrategyServiceRepository>(), get<TripsListRepository>()) }
    // Bound to the interface type so that the get<TripDetailsRepository>() call above resolves;
    // each instance is new but receives the same shared data source.
    factory<TripDetailsRepository> { TripDetailsRepositoryImpl(get<TripDetailsDataSource>()) }
}
val dataTripDetailsModules = module {
  // single keeps one data source for the whole app, and androidApplication() throws unless Koin
  // was started with an Android context.
  single<TripDetailsDataSource> { TripDetailsDataSourceImpl(androidApplication()) }
}
