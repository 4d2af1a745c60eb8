/*
 * Creates the connected services data source from the user service and the Android application
 * context.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.ConnectedServicesDataSourceImpl
import com.peldeto.bouser.mym.impl.service.BOUserService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * androidApplication() requires Koin to have been started with an Android context. Otherwise this
 * lambda throws when it is first resolved.
 */
internal val connectedServicesDataSourceFactory: (Scope, DefinitionParameters) -> ConnectedServicesDataSourceImpl = { scope, _ ->
    ConnectedServicesDataSourceImpl(
            boUserService = scope.get<BOUserService>(),
            context = scope.androidApplication()
    )
}
