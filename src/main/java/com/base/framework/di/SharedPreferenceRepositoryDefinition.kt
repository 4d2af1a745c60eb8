/*
 * Builds a SharedPreferenceRepositoryImpl around whatever implementation is bound to the
 * SharedPreferenceDataSource interface in the Koin scope, so the repository's backing source is
 * chosen by that binding rather than here.
 */
package com.base.framework.di

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.repositories.impl.SharedPreferenceRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedPreferenceRepositoryDefinition : Function2<Scope, DefinitionParameters, SharedPreferenceRepositoryImpl> {
  override fun invoke(scope: Scope, it: DefinitionParameters): SharedPreferenceRepositoryImpl = SharedPreferenceRepositoryImpl(scope.get<SharedPreferenceDataSource>())
}
