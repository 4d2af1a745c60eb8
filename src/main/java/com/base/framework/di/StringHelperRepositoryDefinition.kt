/*
 * Builds StringHelperRepositoryImpl for Koin around the StringHelper resolved from the scope.
 */
package com.base.framework.di

import com.base.data.repositories.impl.StringHelperRepositoryImpl
import com.base.utils.StringHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [StringHelperRepositoryImpl].
 */
internal object StringHelperRepositoryDefinition :
  (Scope, DefinitionParameters) -> StringHelperRepositoryImpl {
  /**
   * Parameters are unused; every invoke yields a new repository, so Koin's registration decides
   * whether it is shared.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): StringHelperRepositoryImpl {
    return StringHelperRepositoryImpl(scope.get<StringHelper>())
  }
}
