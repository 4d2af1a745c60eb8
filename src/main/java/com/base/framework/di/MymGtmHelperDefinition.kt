/*
 * Provides MymGTMHelper through its static getInstance factory. It passes the plain Android
 * context from the Koin scope rather than an Application.
 */
package com.base.framework.di

import com.peldeto.mym.utilities.MymGTMHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MymGtmHelperDefinition : Function2<Scope, DefinitionParameters, MymGTMHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MymGTMHelper =
        MymGTMHelper.getInstance(scope.androidContext())
}
