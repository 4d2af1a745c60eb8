/*
 * Koin definition factory that constructs a NetworkUtils from the Application held by the
 * resolving scope.
 */
package com.base.framework.di

import com.base.utils.NetworkUtils
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NetworkUtilsDefinition : Function2<Scope, DefinitionParameters, NetworkUtils> {
  override fun invoke(scope: Scope, it: DefinitionParameters): NetworkUtils = NetworkUtils(scope.androidApplication())
}
