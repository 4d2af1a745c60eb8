/*
 * Builds a BOBaseDataSource for Koin with a no-argument constructor, ignoring both the scope and
 * the definition parameters it is handed.
 */
package com.base.framework.di

import com.base.data.datasources.boModels.BOBaseDataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BoBaseDataSourceFactory : (Scope,DefinitionParameters) -> BOBaseDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BOBaseDataSource {
        return BOBaseDataSource()
    }


}
