/*
 * Builds an AlertsDataSourceImpl for Koin from collaborators resolved in the calling scope, so the
 * object can be passed wherever a definition lambda is expected.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.AlertsDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlertsDataSourceDefinition : Function2<Scope, DefinitionParameters, AlertsDataSourceImpl> {
    /**
     * Each get fails at resolution time if its type has no definition in the graph.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AlertsDataSourceImpl(
        scope.get<BaseRestAPIv2>(),
        scope.get<NetworkUtils>(),
        scope.get<FailureHandler>()
    )
}
