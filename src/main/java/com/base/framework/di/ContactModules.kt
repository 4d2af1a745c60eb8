/*
 * Koin modules that register the contact screens' view models and, for contact support, the chain
 * behind them. Each get() resolves a dependency by its type when the enclosing definition is
 * created. A missing binding fails at that point, not when the modules load. In
 * contactSupportModules the API client feeds one shared data source, which each new repository
 * receives and which AttachmentUseCase then uses.
 */
package com.base.framework.di

import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.data.repositories.impl.BOCustomerServiceRepositoryImpl
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.StringHelperRepository
import com.base.domain.usecases.AttachmentUseCase
import com.base.domain.usecases.IncidentUseCase
import com.base.framework.datasources.impl.bo.BOCustomerServiceDataSourceImpl
import com.base.view.viewmodel.ContactActivityViewModel
import com.base.view.viewmodel.ContactFragmentViewModel
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.ContactSupportFragmentViewModel
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.base.view.viewmodel.ContactSupportNoCareFragmentViewModel
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

//CONTACT
val contactModules = module {
    // view models
    viewModel { ContactActivityViewModel() }
    // Both arguments are resolved by type from the loaded modules each time the view model is
    // created.
    viewModel { ContactFragmentViewModel(get(), get()) }
}

val contactSupportNoCareModules = module {

    // view models
    viewModel { ContactSupportNoCareActivityViewModel(get()) }
    viewModel {
        ContactSupportNoCareFragmentViewModel(
            get(),
            get()
        )
    }
}

val contactSupportModules = module {

    // view models
    viewModel {
        ContactSupportActivityViewModel(
            get()
        )
    }

    viewModel {
        ContactSupportFragmentViewModel(
            get(),
            get()
        )
    }

//incidentUseCase
    factory {
        // A new IncidentUseCase is built on every injection, with its five arguments resolved by
        // type in constructor order.
        IncidentUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

//AttachmentUseCase
    factory {
        // resolved in this order before being passed in constructor order
        val customerServiceRepository: CustomerServiceRepository = get()
        // The explicit local types tell get() what to resolve, so the arguments can be passed in
        // constructor order, string helper first.
        val stringHelperRepository: StringHelperRepository = get()
        AttachmentUseCase(
            stringHelperRepository,
            customerServiceRepository
        )
    }

//BOCustomerServiceRepositoryImpl
    factory<CustomerServiceRepository>  {
        // The repository is created fresh per request, but every instance receives the same single
        // data source defined below.
        BOCustomerServiceRepositoryImpl(
            boCustomerServiceDataSource = get()
        )
    }

//BOCustomerServiceDataSourceImpl
    single<BOCustomerServiceDataSource> {
        // single means one instance is created on first use and reused for the app's lifetime.
        BOCustomerServiceDataSourceImpl(
            networkUtils = get(),
            customerServiceAPI = get(),
            resourcesDataSource = get(),
            sharedPreferenceDataSource = get()
        )
    }

    // API SDK interfaces
    single {
        // Built lazily from the application context on first request, then reused as a singleton.
        CustomerServiceAPI.getInstance(androidApplication())
    }
}
