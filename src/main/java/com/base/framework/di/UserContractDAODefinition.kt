/*
 * Koin definition factory that constructs a new UserContractDAO from the Application held by the
 * resolving scope.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserContractDAODefinition : Function2<Scope, DefinitionParameters, UserContractDAO> {
  override fun invoke(scope: Scope, it: DefinitionParameters): UserContractDAO = UserContractDAO(scope.androidApplication())
}
