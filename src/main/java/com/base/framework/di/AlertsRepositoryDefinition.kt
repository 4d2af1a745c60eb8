/*
 * Koin definition that builds an AlertsRepositoryImpl by resolving its one AlertsDataSource from
 * the given scope. The definition parameters are accepted to fit the function type but never read.
 */
package com.base.framework.di

import com.base.data.datasources.AlertsDataSource
import com.base.data.repositories.impl.AlertsRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlertsRepositoryDefinition : (Scope, DefinitionParameters) -> AlertsRepositoryImpl {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): AlertsRepositoryImpl {
        return AlertsRepositoryImpl(
            scope.get<AlertsDataSource>()
        )
    }
}
