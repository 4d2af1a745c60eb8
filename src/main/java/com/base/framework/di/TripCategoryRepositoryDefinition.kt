/*
 * Builds TripCategoryRepositoryImpl around the database-backed trip category data source resolved
 * from Koin.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.data.repositories.impl.TripCategoryRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TripCategoryRepositoryDefinition : Function2<Scope, DefinitionParameters, TripCategoryRepositoryImpl> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripCategoryRepositoryImpl {
        // Koin throws if no DBTripCategoryDataSource is registered, so its definition must be
        // loaded before this one is resolved.
        return TripCategoryRepositoryImpl(scope.get<DBTripCategoryDataSource>())
    }
}
