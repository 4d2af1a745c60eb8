/*
 * Supplies Koin with a StringHelper constructed from the Android context registered when Koin was
 * started.
 */
package com.base.framework.di

import com.base.utils.StringHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StringHelperDefinition : Function2<Scope, DefinitionParameters, StringHelper> {
    /**
     * Each invocation constructs a new StringHelper; reuse depends on how the definition is
     * declared.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        StringHelper(scope.androidContext())
}
