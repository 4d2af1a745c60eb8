/*
 * Creates the facade repository around a single facade data source fetched from the scope.
 */
package com.base.framework.di

import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.repositories.impl.PimsFacadeRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Whatever is bound to the data source type is injected, and no parameters are read.
 */
internal val pimsFacadeRepositoryFactory: (Scope, DefinitionParameters) -> PimsFacadeRepositoryImpl = { scope, _ ->
    PimsFacadeRepositoryImpl(
            pimsFacadeDataSource = scope.get<PimsFacadeDataSource>()
    )
}
