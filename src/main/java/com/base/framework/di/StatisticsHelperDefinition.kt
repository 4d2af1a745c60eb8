/*
 * Provides StatisticsHelper through its no-argument static getInstance. No Android context or
 * other definition is resolved from the scope.
 */
package com.base.framework.di

import com.peldeto.mym.stats.StatisticsHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StatisticsHelperDefinition : Function2<Scope, DefinitionParameters, StatisticsHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StatisticsHelper =
        StatisticsHelper.getInstance()
}
