/*
 * Declares the Koin modules that chain the B9E feature: data source into repository, repository
 * into use case, and use case into view model.
 */
package com.peldeto.mym.vehicle.framework.di

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource
import com.peldeto.mym.vehicle.data.repository.impl.B9ERepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.B9ERepository
import com.peldeto.mym.vehicle.domain.usecases.B9EUseCase
import com.peldeto.mym.vehicle.framework.datasources.impl.B9EDataSourceImpl
import com.peldeto.mym.vehicle.view.viewmodel.B9EFragmentViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmB9EModules = module {
    viewModel {
        B9EFragmentViewModel(
            get<B9EUseCase>(),
            get<GetCurrentBrandUseCase>()
        )
    }
}

val domainB9EModules = module {
    // factory builds a new instance on every lookup, so repositories and use cases are not shared
    // between consumers.
    factory<B9ERepository> { B9ERepositoryImpl(get<B9EDataSource>()) }
    // The untyped get() is resolved from the type of the use case's second constructor parameter.
    factory { B9EUseCase(get<B9ERepository>(), get()) }
}

val dataB9EModules = module {
    factory<B9EDataSource>{ 
        B9EDataSourceImpl(
            get(),  // Parameters
            get(),  // CultureConfigurationService
            get()   // MymService
        ) 
    }
}
