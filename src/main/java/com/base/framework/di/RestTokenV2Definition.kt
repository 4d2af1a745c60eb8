/*
 * Supplies the RestTokenV2 client by passing the application context and one Koin-resolved
 * dependency to initTokenRetrofitClient.
 */
package com.base.framework.di

import com.base.framework.network.RestTokenV2
import com.base.framework.network.initTokenRetrofitClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RestTokenV2Definition : Function2<Scope, DefinitionParameters, RestTokenV2> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestTokenV2 {
        val context = scope.androidApplication()
        // The untyped get() takes its type from the second parameter of initTokenRetrofitClient,
        // which must be registered in Koin.
        return initTokenRetrofitClient(context = context, scope.get())
    }

}
