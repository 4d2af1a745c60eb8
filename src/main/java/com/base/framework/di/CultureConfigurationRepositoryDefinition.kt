/*
 * Builds a CultureConfigurationRepositoryImpl for Koin from three scope lookups: the
 * CultureConfigurationServiceDataSource, the ParametersRepository and the BOUserServiceDataSource.
 * The definition parameters are unused.
 */
package com.base.framework.di

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.data.repositories.impl.CultureConfigurationRepositoryImpl
import com.base.domain.repository.ParametersRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CultureConfigurationRepositoryDefinition : Function2<Scope, DefinitionParameters, CultureConfigurationRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CultureConfigurationRepositoryImpl {
        // Arguments are positional, so this order must match the constructor's parameter order.
        // Every get is resolved before the constructor runs.
        return CultureConfigurationRepositoryImpl(
            scope.get<CultureConfigurationServiceDataSource>(),
            scope.get<ParametersRepository>(),
            scope.get<BOUserServiceDataSource>(),

            )
    }

}
