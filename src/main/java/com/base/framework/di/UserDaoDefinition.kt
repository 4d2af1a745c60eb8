/*
 * Constructs a new UserDAO around the Application from the Koin scope on each invocation. It needs
 * no other definitions to be registered.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserDaoDefinition : Function2<Scope, DefinitionParameters, UserDAO> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserDAO =
        UserDAO(scope.androidApplication())
}
