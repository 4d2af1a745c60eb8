/*
 * Builds a DBUserDataSourceImpl from a UserDAO and a UserContractDAO, both resolved from the same
 * Koin scope and passed in that order to match the constructor's positional parameters.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.db.DBUserDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBUserDataSourceImplDefinition : Function2<Scope, DefinitionParameters, DBUserDataSourceImpl> {
  override fun invoke(scope: Scope, it: DefinitionParameters): DBUserDataSourceImpl = DBUserDataSourceImpl(scope.get<UserDAO>(), scope.get<UserContractDAO>())
}
