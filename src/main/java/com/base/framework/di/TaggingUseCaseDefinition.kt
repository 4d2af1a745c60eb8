/*
 * Builds TaggingUseCase for Koin from the TaggingRepository resolved in the scope.
 */
package com.base.framework.di

import com.base.domain.repository.TaggingRepository
import com.base.domain.usecases.TaggingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TaggingUseCaseDefinition : (Scope, DefinitionParameters) -> TaggingUseCase {
  override fun invoke(
    scope: Scope,
    parameters: DefinitionParameters
  ): TaggingUseCase {
    // Parameters are unused; each call returns a new use case.
    return TaggingUseCase(
      scope.get<TaggingRepository>()
    )
  }
}
