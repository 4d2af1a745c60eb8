/*
 * Builds the user repository from two database sources (user and user preference), plus the remote
 * user source and a resources source.
 */
package com.base.framework.di

import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.data.repositories.impl.UserRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * All four are requested by interface type and resolved from this scope. Definition parameters are
 * ignored, so nothing can be passed in at the call site.
 */
internal val userRepositoryFactory: (Scope, DefinitionParameters) -> UserRepositoryImpl = { scope, _ ->
    UserRepositoryImpl(
            dbUserDataSource = scope.get<DBUserDataSource>(),
            boUserDataSource = scope.get<BoUserDataSource>(),
            dBUserPreferenceDataSource = scope.get<DBUserPreferenceDataSource>(),
            resourcesDataSource = scope.get<ResourcesDataSource>()
    )
}
