/*
 * Koin definition that builds GetUserUseCase from two repositories and three use cases. Fetching a
 * use case through the scope runs that use case's own definition, so its repositories are resolved
 * first, and a gap anywhere in that chain fails this construction.
 */
package com.base.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.domain.usecases.GetUserUseCase
import com.base.domain.usecases.SettingsUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds GetUserUseCase, which depends on three other use cases, so DealerUseCase, CarUseCase and
 * SettingsUseCase must also be resolvable in this scope.
 */
internal object GetUserUseCaseDefinition : (Scope, DefinitionParameters) -> GetUserUseCase {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): GetUserUseCase {
        // The user repository, dealer and car use cases, and shared preferences are resolved into
        // locals first. The settings use case is resolved inline while the argument list is built.
        val userRepository = scope.get<UserRepository>()
        val dealerUseCase = scope.get<DealerUseCase>()
        val carUseCase = scope.get<CarUseCase>()
        val sharedPreferenceRepository = scope.get<SharedPreferenceRepository>()
        // The constructor order differs from the order of resolution: car use case, dealer use
        // case, user repository, shared preferences, then settings use case.
        return GetUserUseCase(
            carUseCase,
            dealerUseCase,
            userRepository,
            sharedPreferenceRepository,
            scope.get<SettingsUseCase>()
        )
    }
}
