/*
 * Koin modules wire the dashboard trips feature in three layers that resolve as a chain: the view
 * model gets the use case, the use case gets the repository, and the repository gets the data
 * source, which is built around an EventBus. All three modules must be loaded together with
 * modules that supply their other dependencies.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.smartapps.data.datasources.DashboardTripsDataSource
import com.peldeto.mym.smartapps.data.repositories.impl.DashboardTripsRepositoryImpl
import com.peldeto.mym.smartapps.domain.repository.DashboardTripsRepository
import com.peldeto.mym.smartapps.domain.usecases.DashboardTripsUseCase
import com.peldeto.mym.smartapps.framework.datasources.impl.DashboardTripsDataSourceImpl
import com.peldeto.mym.smartapps.view.viewmodel.DashboardTripsViewModel
import de.greenrobot.event.EventBus
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDashboardTripModules = module {
    // Koin ties this instance to the Android ViewModel lifecycle, so it survives configuration
    // changes instead of being rebuilt per injection.
    viewModel {
        val dashboardTripsUseCase: DashboardTripsUseCase =  get()
        val getCurrentBrandUseCase: GetCurrentBrandUseCase = get()
        DashboardTripsViewModel(dashboardTripsUseCase, getCurrentBrandUseCase)
    }
}

val domainDashboardTripModules = module {

    // A factory gives a new use case on every injection, and each get() fails at runtime if no
    // loaded module defines that type.
    factory {
        val tripsProviderRepository: TripsProviderRepository = get()
        val unitServiceRepository: UnitServiceRepository = get()
        val carRepository: CarRepository = get()
        val dashboardTripsRepository: DashboardTripsRepository = get()
        DashboardTripsUseCase(tripsProviderRepository, unitServiceRepository, carRepository, dashboardTripsRepository)
    }

    // The explicit interface type is what lets get() above find this binding; without it Koin
    // would register only the Impl type.
    factory<DashboardTripsRepository> {
        val datasource: DashboardTripsDataSource = get()
        DashboardTripsRepositoryImpl(dashboardTripsDataSource = datasource)
    }
}

val dataDashboardTripModules = module {

    // The EventBus comes from outside these modules, so some other loaded module has to define it.
    factory<DashboardTripsDataSource> {
        val eventBus: EventBus = get()
        DashboardTripsDataSourceImpl(eventBus)
    }
}
