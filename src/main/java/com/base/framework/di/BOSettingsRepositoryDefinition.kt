/*
 * Creates a BOSettingsRepositoryImpl from the BOSettingsDataSource resolved in the given Koin
 * scope. The DefinitionParameters argument is unused, so any values passed at lookup time are
 * ignored.
 */
package com.base.framework.di

import com.base.data.datasources.BOSettingsDataSource
import com.base.data.repositories.impl.BOSettingsRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BOSettingsRepositoryDefinition : Function2<Scope, DefinitionParameters, BOSettingsRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BOSettingsRepositoryImpl {
        return BOSettingsRepositoryImpl(
            scope.get<BOSettingsDataSource>(),

            )
    }

}
