/*
 * Koin definition factory that constructs a new CarConnectedServicesDAO from the scope's
 * Application on each invoke, so its lifetime is set by how the definition is registered.
 */
package com.base.framework.di

import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarConnectedServicesDAODefinition : Function2<Scope, DefinitionParameters, CarConnectedServicesDAO> {
  override fun invoke(scope: Scope, it: DefinitionParameters): CarConnectedServicesDAO = CarConnectedServicesDAO(scope.androidApplication())
}
