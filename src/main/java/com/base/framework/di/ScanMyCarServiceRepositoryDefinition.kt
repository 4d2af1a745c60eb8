/*
 * Creates a ScanMyCarServiceRepositoryImpl from the ScanMyCarServiceDataSource resolved in the
 * given scope. Implementing Function2 of Scope and DefinitionParameters lets this object serve
 * directly as a Koin definition lambda.
 */
package com.base.framework.di

import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.data.repositories.impl.ScanMyCarServiceRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanMyCarServiceRepositoryDefinition : Function2<Scope, DefinitionParameters, ScanMyCarServiceRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanMyCarServiceRepositoryImpl {
        return ScanMyCarServiceRepositoryImpl(
            scope.get<ScanMyCarServiceDataSource>(),

            )
    }

}
