/*
 * Koin definition that returns whatever CultureConfigurationContext.getInstance() yields; it reads
 * nothing from the scope or the definition parameters.
 */
package com.base.framework.di

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CultureConfigurationContextDefinition : (Scope, DefinitionParameters) -> CultureConfigurationContext {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CultureConfigurationContext {
        return CultureConfigurationContext.getInstance()
    }
}
