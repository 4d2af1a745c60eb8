/*
 * Builds DeepLinkingUseCase for Koin from a car repository and a shared-preferences helper, both
 * resolved in the scope.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.usecases.DeepLinkingUseCase
import com.peldeto.mym.utilities.SharedPreferencesHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeepLinkingUseCaseDefinition : (Scope, DefinitionParameters) -> DeepLinkingUseCase {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): DeepLinkingUseCase {
        // Passes the repository first and the preferences helper second; call-time parameters are
        // unused.
        return DeepLinkingUseCase(
            scope.get<CarRepository>(),
            scope.get<SharedPreferencesHelper>()
        )
    }
}
