/*
 * Supplies Koin with a LocationStrategyServiceDataSourceImpl that receives the Application
 * instance rather than a plain Context.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.LocationStrategyServiceDataSourceImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocationStrategyServiceDataSourceDefinition : Function2<Scope, DefinitionParameters, LocationStrategyServiceDataSourceImpl> {
    /**
     * androidApplication() requires Koin to have been started with an Application as its Android
     * context, otherwise resolution fails.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LocationStrategyServiceDataSourceImpl(
        scope.androidApplication()
    )
}
