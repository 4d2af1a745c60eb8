/*
 * Produces a CultureConfigurationServiceDataSourceImpl by pairing the culture configuration
 * service from the scope with the Android Application object.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.CultureConfigurationServiceDataSourceImpl
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CultureConfigurationServiceDataSourceDefinition :
    Function2<Scope, DefinitionParameters, CultureConfigurationServiceDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): CultureConfigurationServiceDataSourceImpl {
        // androidApplication() requires the registered context to be an Application and throws if
        // it is not, or if none was registered.
        return CultureConfigurationServiceDataSourceImpl(scope.get<CultureConfigurationService>(), scope.androidApplication())
    }
}
