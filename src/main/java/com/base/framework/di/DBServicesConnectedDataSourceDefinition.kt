/*
 * Wraps the CarConnectedServicesDAO found in the Koin scope in a
 * DBServicesConnectedDataSourceImpl, giving Koin a factory function for that database-backed
 * source.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.db.DBServicesConnectedDataSourceImpl
import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DBServicesConnectedDataSourceDefinition : Function2<Scope, DefinitionParameters, DBServicesConnectedDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): DBServicesConnectedDataSourceImpl {
        // The DAO must be resolvable from this scope, or the lookup throws before construction.
        return DBServicesConnectedDataSourceImpl(scope.get<CarConnectedServicesDAO>())
    }
}
