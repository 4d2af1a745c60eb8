/*
 * Builds the car repository over three sources resolved from the scope: a database car source, a
 * remote car source and the user car UIN database source.
 */
package com.base.framework.di

import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.data.repositories.impl.CarRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * All three are requested by interface type, so whatever the graph binds to each type is injected
 * here.
 */
internal val carRepositoryFactory: (Scope, DefinitionParameters) -> CarRepositoryImpl = { scope, _ ->
    CarRepositoryImpl(
            dbCarDataSource = scope.get<DBCarDataSource>(),
            boCarDataSource = scope.get<BOCarDataSource>(),
            dBUserCarUINDataSource = scope.get<DBUserCarUINDataSource>()
    )
}
