/*
 * Koin definition that returns a new BaseFragmentViewModel each time it is invoked, with no
 * dependencies taken from the scope.
 */
package com.base.framework.di

import com.base.view.fragments.BaseFragmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseFragmentViewModelDefinition :
    (Scope, DefinitionParameters) -> BaseFragmentViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): BaseFragmentViewModel {
        return BaseFragmentViewModel()
    }
}
