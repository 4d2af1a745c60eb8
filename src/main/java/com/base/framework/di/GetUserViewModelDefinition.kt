/*
 * Koin definition that creates a GetUserViewModel, handing it the GetUserUseCase resolved from the
 * scope that asks for the view model.
 */
package com.base.framework.di

import com.base.domain.usecases.GetUserUseCase
import com.base.view.viewmodel.GetUserViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetUserViewModelDefinition : (Scope, DefinitionParameters) -> GetUserViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetUserViewModel {
        // Lookup is by type only, with no qualifier.
        return GetUserViewModel(scope.get<GetUserUseCase>())
    }
}
