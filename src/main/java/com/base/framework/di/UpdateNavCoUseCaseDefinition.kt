/*
 * Builds UpdateNavCoUseCase for Koin from five repositories plus GetCurrentBrandUseCase, all
 * resolved in the given scope. Because one dependency is itself a use case, building this one also
 * builds, or reuses, GetCurrentBrandUseCase through its own definition.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.UpdateNavCoUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateNavCoUseCaseDefinition : (Scope, DefinitionParameters) -> UpdateNavCoUseCase {

    override fun invoke(scope: Scope, params: DefinitionParameters): UpdateNavCoUseCase {
        // The arguments are positional: user, car, shared preferences, NavCo update, current-brand
        // use case, then user preferences. Any constructor change must keep this list in the same
        // order.
        return UpdateNavCoUseCase(
            scope.get<UserRepository>(),
            scope.get<CarRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<UpdateNavCoRepository>(),
            scope.get<GetCurrentBrandUseCase>(),
            scope.get<UserPreferenceRepository>(),
        )
    }
}
