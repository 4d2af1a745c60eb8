/*
 * Builds a ContractUseCase for Koin by resolving its car, contract, settings and user repositories
 * from the scope. The definition parameters are ignored.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.ContractUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContractUseCaseDefinition : (Scope, DefinitionParameters) -> ContractUseCase {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ContractUseCase {
        // The repositories are fetched into locals in one order and then passed in another.
        val carRepository = scope.get<CarRepository>()
        val contractRepository = scope.get<ContractRepository>()
        val settingsRepository = scope.get<SettingsRepository>()
        val userRepository = scope.get<UserRepository>()
        // The constructor takes the settings repository before the contract repository, so the
        // argument order differs from the order the locals were resolved in. Keep this order when
        // the constructor changes.
        return ContractUseCase(
            carRepository,
            settingsRepository,
            contractRepository,
            userRepository,
        )
    }
}
