/*
 * Creates a ParametersRepositoryImpl wrapping the Parameters object resolved from the Koin scope.
 * No definition parameters are read, so the scope's Parameters instance is the only input.
 */
package com.base.framework.di

import com.base.data.repositories.impl.ParametersRepositoryImpl
import com.peldeto.mym.Parameters

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ParametersRepositoryDefinition : Function2<Scope, DefinitionParameters, ParametersRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ParametersRepositoryImpl {
        return ParametersRepositoryImpl(
            scope.get<Parameters>(),

            )
    }

}
