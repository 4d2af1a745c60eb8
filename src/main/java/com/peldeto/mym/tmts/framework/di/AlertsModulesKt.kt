/*
 * Registers the alert feature with Koin in three modules: view models, domain use cases with the
 * repository, and data sources with the DAO. Each get() resolves a constructor argument by type
 * when the instance is created, so a missing definition fails only on first request. override =
 * true lets these replace earlier definitions of the same type.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource
import com.peldeto.mym.tmts.data.repository.impl.AlertsRepositoryImpl
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository
import com.peldeto.mym.tmts.domain.usecases.BookAppointmentUseCase
import com.peldeto.mym.tmts.domain.usecases.CallOrQuoteUseCase
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import com.peldeto.mym.tmts.domain.usecases.SkipAlertUseCase
import com.peldeto.mym.tmts.framework.datasources.impl.AlertLocalDataSourceImpl
import com.peldeto.mym.tmts.framework.datasources.impl.AlertsDataSourceImpl
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertListViewModel
import com.peldeto.mym.tmts.view.viewmodel.MoreOptionsDialogViewModel
import com.peldeto.mym.tmts.view.viewmodel.SkipAlertViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val vmAlertModules = module(override = true) {
    // The viewModel DSL ties each instance to the Android ViewModel lifecycle.
    viewModel { AlertDetailViewModel(get()) }
    viewModel { AlertListViewModel(get()) }
    viewModel { MoreOptionsDialogViewModel(get(), get()) }
    viewModel { SkipAlertViewModel(get()) }
    viewModel { AlertDetailSharedViewModel() }
    viewModel { AlertListSharedViewModel() }
}

val domainAlertModule = module(override = true) {
    // A factory builds a new instance on every injection.
    factory { GetAlertsListUseCase(get(), get(), get(), get()) }
    factory { BookAppointmentUseCase(get()) }
    factory { CallOrQuoteUseCase(get(), get()) }
    factory { SkipAlertUseCase(get()) }
    // Bound to the interface, so callers must request AlertsRepository rather than the
    // implementation.
    factory<AlertsRepository> { AlertsRepositoryImpl(get(), get()) }
}

val dataAlertModule = module(override = true) {
    // A single is created once per Koin context and shared by every repository built from it.
    single<AlertsDataSource> { AlertsDataSourceImpl(get(), get(), get()) }

    single<AlertLocalDataSource> { AlertLocalDataSourceImpl(get(), get()) }

    single<AlertDao> { AlertDao(get()) }
}



