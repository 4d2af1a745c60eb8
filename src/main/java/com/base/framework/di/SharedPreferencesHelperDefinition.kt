/*
 * Provides SharedPreferencesHelper by calling its static getInstance with the Application from the
 * Koin scope. This requires an Android context to have been registered with the container.
 */
package com.base.framework.di

import com.peldeto.mym.utilities.SharedPreferencesHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SharedPreferencesHelperDefinition : Function2<Scope, DefinitionParameters, SharedPreferencesHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferencesHelper =
        SharedPreferencesHelper.getInstance(scope.androidApplication())
}
