/*
 * Creates a UserLiveLocationRepositoryImpl backed by the UserLiveLocationGoogleGmsDataSource
 * resolved from the Koin scope. Definition parameters are not read, so every invoke yields a
 * repository over that scope's data source.
 */
package com.base.framework.di

import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.base.data.repositories.impl.UserLiveLocationRepositoryImpl

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserLiveLocationRepositoryDefinition : Function2<Scope, DefinitionParameters, UserLiveLocationRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserLiveLocationRepositoryImpl {
        return UserLiveLocationRepositoryImpl(
            scope.get<UserLiveLocationGoogleGmsDataSource>(),

            )
    }

}
