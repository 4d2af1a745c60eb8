/*
 * Builds the contract data source for Koin by pulling its REST client, failure handler and network
 * utilities out of the resolving scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.bo.BoContractDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition parameters are ignored, so callers cannot pass values in. Each dependency must
 * already be declared in the graph, or resolution fails.
 */
internal val boContractDataSourceFactory: (Scope, DefinitionParameters) -> BoContractDataSourceImpl = { scope, _ ->
    BoContractDataSourceImpl(
            apiV2 = scope.get<BaseRestAPIv2>(),
            failureHandler = scope.get<FailureHandler>(),
            networkUtils = scope.get<NetworkUtils>()
    )
}
