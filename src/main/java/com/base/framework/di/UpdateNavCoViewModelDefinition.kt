/*
 * Koin definition that builds an UpdateNavCoViewModel, injecting an UpdateNavCoUseCase resolved
 * from the scope that asks for it.
 */
package com.base.framework.di

import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.view.viewmodel.UpdateNavCoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateNavCoViewModelDefinition : (Scope, DefinitionParameters) -> UpdateNavCoViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdateNavCoViewModel {
        // Fails with a Koin resolution error if UpdateNavCoUseCase has no definition.
        return UpdateNavCoViewModel(scope.get<UpdateNavCoUseCase>())
    }
}
