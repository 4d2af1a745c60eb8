/*
 * Builds LikeAppDialogUseCase for Koin around the SharedPreferenceRepository resolved from the
 * scope.
 */
package com.base.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.LikeAppDialogUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LikeAppDialogUseCaseDefinition : (Scope, DefinitionParameters) -> LikeAppDialogUseCase {
  override fun invoke(
    scope: Scope,
    parameters: DefinitionParameters
  ): LikeAppDialogUseCase {
    // Each invoke makes a new use case; the parameters argument is not read.
    return LikeAppDialogUseCase(
      scope.get<SharedPreferenceRepository>()
    )
  }

}
