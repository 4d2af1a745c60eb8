/*
 * Creates a BoDataSourceV2Impl for Koin by pulling each of its seven collaborators from the
 * resolving scope; the definition parameters are never read.
 */
package com.base.framework.di

import com.base.data.datasources.SharedPreferenceDataSource
import com.base.framework.datasources.impl.BoDataSourceV2Impl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.framework.network.RestTokenV2
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

import de.greenrobot.event.EventBus

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BoDataSourceV2ImplFactory : (Scope, DefinitionParameters) -> BoDataSourceV2Impl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BoDataSourceV2Impl {
        // Each get call names its type explicitly, so creation fails with a Koin resolution error
        // if any of these seven types has no definition reachable from this scope; invoke itself
        // builds a new instance on every call.
        return BoDataSourceV2Impl(
            apiV2 = scope.get<BaseRestAPIv2>(),
            tokenV2 = scope.get<RestTokenV2>(),
            culture = scope.get<CultureConfigurationService>(),
            bus = scope.get<EventBus>(),
            failureHandler = scope.get<FailureHandler>(),
            sharedPreferenceDataSource = scope.get<SharedPreferenceDataSource>(),
            networkUtils =scope.get<NetworkUtils>()
        )
    }
}
