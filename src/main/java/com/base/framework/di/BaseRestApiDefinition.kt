/*
 * Supplies the BaseRestAPI client by passing the application context and one Koin-resolved
 * dependency to initRetrofitClient.
 */
package com.base.framework.di

import com.base.framework.network.BaseRestAPI
import com.base.framework.network.initRetrofitClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseRestApiDefinition : Function2<Scope, DefinitionParameters, BaseRestAPI> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BaseRestAPI {
        val context = scope.androidApplication()
        // The untyped get() takes its type from the matching parameter of initRetrofitClient, and
        // that type must be registered in Koin or resolution throws.
        return initRetrofitClient(context = context, scope.get())
    }
}
