/*
 * Koin definitions wiring the assistance feature in three layers: view models, use cases and data
 * classes. Each get() is resolved by type from loaded modules, so these three modules need to be
 * loaded together for the constructors here to resolve.
 */
package com.peldeto.mym.assistance.framework.di

import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.assistance.data.repositories.impl.KeepTrackRepositoryImpl
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository
import com.peldeto.mym.assistance.domain.usecases.AssistanceFollowUpUseCase
import com.peldeto.mym.assistance.domain.usecases.CheckKeepTrackButtonUseCase
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase
import com.peldeto.mym.assistance.framework.datasources.impl.KeepTrackDataSourceImpl
import com.peldeto.mym.assistance.view.viewmodel.HelpFileViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackButtonFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackMapViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel ties each instance to the Android ViewModel lifecycle of its owner.
 */
val vmAssistanceModules = module {
    viewModel { KeepTrackButtonFragmentViewModel(get()) }
    viewModel { KeepTrackViewModel( get()) }
    viewModel { KeepTrackMapViewModel(get(),get()) }
    viewModel { HelpFileViewModel(get()) }
}

val domainAssistanceModules = module {
    // factory builds a new use case on every injection, holding no shared state.
    factory { CheckKeepTrackButtonUseCase(get()) }
    factory { AssistanceFollowUpUseCase(get(),get(),get()) }
    factory { KeepTrackUseCase(get()) }
}

val dataAssistanceModules  = module {
    // The cast registers the singleton under the interface type, so get() asks for
    // KeepTrackRepository, not the Impl.
    single { KeepTrackRepositoryImpl(get()) as KeepTrackRepository }
    single { KeepTrackDataSourceImpl(get(),get(),get()) as KeepTrackDataSource}
}
