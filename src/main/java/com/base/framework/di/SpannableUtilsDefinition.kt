/*
 * Creates a new SpannableUtils with no arguments, so this definition depends on nothing else in
 * the Koin scope.
 */
package com.base.framework.di

import com.base.utils.SpannableUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpannableUtilsDefinition : Function2<Scope, DefinitionParameters, SpannableUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SpannableUtils =
        SpannableUtils()
}
