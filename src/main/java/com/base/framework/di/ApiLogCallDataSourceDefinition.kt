/*
 * Supplies Koin with an ApiLogCallDataSourceImpl built around the Android context registered when
 * Koin was started.
 */
package com.base.framework.di

import com.peldeto.bouser.mym.impl.service.ApiLogCallDataSourceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApiLogCallDataSourceDefinition : Function2<Scope, DefinitionParameters, ApiLogCallDataSourceImpl> {
    /**
     * androidContext() only resolves if Koin was started with an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ApiLogCallDataSourceImpl(
        scope.androidContext()
    )
}
