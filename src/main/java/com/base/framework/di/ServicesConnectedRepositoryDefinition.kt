/*
 * Builds ServicesConnectedRepositoryImpl for Koin from the DBServicesConnectedDataSource resolved
 * in the scope.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.data.repositories.impl.ServicesConnectedRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [ServicesConnectedRepositoryImpl].
 */
internal object ServicesConnectedRepositoryDefinition :
  (Scope, DefinitionParameters) -> ServicesConnectedRepositoryImpl {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ServicesConnectedRepositoryImpl {
    // Each call constructs a new repository and ignores parameters; whether one instance is shared
    // depends on how this definition is registered.
    return ServicesConnectedRepositoryImpl(scope.get<DBServicesConnectedDataSource>())
  }
}
