/*
 * Koin definition that obtains MaintenanceMessageUtils through its getInstance factory, handing it
 * the Android context that Koin was started with.
 */
package com.base.framework.di

import com.peldeto.mym.utilities.MaintenanceMessageUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MaintenanceMessageUtilsDefinition : (Scope, DefinitionParameters) -> MaintenanceMessageUtils {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MaintenanceMessageUtils {
        return MaintenanceMessageUtils.getInstance(scope.androidContext())
    }
}
