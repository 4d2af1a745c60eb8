/*
 * Koin definition that constructs an OrderDAO from the Application registered with Koin, creating
 * a new instance on each call.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OrderDaoDefinition : (Scope, DefinitionParameters) -> OrderDAO {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderDAO {
        return OrderDAO(scope.androidApplication())
    }
}
