/*
 * Declares Koin modules for the dashboard car order view model, use case, repository and data
 * source, with each get() resolving a constructor argument by its parameter type.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.data.datasources.DashboardCarOrderDataSource
import com.peldeto.mym.vehicle.data.repository.impl.DashboardCarOrderRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.DashboardCarOrderRepository
import com.peldeto.mym.vehicle.domain.usecases.DashboardCarOrderUseCase
import com.peldeto.mym.vehicle.framework.datasources.impl.DashboardCarOrderDataSourceImpl
import com.peldeto.mym.vehicle.view.viewmodel.DashboardCarOrderViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDashboardCarOrderModules = module {
    // viewModel ties the instance to the Android ViewModel lifecycle, so it outlives configuration
    // changes.
    viewModel {
        DashboardCarOrderViewModel(get(), get())
    }
}

val domainDashboardCarOrderModules = module {
    factory {
        DashboardCarOrderUseCase(get(), get())
    }

    // Binding to the interface lets a get() for DashboardCarOrderRepository resolve here, and
    // factory builds a new repository on each lookup.
    factory<DashboardCarOrderRepository> {
        DashboardCarOrderRepositoryImpl(get())
    }
}

val dataDashboardCarOrderModules = module {
    // single keeps one data source per Koin container, shared by every repository that factory
    // creates.
    single<DashboardCarOrderDataSource> {
        DashboardCarOrderDataSourceImpl(get())
    }
}
