/*
 * Builds an ApiLogCallRepositoryImpl for Koin from the ApiLogCallDataSource found in the calling
 * scope. The definition parameters are never read, so callers cannot pass the data source in.
 */
package com.base.framework.di

import com.base.data.repositories.impl.ApiLogCallRepositoryImpl
import com.peldeto.bouser.mym.impl.service.ApiLogCallDataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ApiLogCallRepositoryDefinition : Function2<Scope, DefinitionParameters, ApiLogCallRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ApiLogCallRepositoryImpl {
        return ApiLogCallRepositoryImpl(
            scope.get<ApiLogCallDataSource>(),

            )
    }

}
