/*
 * Registers the trips-list dependency graph with Koin in three modules: view models, the data
 * source and the domain layer. The chain runs from TripsListUseCase to TripsListRepository to the
 * single TripsListDataSource, so the data and domain modules must be loaded together for it to
 * resolve.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.MapUtils
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.data.repositories.impl.TripsListRepositoryImpl
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase
import com.peldeto.mym.smartapps.framework.datasources.impl.TripsListDataSourceImpl
import com.peldeto.mym.smartapps.view.viewmodel.TripsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import com.peldeto.mym.utilities.MymService
import de.greenrobot.event.EventBus
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmTripListViewModel = module {

    // Each get() is resolved from the type of the view model's constructor parameter.
    viewModel() { TripsListFragmentViewModel(get()) }

    viewModel() { TripsActivityViewModel(get()) }
}

val dataTripListModule = module {

    // single makes every consumer share one instance, and the cast registers it under the
    // TripsListDataSource type that TripsListRepositoryImpl asks for.
    single() {
        TripsListDataSourceImpl(
            get<MymService>(),
            get<TripsProvider>(),
            androidApplication(),
            get<BOUserService>(),
            get<MapUtils>(),
            get<EventBus>(),
            get<PimsFacadeDataSource>()
        ) as TripsListDataSource
    }
}

val domainTripListModule = module {

    // factory builds a new use case on each injection, so instances are never reused.
    factory() {
        TripsListUseCase(
            get<CarRepository>(),
            get<TripCategoryRepository>(),
            get<UserPreferenceRepository>(),
            get<TripsProviderRepository>(),
            get<CarProtocolStrategyServiceRepository>(),
            get<TripsListRepository>(),
            get<GetCurrentBrandUseCase>(),
            get<UnitServiceRepository>()
        )
    }
    // Without the cast, Koin would register only TripsListRepositoryImpl, and the use case's
    // lookup of TripsListRepository would fail.
    factory() {
        TripsListRepositoryImpl(get<TripsListDataSource>()) as TripsListRepository
    }
}
