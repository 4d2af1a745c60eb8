/*
 * Supplies Koin with a CarHelperDataSourceImpl built from the Android Application held by the Koin
 * context.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.CarHelperDataSourceImpl

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarHelperDataSourceImplFactory : (Scope,DefinitionParameters) -> CarHelperDataSourceImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CarHelperDataSourceImpl {
        // androidApplication throws if Koin was started without an Android application registered.
        return CarHelperDataSourceImpl(scope.androidApplication())
    }


}
