/*
 * Builds UnitServiceRepositoryImpl for Koin by resolving its UnitServiceDataSource from the scope.
 */
package com.base.framework.di

import com.base.data.datasources.UnitServiceDataSource
import com.base.data.repositories.impl.UnitServiceRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [UnitServiceRepositoryImpl].
 */
internal object UnitServiceRepositoryDefinition :
  (Scope, DefinitionParameters) -> UnitServiceRepositoryImpl {
  /**
   * Parameters are ignored; Koin's scope.get throws here if no UnitServiceDataSource is bound.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UnitServiceRepositoryImpl {
    return UnitServiceRepositoryImpl(scope.get<UnitServiceDataSource>())
  }
}
