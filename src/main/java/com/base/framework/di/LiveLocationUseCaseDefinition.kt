/*
 * Koin definition that constructs a LiveLocationUseCase over the UserLiveLocationRepository looked
 * up in the calling scope.
 */
package com.base.framework.di

import com.base.domain.repository.UserLiveLocationRepository
import com.base.domain.usecases.LiveLocationUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LiveLocationUseCaseDefinition : (Scope, DefinitionParameters) -> LiveLocationUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LiveLocationUseCase {
        // A new use case is created on each invoke; only the repository comes from Koin.
        return LiveLocationUseCase(
            scope.get<UserLiveLocationRepository>()
        )
    }
}
