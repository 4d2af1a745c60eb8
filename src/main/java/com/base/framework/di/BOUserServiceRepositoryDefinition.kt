/*
 * Supplies Koin with a BOUserServiceRepositoryImpl built around the BOUserServiceDataSource
 * resolved from the scope. Each invoke constructs a new repository, and the definition parameters
 * go unused.
 */
package com.base.framework.di

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.repositories.impl.BOUserServiceRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BOUserServiceRepositoryDefinition : Function2<Scope, DefinitionParameters, BOUserServiceRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BOUserServiceRepositoryImpl {
        return BOUserServiceRepositoryImpl(
            scope.get<BOUserServiceDataSource>(),

            )
    }

}
