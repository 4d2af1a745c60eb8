/*
 * Supplies Koin with a ResourcesDataSourceImpl built around the Android context registered when
 * Koin was started.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.ResourcesDataSourceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResourcesDataSourceDefinition : Function2<Scope, DefinitionParameters, ResourcesDataSourceImpl> {
    /**
     * Resolution fails if Koin was started without an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ResourcesDataSourceImpl(
        scope.androidContext()
    )
}
