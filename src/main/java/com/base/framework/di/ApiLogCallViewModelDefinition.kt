/*
 * Koin definition that builds an ApiLogCallViewModel, fetching its ApiLogCallUseCase from the
 * scope passed in when the view model is requested.
 */
package com.base.framework.di

import com.base.domain.usecases.ApiLogCallUseCase
import com.base.view.viewmodel.ApiLogCallViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApiLogCallViewModelDefinition : (Scope, DefinitionParameters) -> ApiLogCallViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiLogCallViewModel {
        // Resolution happens on each invoke, so the use case's own scope rules decide whether it
        // is shared.
        return ApiLogCallViewModel(scope.get<ApiLogCallUseCase>())
    }
}
