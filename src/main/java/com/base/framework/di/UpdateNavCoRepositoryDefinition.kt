/*
 * Builds UpdateNavCoRepositoryImpl for Koin by resolving its UpdateNavCoDataSource from the scope.
 */
package com.base.framework.di

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.repositories.impl.UpdateNavCoRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [UpdateNavCoRepositoryImpl].
 */
internal object UpdateNavCoRepositoryDefinition :
  (Scope, DefinitionParameters) -> UpdateNavCoRepositoryImpl {
  /**
   * Parameters are unused; each call builds a new repository, so whether one instance is shared
   * depends on registration.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateNavCoRepositoryImpl {
    return UpdateNavCoRepositoryImpl(scope.get<UpdateNavCoDataSource>())
  }
}
