/*
 * Koin definition that builds an AppUtils from the Android context held by the scope it is
 * resolved in.
 */
package com.base.framework.di

import com.base.utils.AppUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppUtilsDefinition : Function2<Scope, DefinitionParameters, AppUtils> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppUtils =
        AppUtils(scope.androidContext())
}
