/*
 * Koin definition that builds an UpdateNavCoApiViewModel on a FetchNavCoUseCase from the
 * requesting scope, so this view model receives the fetch use case.
 */
package com.base.framework.di

import com.base.domain.usecases.FetchNavCoUseCase
import com.base.view.viewmodel.UpdateNavCoApiViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateNavCoApiViewModelDefinition :
    (Scope, DefinitionParameters) -> UpdateNavCoApiViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdateNavCoApiViewModel {
        // The fetch use case is passed in here; UpdateNavCoViewModel receives UpdateNavCoUseCase
        // instead.
        return UpdateNavCoApiViewModel(scope.get<FetchNavCoUseCase>())
    }
}
