/*
 * Koin definition that builds a NotificationSettingViewModel around a NotificationSettingUseCase
 * taken from the requesting scope, so the view model never looks up its own dependency.
 */
package com.base.framework.di

import com.base.domain.usecases.NotificationSettingUseCase
import com.base.view.viewmodel.NotificationSettingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationSettingViewModelDefinition :
    (Scope, DefinitionParameters) -> NotificationSettingViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationSettingViewModel {
        // Koin throws if NotificationSettingUseCase cannot be resolved from this scope.
        return NotificationSettingViewModel(scope.get<NotificationSettingUseCase>())
    }
}
