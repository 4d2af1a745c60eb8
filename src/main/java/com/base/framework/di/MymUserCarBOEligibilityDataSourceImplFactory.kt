/*
 * Lets Koin create a MymUserCarBOEligibilityDataSourceImpl through a no-argument constructor.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.MymUserCarBOEligibilityDataSourceImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MymUserCarBOEligibilityDataSourceImplFactory : (Scope,DefinitionParameters) -> MymUserCarBOEligibilityDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): MymUserCarBOEligibilityDataSourceImpl {
        // Neither the scope nor the definition parameters are read, so this instance depends on
        // nothing else registered.
        return MymUserCarBOEligibilityDataSourceImpl()
    }
}
