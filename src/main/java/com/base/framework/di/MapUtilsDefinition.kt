/*
 * Koin definition that builds MapUtils from the Application object registered with Koin, creating
 * a new instance on each call.
 */
package com.base.framework.di

import com.base.utils.MapUtils
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MapUtilsDefinition : (Scope, DefinitionParameters) -> MapUtils {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapUtils {
        return MapUtils(scope.androidApplication())
    }
}
