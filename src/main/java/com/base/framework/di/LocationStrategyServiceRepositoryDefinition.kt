/*
 * Creates a LocationStrategyServiceRepositoryImpl from the LocationStrategyServiceDataSource
 * resolved in the supplied Koin scope. Because the scope is passed in, the data source comes from
 * whichever scope Koin invokes this definition with.
 */
package com.base.framework.di

import com.base.data.datasources.LocationStrategyServiceDataSource
import com.base.data.repositories.impl.LocationStrategyServiceRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LocationStrategyServiceRepositoryDefinition : Function2<Scope, DefinitionParameters, LocationStrategyServiceRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LocationStrategyServiceRepositoryImpl {
        return LocationStrategyServiceRepositoryImpl(
            scope.get<LocationStrategyServiceDataSource>(),

            )
    }

}
