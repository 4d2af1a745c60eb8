/*
 * Registers the Koin definitions for the dealer details screen: its view model, use case,
 * repository and data source. loadDealerDetailModules must run before any of these are injected.
 * Factories build a new instance on every request.
 */
package com.peldeto.mym.dealer.framework.di

import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.data.repository.impl.DealerDetailsRepositoryImpl
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository
import com.peldeto.mym.dealer.domain.usecases.DealerDetailsUseCase
import com.peldeto.mym.dealer.framework.datasources.impl.BODealerDataSourceImpl
import com.peldeto.mym.dealer.view.viewmodel.DealerDetailsFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

fun loadDealerDetailModules() {
    loadKoinModules(listOf(vmDealerDetailsViewModel, domainDealerDetailsModule, dataDealerDetailsModule))
}

val vmDealerDetailsViewModel = module {
    viewModel { DealerDetailsFragmentViewModel(get()) }
}

val domainDealerDetailsModule = module {
    // Both arguments are resolved by Koin from the constructor's parameter types, so matching
    // definitions must be loaded.
    factory { DealerDetailsUseCase(get(), get()) }
    // Bound to the interface, so consumers request DealerDetailsRepository, not the Impl class.
    factory<DealerDetailsRepository> {
        DealerDetailsRepositoryImpl(get())
    }
}

val dataDealerDetailsModule = module {
    factory<BODealerDataSource> {
        // None of these three modules defines BaseRestAPIv2, FailureHandler or NetworkUtils, so
        // another loaded module must provide them.
        BODealerDataSourceImpl(get(), get(), get())
    }
}
