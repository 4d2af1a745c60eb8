/*
 * Builds the database trip category source from its DAO and the database user source.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBTripCategoryDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both lookups run each time Koin calls this lambda, so how long the instance lives depends on how
 * the module registers it.
 */
internal val tripCategoryDataSourceFactory: (Scope, DefinitionParameters) -> DBTripCategoryDataSourceImpl = { scope, _ ->
    DBTripCategoryDataSourceImpl(
            tripCategoryDAO = scope.get<TripCategoryDAO>(),
            dbUserDataSource = scope.get<DBUserDataSource>())
}
