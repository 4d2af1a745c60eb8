/*
 * Builds MapUseCase for Koin from the MapRepository resolved in the calling scope.
 */
package com.base.framework.di

import com.base.domain.repository.MapRepository
import com.base.domain.usecases.MapUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MapUseCaseDefinition : (Scope, DefinitionParameters) -> MapUseCase {
  override fun invoke(
    scope: Scope,
    parameters: DefinitionParameters
  ): MapUseCase {
    // Parameters go unused; each call returns a new instance.
    return MapUseCase(
      scope.get<MapRepository>()
    )
  }

}
