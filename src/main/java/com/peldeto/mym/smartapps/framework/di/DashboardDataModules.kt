/*
 * Declares Koin dependency graphs for the dashboard data screens: one module builds view models
 * from use cases, the other builds those use cases from repositories. Modules supplying the
 * repositories and remaining use cases must also be loaded, because each get() is resolved only
 * when its definition runs.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.smartapps.domain.usecases.DashboardDataUseCase
import com.peldeto.mym.smartapps.domain.usecases.DataUseCase
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import com.peldeto.mym.smartapps.view.viewmodel.DataViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel definitions tie each instance to the requesting owner's ViewModel lifecycle.
 */
val vmDashboardDataViewModules = module {
    viewModel { val dduc: DashboardDataUseCase = get(); DashboardDataViewModel(dduc) }
    viewModel { val duc: DataUseCase = get(); val gduc: GraphDetailUseCase = get(); val dtfuc:DashboardTabFragmentUseCase = get(); DataViewModel(duc,gduc,dtfuc) }
}

val domainDashboardDataModules = module {
    // factory creates a new use case on every request, so view models never share one.
    factory {val repository: DashboardDataRepository = get(); DashboardDataUseCase(repository) }
    factory {
        val gcbuc: GetCurrentBrandUseCase = get(); val repository: DashboardDataRepository = get()
        val carRepository: CarRepository = get()
        val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository = get()
        val tripsProviderRepository: TripsProviderRepository = get()
        // Arguments are positional and must follow the DataUseCase constructor's parameter order.
        DataUseCase(gcbuc, repository,carRepository,carProtocolStrategyServiceRepository,tripsProviderRepository)
    }
}
