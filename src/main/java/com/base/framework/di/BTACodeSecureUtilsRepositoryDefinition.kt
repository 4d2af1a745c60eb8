/*
 * Supplies Koin with a function that builds BTACodeSecureUtilsRepositoryImpl from a data source
 * found in the resolving scope.
 */
package com.base.framework.di

import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.data.repositories.impl.BTACodeSecureUtilsRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [BTACodeSecureUtilsRepositoryImpl].
 */
internal object BTACodeSecureUtilsRepositoryDefinition :
  (Scope, DefinitionParameters) -> BTACodeSecureUtilsRepositoryImpl {
  /**
   * Parameters are unused; every call builds a new repository, so whether one instance is shared
   * depends on how this definition is registered.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): BTACodeSecureUtilsRepositoryImpl {
    return BTACodeSecureUtilsRepositoryImpl(scope.get<BTACodeSecureUtilsDataSource>())
  }
}
