/*
 * Provides TripsProvider through its static getInstance factory, passing the Application from the
 * Koin scope. Nothing else is resolved, so only the Android context must be registered.
 */
package com.base.framework.di

import com.peldeto.mym.activity.trips.TripsProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TripsProviderDefinition : Function2<Scope, DefinitionParameters, TripsProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripsProvider =
        TripsProvider.getInstance(scope.androidApplication())
}
