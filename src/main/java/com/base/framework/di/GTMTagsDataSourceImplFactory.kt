/*
 * Provides Koin with a GTMTagsDataSourceImpl that wraps the MymGTMHelper resolved from the current
 * scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.GTMTagsDataSourceImpl
import com.peldeto.mym.utilities.MymGTMHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GTMTagsDataSourceImplFactory : (Scope,DefinitionParameters) -> GTMTagsDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): GTMTagsDataSourceImpl {
        // The helper is passed positionally, so it binds to the constructor's first parameter.
        return GTMTagsDataSourceImpl(
            scope.get<MymGTMHelper>()
        )
    }


}
