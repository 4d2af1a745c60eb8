/*
 * Exposes the application's default SharedPreferences through Koin, so consumers take preferences
 * from the dependency graph instead of from a Context.
 */
package com.base.framework.di

import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedPreferencesDefinition : Function2<Scope, DefinitionParameters, SharedPreferences> {
    /**
     * Using the Application context keeps the returned preferences independent of any Activity's
     * lifetime.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(scope.androidApplication())
}
