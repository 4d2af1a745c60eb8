/*
 * Defines three Koin modules that connect the layers of the nav-co update feature: the view model
 * receives the use case, the repository wraps the data source, and the data source is built from
 * the Android application context plus two other bindings.
 */
package com.base.framework.di

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.repositories.impl.UpdateNavCoRepositoryImpl
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.framework.datasources.impl.UpdateNavCoDataSourceImpl
import com.base.view.viewmodel.UpdateNavCoViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmUpdateNavCoModules = module {
    viewModel { UpdateNavCoViewModel(get()) }
}

val domainNavModules = module {
    factory<UpdateNavCoRepository> { UpdateNavCoRepositoryImpl(get()) }
    // The six constructor arguments are each resolved by type from the loaded modules, and a new
    // use case is built on every request.
    factory { UpdateNavCoUseCase(get(), get(), get(), get(), get(), get()) }
}

val dataNavModules = module {
    // A single binding means every consumer shares one data source instance.
    single<UpdateNavCoDataSource> {
        UpdateNavCoDataSourceImpl(androidApplication(), get(), get())
    }
}
