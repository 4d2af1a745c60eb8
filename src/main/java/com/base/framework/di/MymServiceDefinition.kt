/*
 * Provides MymService through its static getInstance factory, handing it the Application from the
 * Koin scope. The definition itself keeps no state.
 */
package com.base.framework.di

import com.peldeto.mym.utilities.MymService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MymServiceDefinition : Function2<Scope, DefinitionParameters, MymService> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MymService =
        MymService.getInstance(scope.androidApplication())
}
