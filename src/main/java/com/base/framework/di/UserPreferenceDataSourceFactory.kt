/*
 * Builds the database user preference source from its DAO and the database user source.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBUserPreferenceDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The user repository factory resolves DBUserPreferenceDataSource by that interface type. It
 * reaches this instance only if the module binds it to that type.
 */
internal val userPreferenceDataSourceFactory: (Scope, DefinitionParameters) -> DBUserPreferenceDataSourceImpl = { scope, _ ->
    DBUserPreferenceDataSourceImpl(
            userPreferencesDAO = scope.get<UserPreferencesDAO>(),
            dbUserDataSource = scope.get<DBUserDataSource>())
}
