/*
 * Wraps the UserCarUINDAO resolved from the Koin scope in a DBUserCarUINDataSourceImpl, and Koin
 * fails this creation if no UserCarUINDAO definition is registered.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.db.DBUserCarUINDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBUserCarUINDataSourceImplDefinition : Function2<Scope, DefinitionParameters, DBUserCarUINDataSourceImpl> {
  override fun invoke(scope: Scope, it: DefinitionParameters): DBUserCarUINDataSourceImpl = DBUserCarUINDataSourceImpl(scope.get<UserCarUINDAO>())
}
