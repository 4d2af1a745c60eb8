/*
 * Builds a CarHelperRepositoryImpl for Koin by taking the CarHelperDataSource from the scope. The
 * object's (Scope, DefinitionParameters) function type matches the shape of a Koin definition
 * lambda, and the parameters go unused.
 */
package com.base.framework.di

import com.base.data.datasources.CarHelperDataSource
import com.base.data.repositories.impl.CarHelperRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarHelperRepositoryDefinition : (Scope, DefinitionParameters) -> CarHelperRepositoryImpl {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): CarHelperRepositoryImpl {
        return CarHelperRepositoryImpl(
            scope.get<CarHelperDataSource>(),
        )
    }
}
