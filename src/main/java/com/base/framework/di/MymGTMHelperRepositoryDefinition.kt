/*
 * Builds MymGTMHelperRepositoryImpl for Koin by wrapping the MymGTMHelper resolved from the scope.
 */
package com.base.framework.di

import com.base.data.repositories.impl.MymGTMHelperRepositoryImpl
import com.peldeto.mym.utilities.MymGTMHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin bean definition for [MymGTMHelperRepositoryImpl].
 */
internal object MymGTMHelperRepositoryDefinition :
  (Scope, DefinitionParameters) -> MymGTMHelperRepositoryImpl {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MymGTMHelperRepositoryImpl {
    // Koin's scope.get throws if no MymGTMHelper is bound; the parameters argument is unused.
    return MymGTMHelperRepositoryImpl(scope.get<MymGTMHelper>())
  }
}
