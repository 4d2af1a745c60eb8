/*
 * Wires Koin dependency injection for view models, use cases built fresh per request, and
 * data-layer singletons. Each get() resolves a constructor argument by type from any loaded
 * module, so a missing definition fails only when that object is first requested. Definitions are
 * lazy, so their order inside a module does not matter.
 */
package com.peldeto.mym.lev.framework.di

import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource
import com.peldeto.mym.lev.data.datasources.LocalLevDataSource
import com.peldeto.mym.lev.data.repository.impl.AirConditionRepositoryImpl
import com.peldeto.mym.lev.data.repository.impl.LevRepositoryImpl
import com.peldeto.mym.lev.demo.data.FaqChargingTipDao
import com.peldeto.mym.lev.demo.data.LevDemoDB
import com.peldeto.mym.lev.domain.repository.AirConditionRepository
import com.peldeto.mym.lev.domain.usecases.AirConditionStatusUseCase
import com.peldeto.mym.lev.domain.usecases.ChargingStatusUseCase
import com.peldeto.mym.lev.domain.usecases.FaqChargingTipsListUseCase
import com.peldeto.mym.lev.domain.usecases.FullElectricVehicleUseCase
import com.peldeto.mym.lev.framework.datasources.impl.AirConditionDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LevDemoManagerDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LevRemoteServiceMangerDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LocalLevDataSourceImpl
import com.peldeto.mym.lev.view.viewmodels.AirConditionStatusViewModel
import com.peldeto.mym.lev.view.viewmodels.ChargingStatusViewModel
import com.peldeto.mym.lev.view.viewmodels.FaqChargingTipsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.peldeto.mym.lev.domain.repository.LevRepository

/**
 * viewModel definitions tie each instance to its owning screen's lifecycle, so it survives
 * configuration changes.
 */
val vmChargingStatusModules = module {
    viewModel {
        ChargingStatusViewModel(get())
    }
    viewModel {
        AirConditionStatusViewModel(get())
    }
    viewModel {
        FaqChargingTipsViewModel(get())
    }
}

val domainChargingStatusModules = module {
    // factory creates a new use case on every injection; each get() fills one constructor
    // parameter by type.
    factory { ChargingStatusUseCase(get(), get()) }
    factory { AirConditionStatusUseCase(get(), get(), get()) }
    factory { FaqChargingTipsListUseCase(get()) }
}

val domainModules = module {
    factory { FullElectricVehicleUseCase(get()) }
}

val dataLevModules = module {
    // The cast registers the binding under the interface type that other definitions request;
    // without it only the implementation type would resolve. single keeps one shared instance for
    // the app's lifetime.
    single { LevRepositoryImpl(get(), get(), get(), get(), get(), get()) as LevRepository }
    // androidApplication() works only if the application context was supplied when Koin started.
    single { LevRemoteServiceMangerDataSourceImpl(androidApplication(), get(), get(), get()) as LevRemoteServiceManagerDataSource }
    single { LevDemoManagerDataSourceImpl(get(), get()) as LevDemoManagerDataSource }
    single { LocalLevDataSourceImpl(get()) as LocalLevDataSource }
    // Registered without a cast, so it resolves under whatever type getInstance returns.
    single { LevDemoDB.getInstance(androidApplication()) }
    single { AirConditionRepositoryImpl(get()) as AirConditionRepository }
    single { AirConditionDataSourceImpl(get()) as AirConditionDataSource }
    single { FaqChargingTipDao(androidApplication()) }
}
