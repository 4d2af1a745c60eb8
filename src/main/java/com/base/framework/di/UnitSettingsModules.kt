/*
 * Koin modules that build the unit settings view model from its use case, and that use case from
 * two repositories resolved by the container.
 */
package com.base.framework.di

import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.UnitSettingsUseCase
import com.base.view.viewmodel.UnitSettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmUnitSettingsModules = module {
    viewModel {
        UnitSettingsViewModel(get<UnitSettingsUseCase>())
    }
}

val domainUnitSettingsModules = module {
    // factory builds a new use case on every lookup.
    factory { UnitSettingsUseCase(get<UnitServiceRepository>(), get<ResourcesRepository>()) }
}
