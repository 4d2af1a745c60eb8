/*
 * Builds a MapRepositoryImpl for Koin and hands it the MapUtils instance resolved from the scope
 * rather than a data source. The definition parameters are ignored.
 */
package com.base.framework.di

import com.base.data.repositories.impl.MapRepositoryImpl
import com.base.utils.MapUtils

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MapRepositoryDefinition : Function2<Scope, DefinitionParameters, MapRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapRepositoryImpl {
        return MapRepositoryImpl(
            scope.get<MapUtils>(),

            )
    }

}
