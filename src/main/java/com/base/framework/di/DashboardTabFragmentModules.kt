/*
 * Declares three Koin modules that wire the dashboard tab as a chain: the view model gets a use
 * case, the use case gets ten repositories, the dashboard repository gets a data source, and the
 * data source gets an EventBus. Each get call is resolved only when its instance is created, so
 * every type requested must be resolvable from the started Koin container.
 */
package com.base.framework.di

import com.base.data.datasources.DashboardTabFragmentDataSource
import com.base.data.repositories.impl.DashboardTabFragmentRepositoryImpl
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardTabFragmentRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.framework.datasources.impl.DashboardTabFragmentDataSourceImpl
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import de.greenrobot.event.EventBus
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The viewModel definition ties each instance to its owner's ViewModel lifecycle, so a
 * configuration change reuses it instead of rebuilding the use case chain.
 */
@JvmField val vmDashboardTabFragmentModules = module {
    viewModel { DashboardTabFragmentViewModel(get<DashboardTabFragmentUseCase>(), get<GetCurrentBrandUseCase>()) }
}

@JvmField val domainDashboardTabFragmentModules = module {
    // factory creates a new repository and use case on every resolution, so none of their state is
    // shared between view models.
    factory<DashboardTabFragmentRepository> { DashboardTabFragmentRepositoryImpl(get<DashboardTabFragmentDataSource>()) }
    factory<DashboardTabFragmentUseCase> {
        DashboardTabFragmentUseCase(
            get<UserRepository>(),
            get<CarRepository>(),
            get<TripCategoryRepository>(),
            get<UserPreferenceRepository>(),
            get<TripsProviderRepository>(),
            get<CarHelperRepository>(),
            get<ResourcesRepository>(),
            get<CarProtocolStrategyServiceRepository>(),
            get<MymUserCarBOEligibilityRepository>(),
            get<DashboardTabFragmentRepository>()
        )
    }
}

@JvmField val dataDashboardTabFragmentModules = module {
    // single keeps one data source per Koin container, so every repository created above shares
    // it.
    single<DashboardTabFragmentDataSource> { DashboardTabFragmentDataSourceImpl(get<EventBus>()) }
}

/**
 * These getters return the same module objects as the fields.
 */
fun getVmDashboardTabFragmentModules(): Module = vmDashboardTabFragmentModules

fun getDomainDashboardTabFragmentModules(): Module = domainDashboardTabFragmentModules

fun getDataDashboardTabFragmentModules(): Module = dataDashboardTabFragmentModules
