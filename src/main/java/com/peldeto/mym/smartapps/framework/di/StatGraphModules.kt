/*
 * Registers the Koin bindings for the statistics screens in three modules: data, domain and view
 * models. Each get() is resolved from the loaded modules, so a missing binding fails only when
 * that instance is first requested.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.data.datasources.StatisticsHelperDataSource
import com.base.data.repositories.impl.StatisticsHelperRepositoryImpl
import com.base.domain.repository.StatisticsHelperRepository
import com.base.framework.datasources.impl.StatisticsHelperDataSourceImpl
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatsSharedViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField
val domainStatsActivityModules = module {
    // factory builds a new instance on every injection.
    factory<StatisticsHelperRepository> {
        StatisticsHelperRepositoryImpl(get())
    }

    factory {
        GraphDetailUseCase(get(), get(), get(), get())
    }
}

@JvmField
val dataStatsActivityModules = module {
    // single keeps one data source per Koin container, and every injection shares it.
    single<StatisticsHelperDataSource> {
        StatisticsHelperDataSourceImpl(this.androidApplication(), get())
    }
}

@JvmField
val vmStatsActivityViewModel = module {
    // viewModel scopes each instance to its owner's ViewModelStore, so it survives configuration
    // changes.
    viewModel { StatsSharedViewModel() }
    viewModel { GraphDetailFragmentViewModel(get(), get()) }
    viewModel { StatFragmentViewModel(get(), get(), get()) }
}

fun getDomainStatsActivityModules(): Module = domainStatsActivityModules

fun getDataStatsActivityModules(): Module = dataStatsActivityModules

fun getVmStatsActivityViewModel(): Module = vmStatsActivityViewModel
