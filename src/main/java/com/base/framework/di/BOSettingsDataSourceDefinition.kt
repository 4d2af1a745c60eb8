/*
 * Supplies Koin with a BOSettingsDataSourceImpl, resolving its NetworkUtils,
 * CultureConfigurationService and BaseRestAPIv2 dependencies from the scope that invokes it.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.BOSettingsDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BOSettingsDataSourceDefinition : Function2<Scope, DefinitionParameters, BOSettingsDataSourceImpl> {
    /**
     * Arguments are positional, so this order must follow the constructor's parameters; each
     * lookup fails if its type is undeclared.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = BOSettingsDataSourceImpl(
        scope.get<NetworkUtils>(),
        scope.get<CultureConfigurationService>(),
        scope.get<BaseRestAPIv2>()
    )
}
