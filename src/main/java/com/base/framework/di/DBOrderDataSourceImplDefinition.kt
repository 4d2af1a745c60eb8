/*
 * Builds a DBOrderDataSourceImpl from an OrderDAO and a DBUserDataSource resolved from the scope,
 * so whatever implementation is bound to the DBUserDataSource interface is the one injected.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBOrderDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBOrderDataSourceImplDefinition : Function2<Scope, DefinitionParameters, DBOrderDataSourceImpl> {
  override fun invoke(scope: Scope, it: DefinitionParameters): DBOrderDataSourceImpl = DBOrderDataSourceImpl(scope.get<OrderDAO>(), scope.get<DBUserDataSource>())
}
