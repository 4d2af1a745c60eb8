/*
 * Koin definition that constructs a UserCarUINDAO from the Application registered with Koin,
 * creating a new DAO on each call.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserCarUinDaoDefinition : (Scope, DefinitionParameters) -> UserCarUINDAO {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserCarUINDAO {
        return UserCarUINDAO(scope.androidApplication())
    }
}
