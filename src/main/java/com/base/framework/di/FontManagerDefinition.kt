/*
 * Creates a new FontManager around the Android application held by the Koin scope. Resolution
 * fails if no Android context was registered at startup.
 */
package com.base.framework.di

import com.base.utils.FontManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FontManagerDefinition : Function2<Scope, DefinitionParameters, FontManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FontManager =
        FontManager(scope.androidApplication())
}
