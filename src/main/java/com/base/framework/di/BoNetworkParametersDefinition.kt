/*
 * Creates BoNetworkParameters from the application context held by the Koin scope.
 */
package com.base.framework.di

import com.base.framework.network.BoNetworkParameters
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BoNetworkParametersDefinition : Function2<Scope, DefinitionParameters, BoNetworkParameters> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BoNetworkParameters {
        // androidApplication() requires Koin to have been started with an Application as its
        // context and throws otherwise.
        return BoNetworkParameters(context = scope.androidApplication())
    }
}
