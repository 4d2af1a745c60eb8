/*
 * Wires the assistance-request submission feature into Koin in three layers: view models, then use
 * cases and the repository, then the data source. Each get() resolves a constructor argument by
 * its parameter type only when the definition is requested, so a missing binding fails then, not
 * at module load.
 */
package com.peldeto.mym.assistance.framework.di

import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource
import com.peldeto.mym.assistance.data.repositories.impl.AssistanceRequestSubmitRepositoryImpl
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestSubmitUseCase
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase
import com.peldeto.mym.assistance.framework.datasources.impl.AssistanceRequestSubmitDataSourceImpl
import com.peldeto.mym.assistance.view.viewmodel.BeginFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.EndingFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.FormFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionMapFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmSubmissionViewModules = module {
    // Instances from viewModel are kept in their owner's ViewModelStore, so they survive
    // configuration changes.
    viewModel {
        SubmissionSharedViewModel(this.get())
    }

    viewModel {
        BeginFragmentViewModel(this.get())
    }

    viewModel {
        SubmissionMapFragmentViewModel(this.get(), this.get())
    }

    viewModel {
        FormFragmentViewModel(this.get())
    }

    viewModel {
        EndingFragmentViewModel(this.get())
    }
}

val domainSubmissionModules = module {
    // With factory, every request builds a new use case, so no two view models share one.
    factory {
        AssistanceRequestUseCase(this.get(), this.get(), this.get(), this.get())
    }

    factory {
        AssistanceRequestSubmitUseCase(this.get(), this.get())
    }

    // Bound only to the interface type, so requesting the Impl class directly does not resolve.
    factory<AssistanceRequestSubmitRepository> {
        AssistanceRequestSubmitRepositoryImpl(this.get())
    }
}

val dataSubmissionModules = module {
    // With single, one data source instance is shared by every repository the factory above
    // creates.
    single<AssistanceRequestSubmitDataSource>() {
        AssistanceRequestSubmitDataSourceImpl(this.get(), this.get(), this.get())
    }
}
