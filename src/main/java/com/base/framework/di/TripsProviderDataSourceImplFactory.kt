/*
 * Builds a TripsProviderDataSourceImpl for Koin from the Android Application and a TripsProvider
 * resolved in the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.TripsProviderDataSourceImpl
import com.peldeto.mym.activity.trips.TripsProvider

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TripsProviderDataSourceImplFactory : (Scope, DefinitionParameters) -> TripsProviderDataSourceImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TripsProviderDataSourceImpl {
        // The Application is passed positionally ahead of the named tripProvider argument, which
        // Kotlin accepts only while it stays in the first parameter's position.
        return TripsProviderDataSourceImpl(
            scope.androidApplication(),
            tripProvider = scope.get<TripsProvider>()
        )
    }
}
