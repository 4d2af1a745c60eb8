/*
 * Koin definition that creates a CarProtocolStrategyServiceRepositoryImpl around the
 * CarProtocolStrategyServiceDataSource found in the scope. The DefinitionParameters are ignored.
 */
package com.base.framework.di

import com.base.data.datasources.CarProtocolStrategyServiceDataSource
import com.base.data.repositories.impl.CarProtocolStrategyServiceRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarProtocolStrategyServiceRepositoryDefinition :
    (Scope, DefinitionParameters) -> CarProtocolStrategyServiceRepositoryImpl {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): CarProtocolStrategyServiceRepositoryImpl {
        // Koin's get throws if the scope and its parents hold no definition for the data source,
        // so construction fails at that point.
        return CarProtocolStrategyServiceRepositoryImpl(
            scope.get<CarProtocolStrategyServiceDataSource>(),
        )
    }
}
