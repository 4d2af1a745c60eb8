/*
 * Koin definition that creates a MymUserCarBOEligibility with its no-argument constructor and
 * takes no dependencies from the scope.
 */
package com.base.framework.di

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MymUserCarBOEligibilityDefinition : (Scope, DefinitionParameters) -> MymUserCarBOEligibility {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MymUserCarBOEligibility {
        return MymUserCarBOEligibility()
    }
}
