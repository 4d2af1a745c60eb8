/*
 * Koin definition that builds PhoneUtils from the Application registered with Koin, creating a new
 * instance on each call.
 */
package com.base.framework.di

import com.base.utils.PhoneUtils
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhoneUtilsDefinition : (Scope, DefinitionParameters) -> PhoneUtils {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneUtils {
        return PhoneUtils(scope.androidApplication())
    }
}
