/*
 * Declares Koin modules that wire the connected-services feature across three layers: view models,
 * use cases with a repository, and a data source. Each get() is resolved by type from whatever
 * modules Koin has loaded, so these modules must be started along with those providing the other
 * dependencies.
 */
package com.base.framework.di

import com.base.data.datasources.ContractDetailDataSource
import com.base.data.repositories.impl.ContractDetailRepositoryImpl
import com.base.domain.repository.ContractDetailRepository
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.ContractDetailUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.framework.datasources.impl.ContractDetailDataSourceImpl
import com.base.view.viewmodel.ConnectedServicesDetailSharedViewModel
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.base.view.viewmodel.ContractDetailViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmConnectedServicesViewModules = module {
    viewModel {
        ConnectedServicesViewModel(
            get(),
            get()
        )
    }
    viewModel {
        ContractDetailViewModel(
            get(),
            get(),
            get()
        )
    }
    viewModel {
        ConnectedServicesDetailSharedViewModel()
    }

}

val domainConnectedServicesModules = module {

    // factory builds a new use case on every injection, with its eight arguments resolved by type.
    factory<ConnectedServicesUseCase> {
        ConnectedServicesUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    factory<ContractDetailUseCase> {
        ContractDetailUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory<EligilityUseCase> {
        EligilityUseCase(
            get()
        )
    }
    // Every repository built here receives the one shared data source below.
    factory<ContractDetailRepository> {
        ContractDetailRepositoryImpl(
            get()
        )
    }

}

val dataConnectedServicesModule = module {
    // single keeps one data source for the whole app; androidApplication() fails unless Koin was
    // started with an Android context.
    single<ContractDetailDataSource> {
        ContractDetailDataSourceImpl(androidApplication(),get())
    }

}
