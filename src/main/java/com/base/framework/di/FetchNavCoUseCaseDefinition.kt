/*
 * Builds a FetchNavCoUseCase for Koin by resolving three repositories from the scope: car, NavCo
 * update and user. The definition parameters are ignored.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.FetchNavCoUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchNavCoUseCaseDefinition : (Scope, DefinitionParameters) -> FetchNavCoUseCase {

    override fun invoke(scope: Scope, params: DefinitionParameters): FetchNavCoUseCase {
        // The arguments are positional, and the order car, update, user must match the
        // constructor.
        return FetchNavCoUseCase(
            scope.get<CarRepository>(),
            scope.get<UpdateNavCoRepository>(),
            scope.get<UserRepository>(),
        )
    }
}
