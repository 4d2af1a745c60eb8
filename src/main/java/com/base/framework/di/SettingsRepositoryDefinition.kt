package com.base.framework.di

import com.base.data.datasources.ConnectedServicesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.repositories.impl.SettingsRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for SettingsRepositoryImpl.
 * This object defines how to create an instance of SettingsRepositoryImpl.
 */
internal object SettingsRepositoryDefinition : (Scope, DefinitionParameters) -> SettingsRepositoryImpl {

    /**
     * When Koin needs an instance of SettingsRepositoryImpl,it calls this invoke method.
     *
     * @param scope The Koin scope containing the dependencies.
     * @param parameters Any parameters passed to the definition.
     * @return A new instance of SettingsRepositoryImpl.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SettingsRepositoryImpl {
        // Arguments are positional: shared preferences first, connected services second, matching
        // the SettingsRepositoryImpl constructor order; both must be bound or resolution throws.
        return SettingsRepositoryImpl(
            //Uses scope.get() to retrieve all necessary  dependencies
            //from the Koin container.
            scope.get<SharedPreferenceDataSource>(),
            scope.get<ConnectedServicesDataSource>()
        )
    }
}
