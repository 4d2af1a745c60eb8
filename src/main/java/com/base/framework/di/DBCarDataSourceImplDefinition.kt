/*
 * Builds a DBCarDataSourceImpl by resolving its four collaborators from the same Koin scope, so
 * CarDAO, DBUserDataSource, DBOrderDataSource and BOUserService must each have a definition there
 * before this runs.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBCarDataSourceImpl
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBCarDataSourceImplDefinition : Function2<Scope, DefinitionParameters, DBCarDataSourceImpl> {
  /**
   * Arguments are positional and must stay in the constructor's order: car DAO, user source, order
   * source, then the BO user service.
   */
  override fun invoke(scope: Scope, it: DefinitionParameters): DBCarDataSourceImpl = DBCarDataSourceImpl(scope.get<CarDAO>(), scope.get<DBUserDataSource>(), scope.get<DBOrderDataSource>(), scope.get<BOUserService>())
}
