/*
 * Builds GetCurrentBrandUseCase for Koin, wiring in the ResourcesRepository resolved from the
 * current scope.
 */
package com.base.framework.di

import com.base.domain.repository.ResourcesRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCurrentBrandUseCaseDefinition : (Scope, DefinitionParameters) -> GetCurrentBrandUseCase {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): GetCurrentBrandUseCase {

        // Each invoke makes a new use case; the parameters argument is not read.
        return GetCurrentBrandUseCase(
            scope.get<ResourcesRepository>()
        )

    }

}
