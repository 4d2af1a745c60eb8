/*
 * Assembles a CarProtocolStrategyServiceDataSourceImpl for Koin from three dependencies resolved
 * in the given scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.CarProtocolStrategyServiceDataSourceImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarProtocolStrategyServiceDataSourceImplFactory : (Scope,DefinitionParameters) -> CarProtocolStrategyServiceDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): CarProtocolStrategyServiceDataSourceImpl {
        // The get calls carry no type argument, so each lookup type is inferred from the matching
        // constructor parameter; changing a parameter's type changes which definition is fetched.
        return CarProtocolStrategyServiceDataSourceImpl(
            pimsFacadeDataSource = scope.get(),
            carHelperDataSource = scope.get(),
            bus = scope.get()
        )
    }


}
