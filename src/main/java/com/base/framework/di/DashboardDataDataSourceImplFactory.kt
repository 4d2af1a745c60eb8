/*
 * Builds a DashboardDataDataSourceImpl for Koin, combining four scope-resolved services with the
 * Android Application as its context.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.DashboardDataDataSourceImpl

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DashboardDataDataSourceImplFactory : (Scope,DefinitionParameters) -> DashboardDataDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): DashboardDataDataSourceImpl {
        // context receives the Application object, while the other four arguments take their
        // lookup types from the named constructor parameters; the parameters argument is unused.
        return DashboardDataDataSourceImpl(
            mymService = scope.get(),
            boUserService = scope.get(),
            bus = scope.get(),
            context = scope.androidApplication(),
            statisticsHelper = scope.get()
        )
    }


}
