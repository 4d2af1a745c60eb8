/*
 * Creates a UserLiveLocationGoogleGmsDataSourceImpl for Koin, handing it only the Android
 * Application from the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.UserLiveLocationGoogleGmsDataSourceImpl

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserLiveLocationGoogleGmsDataSourceImplFactory : (Scope,DefinitionParameters) -> UserLiveLocationGoogleGmsDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): UserLiveLocationGoogleGmsDataSourceImpl {
        // androidApplication fails at resolution time if Koin was started without an Android
        // application, so this definition needs that setup first.
        return UserLiveLocationGoogleGmsDataSourceImpl(scope.androidApplication())
    }


}
