/*
 * Provides Koin with a SalesforceManagerRepositoryImpl whose only dependency, the
 * SalesforceManagerDatasource, is looked up in the calling scope. The DefinitionParameters
 * argument is accepted to fit the Function2 shape but is not used.
 */
package com.base.framework.di

import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.repositories.impl.SalesforceManagerRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SalesforceManagerRepositoryDefinition : Function2<Scope, DefinitionParameters, SalesforceManagerRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SalesforceManagerRepositoryImpl {
        return SalesforceManagerRepositoryImpl(
            scope.get<SalesforceManagerDatasource>(),

            )
    }

}
