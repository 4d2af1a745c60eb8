/*
 * Koin definition that returns ScanMyCar.getInstance() and uses neither the scope nor the
 * parameters.
 */
package com.base.framework.di

import fr.cynenex.scanmycar.plugin.ScanMyCar
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScanMyCarDefinition : (Scope, DefinitionParameters) -> ScanMyCar {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanMyCar {
        return ScanMyCar.getInstance()
    }
}
