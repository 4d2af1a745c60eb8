/*
 * Koin definition that creates a BaseActivityViewModel with no arguments, so it never needs
 * anything from the scope or parameters.
 */
package com.base.framework.di

import com.base.view.activities.BaseActivityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseActivityViewModelDefinition : (Scope, DefinitionParameters) -> BaseActivityViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): BaseActivityViewModel {
        return BaseActivityViewModel()
    }
}
