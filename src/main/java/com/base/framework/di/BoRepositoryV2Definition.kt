/*
 * Constructs a BoRepositoryV2Impl from the BoDataSourceV2 held in the Koin scope and ignores the
 * definition parameters. The data source must already be registered there for the lookup to
 * succeed.
 */
package com.base.framework.di

import com.base.data.datasources.BoDataSourceV2
import com.base.data.repositories.impl.BoRepositoryV2Impl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BoRepositoryV2Definition : Function2<Scope, DefinitionParameters, BoRepositoryV2Impl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BoRepositoryV2Impl {
        return BoRepositoryV2Impl(
            scope.get<BoDataSourceV2>(),

            )
    }

}
