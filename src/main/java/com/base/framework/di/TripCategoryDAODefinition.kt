/*
 * Koin definition factory that constructs a new TripCategoryDAO from the Application held by the
 * resolving scope.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TripCategoryDAODefinition : Function2<Scope, DefinitionParameters, TripCategoryDAO> {
  override fun invoke(scope: Scope, it: DefinitionParameters): TripCategoryDAO = TripCategoryDAO(scope.androidApplication())
}
