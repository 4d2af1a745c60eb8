/*
 * Koin definition that creates a NotificationSharedViewModel with no arguments, so building it
 * needs nothing from the scope or from the parameters.
 */
package com.base.framework.di

import com.base.view.viewmodel.NotificationSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationSharedViewModelDefinition :
    (Scope, DefinitionParameters) -> NotificationSharedViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationSharedViewModel {
        return NotificationSharedViewModel()
    }
}
