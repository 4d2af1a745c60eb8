/*
 * Provides Koin with a UnitServiceDataSourceImpl wrapping the UnitService resolved from the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.UnitServiceDataSourceImpl
import com.peldeto.mym.utilities.UnitService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UnitServiceDataSourceImplFactory : (Scope,DefinitionParameters) -> UnitServiceDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): UnitServiceDataSourceImpl {
        // The lone argument binds positionally to the first constructor parameter; Kotlin accepts
        // the trailing comma.
        return UnitServiceDataSourceImpl(
            scope.get<UnitService>(),
        )
    }


}
