/*
 * Builds UserPreferenceRepositoryImpl around the database-backed user preference data source
 * resolved from Koin.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.data.repositories.impl.UserPreferenceRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserPreferenceRepositoryDefinition : Function2<Scope, DefinitionParameters, UserPreferenceRepositoryImpl> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserPreferenceRepositoryImpl {
        // The repository receives only this one source, and Koin throws here if no
        // DBUserPreferenceDataSource definition is registered.
        return UserPreferenceRepositoryImpl(scope.get<DBUserPreferenceDataSource>())
    }
}
