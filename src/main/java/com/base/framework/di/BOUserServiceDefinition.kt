/*
 * Koin definition factory that builds a BOUserService by passing the Application held by the
 * resolving scope to BOUserService.getInstance.
 */
package com.base.framework.di

import com.peldeto.bouser.mym.impl.service.BOUserService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BOUserServiceDefinition : Function2<Scope, DefinitionParameters, BOUserService> {
  override fun invoke(scope: Scope, it: DefinitionParameters): BOUserService = BOUserService.getInstance(scope.androidApplication())
}
