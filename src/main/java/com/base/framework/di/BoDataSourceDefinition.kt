/*
 * Supplies Koin with a BoDataSourceImpl wired to BaseRestAPI, the culture configuration service
 * and BOUserService, all resolved from the calling scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.BoDataSourceImpl
import com.base.framework.network.BaseRestAPI
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BoDataSourceDefinition : Function2<Scope, DefinitionParameters, BoDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): BoDataSourceImpl {
        // Each call builds a new instance; whether it is shared depends on how the definition is
        // registered.
        return BoDataSourceImpl(scope.get<BaseRestAPI>(), scope.get<CultureConfigurationService>(), scope.get<BOUserService>())
    }
}
