/*
 * Supplies Koin with a SharedPreferenceDataSourceImpl built over the SharedPreferencesHelper
 * registered in the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.SharedPreferenceDataSourceImpl
import com.peldeto.mym.utilities.SharedPreferencesHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedPreferenceDataSourceImplFactory : (Scope,DefinitionParameters) -> SharedPreferenceDataSourceImpl {
    override fun invoke(scope: Scope,parameters: DefinitionParameters): SharedPreferenceDataSourceImpl {
        // The helper type is stated explicitly on get, so the lookup does not depend on the
        // constructor's parameter type.
        return SharedPreferenceDataSourceImpl(
            scope.get<SharedPreferencesHelper>()
        )
    }

}
