/*
 * Koin definition factory that constructs a PimsFacadeDataSourceImpl from the Application held by
 * the resolving scope, needing no other registered definitions.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.PimsFacadeDataSourceImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PimsFacadeDataSourceImplDefinition : Function2<Scope, DefinitionParameters, PimsFacadeDataSourceImpl> {
  override fun invoke(scope: Scope, it: DefinitionParameters): PimsFacadeDataSourceImpl = PimsFacadeDataSourceImpl(scope.androidApplication())
}
