/*
 * Koin definition that builds a new CultureConfigurationService on each call from the Android
 * context registered with Koin.
 */
package com.base.framework.di

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CultureConfigurationServiceDefinition : (Scope, DefinitionParameters) -> CultureConfigurationService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CultureConfigurationService {
        // androidContext() fails if Koin was started without an Android context.
        return CultureConfigurationService(scope.androidContext())
    }
}
