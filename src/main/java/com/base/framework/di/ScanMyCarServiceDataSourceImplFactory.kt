/*
 * Creates a ScanMyCarServiceDataSourceImpl for Koin from the Android context plus three
 * dependencies taken from the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.ScanMyCarServiceDataSourceImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScanMyCarServiceDataSourceImplFactory : (Scope,DefinitionParameters) -> ScanMyCarServiceDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): ScanMyCarServiceDataSourceImpl {
        // This uses androidContext rather than androidApplication, so it receives whatever Context
        // was registered with Koin; the three get calls infer their types from the named
        // parameters.
        return ScanMyCarServiceDataSourceImpl(
            context = scope.androidContext(),
            scanMyCarServiceManager = scope.get(),
            scanMyCar = scope.get(),
            dbCarDataSource = scope.get()
        )
    }


}
