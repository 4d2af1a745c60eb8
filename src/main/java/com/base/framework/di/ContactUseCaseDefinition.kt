/*
 * Builds a ContactUseCase for Koin from four repositories resolved in the given scope. The
 * definition parameters are not used.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.ContactUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactUseCaseDefinition : (Scope, DefinitionParameters) -> ContactUseCase {

    override fun invoke(scope: Scope, params: DefinitionParameters): ContactUseCase {
        // The arguments are positional, so their order must match ContactUseCase's constructor:
        // parameters, shared preferences, car, then resources. Swapping two arguments of different
        // types would fail to compile.
        return ContactUseCase(
            scope.get<ParametersRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<CarRepository>(),
            scope.get<ResourcesRepository>(),
        )
    }
}
