/*
 * Koin definition that returns ScanMyCarServiceManager.getInstance(); the scope and the definition
 * parameters are ignored.
 */
package com.base.framework.di

import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanMyCarServiceManagerDefinition : (Scope, DefinitionParameters) -> ScanMyCarServiceManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanMyCarServiceManager {
        return ScanMyCarServiceManager.getInstance()
    }
}
