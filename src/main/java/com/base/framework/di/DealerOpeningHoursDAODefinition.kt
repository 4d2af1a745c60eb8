/*
 * Koin definition factory that constructs a new DealerOpeningHoursDAO from the Application held by
 * the resolving scope, with no other dependencies.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DealerOpeningHoursDAODefinition : Function2<Scope, DefinitionParameters, DealerOpeningHoursDAO> {
  override fun invoke(scope: Scope, it: DefinitionParameters): DealerOpeningHoursDAO = DealerOpeningHoursDAO(scope.androidApplication())
}
