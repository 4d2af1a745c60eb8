/*
 * Koin definition that builds a PathUtils from the Android context of the scope.
 */
package com.base.framework.di

import com.base.utils.PathUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PathUtilsDefinition : Function2<Scope, DefinitionParameters, PathUtils> {

    /**
     * This fails if Koin was started without an Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PathUtils =
        PathUtils(scope.androidContext())
}
