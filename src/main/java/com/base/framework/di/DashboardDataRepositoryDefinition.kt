/*
 * Koin definition that wraps the DashboardDataDataSource from the scope in a new
 * DashboardDataRepositoryImpl. The DefinitionParameters argument exists only to match the expected
 * function shape.
 */
package com.base.framework.di

import com.base.data.datasources.DashboardDataDataSource
import com.base.data.repositories.impl.DashboardDataRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DashboardDataRepositoryDefinition : (Scope, DefinitionParameters) -> DashboardDataRepositoryImpl {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DashboardDataRepositoryImpl {
        return DashboardDataRepositoryImpl(
            scope.get<DashboardDataDataSource>(),
        )
    }
}
