/*
 * Koin definition that builds a TokenV2ViewModel, passing in the TokenV2UseCase resolved from the
 * scope at the time of the request.
 */
package com.base.framework.di

import com.base.domain.usecases.TokenV2UseCase
import com.base.view.viewmodel.TokenV2ViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TokenV2ViewModelDefinition : (Scope, DefinitionParameters) -> TokenV2ViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): TokenV2ViewModel {
        // Lookup is by type only.
        return TokenV2ViewModel(scope.get<TokenV2UseCase>())
    }
}
