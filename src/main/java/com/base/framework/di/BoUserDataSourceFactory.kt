/*
 * Wires the user data source from five scope lookups: the REST client, culture configuration,
 * event bus, failure handler and network utilities.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.BoUserDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import de.greenrobot.event.EventBus
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * If any of these five types has no definition, Koin throws when this lambda runs, not when the
 * module is loaded.
 */
internal val boUserDataSourceFactory: (Scope, DefinitionParameters) -> BoUserDataSourceImpl = { scope, _ ->
    BoUserDataSourceImpl(
            apiV2 = scope.get<BaseRestAPIv2>(),
            culture = scope.get<CultureConfigurationService>(),
            bus = scope.get<EventBus>(),
            failureHandler = scope.get<FailureHandler>(),
            networkUtils = scope.get<NetworkUtils>()
    )
}
