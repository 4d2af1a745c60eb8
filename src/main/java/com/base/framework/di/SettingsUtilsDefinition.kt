/*
 * Koin definition that builds SettingsUtils from the Application object registered with Koin,
 * creating a new instance on each call.
 */
package com.base.framework.di

import com.base.utils.SettingsUtils
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SettingsUtilsDefinition : (Scope, DefinitionParameters) -> SettingsUtils {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsUtils {
        return SettingsUtils(scope.androidApplication())
    }
}
