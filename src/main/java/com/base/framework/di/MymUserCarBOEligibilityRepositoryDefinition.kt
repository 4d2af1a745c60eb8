/*
 * Builds a MymUserCarBOEligibilityRepositoryImpl for Koin by resolving the matching data source
 * from the scope. The DefinitionParameters play no part.
 */
package com.base.framework.di

import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.data.repositories.impl.MymUserCarBOEligibilityRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MymUserCarBOEligibilityRepositoryDefinition :
    (Scope, DefinitionParameters) -> MymUserCarBOEligibilityRepositoryImpl {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): MymUserCarBOEligibilityRepositoryImpl {
        // The data source is the only constructor argument. Koin throws if it cannot be resolved
        // in the scope.
        return MymUserCarBOEligibilityRepositoryImpl(
            scope.get<MymUserCarBOEligibilityDataSource>(),
        )
    }
}
