/*
 * Builds a DealerUseCase for Koin from a DealerRepository and a SharedPreferenceRepository, both
 * resolved in the given scope. The definition parameters are not used.
 */
package com.base.framework.di

import com.base.domain.repository.DealerRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.DealerUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DealerUseCaseDefinition : (Scope, DefinitionParameters) -> DealerUseCase {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DealerUseCase {
        // The dealer repository comes first and the shared-preference repository second, matching
        // the constructor.
        return DealerUseCase(
            scope.get<DealerRepository>(),
            scope.get<SharedPreferenceRepository>()
        )
    }
}
