/*
 * Koin definition that builds a ContractViewModel around a ContractUseCase resolved from the scope
 * that handles the request.
 */
package com.base.framework.di

import com.base.domain.usecases.ContractUseCase
import com.base.view.viewmodel.ContractViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContractViewModelDefinition : (Scope, DefinitionParameters) -> ContractViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): ContractViewModel {
        // Lookup is by type alone, with no qualifier.
        return ContractViewModel(scope.get<ContractUseCase>())
    }
}
