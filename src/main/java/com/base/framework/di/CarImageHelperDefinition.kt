/*
 * Builds a CarImageHelper from the Android Context registered in the Koin scope, using
 * androidContext rather than androidApplication.
 */
package com.base.framework.di

import com.base.utils.CarImageHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarImageHelperDefinition : Function2<Scope, DefinitionParameters, CarImageHelper> {
  override fun invoke(scope: Scope, it: DefinitionParameters): CarImageHelper = CarImageHelper(scope.androidContext())
}
