/*
 * Builds a CarDAO bound to the application context taken from the Koin scope.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.CarDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CarDaoDefinition : Function2<Scope, DefinitionParameters, CarDAO> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CarDAO {
        // With the application context, the DAO holds no reference to any activity.
        return CarDAO(scope.androidApplication())
    }
}
