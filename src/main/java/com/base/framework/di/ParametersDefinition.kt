/*
 * Koin definition that obtains Parameters through its getInstance factory. It passes the
 * application context only after CultureConfigurationContext has wrapped it.
 */
package com.base.framework.di

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.mym.Parameters
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ParametersDefinition : (Scope, DefinitionParameters) -> Parameters {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Parameters {
        // CultureConfigurationContext is fetched here through getInstance() directly rather than
        // resolved from the scope.
        return Parameters.getInstance(
            CultureConfigurationContext.getInstance().getWrappedContext(
                scope.androidApplication()
            )
        )
    }
}
