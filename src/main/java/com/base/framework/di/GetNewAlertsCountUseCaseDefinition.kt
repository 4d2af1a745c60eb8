/*
 * Koin definition that builds a GetNewAlertsCountUseCase from the alerts, shared-preference and
 * car repositories resolved in the given scope. The parameters are not read.
 */
package com.base.framework.di

import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.GetNewAlertsCountUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetNewAlertsCountUseCaseDefinition : (Scope, DefinitionParameters) -> GetNewAlertsCountUseCase {

    override fun invoke(scope: Scope, params: DefinitionParameters): GetNewAlertsCountUseCase {
        // The argument order is alerts, shared preferences, then car. Each get throws if its type
        // has no definition in the scope.
        return GetNewAlertsCountUseCase(
            scope.get<AlertsRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<CarRepository>()
        )
    }
}
