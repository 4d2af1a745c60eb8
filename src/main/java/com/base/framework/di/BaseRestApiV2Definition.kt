/*
 * Supplies the BaseRestAPIv2 client by passing the application context and two Koin-resolved
 * dependencies to initRetrofitClientV2.
 */
package com.base.framework.di

import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.initRetrofitClientV2
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseRestApiV2Definition : Function2<Scope, DefinitionParameters, BaseRestAPIv2> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BaseRestAPIv2 {
        val context = scope.androidApplication()
        // Each untyped get() infers its type from the matching parameter of initRetrofitClientV2,
        // so both types must be registered before this runs.
        return initRetrofitClientV2(context = context, scope.get(), scope.get())
    }

}
