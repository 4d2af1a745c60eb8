/*
 * Builds PimsAuthentManagerUseCase for Koin from the current-brand use case, the parameters
 * repository and the PIMSInterface binding, all fetched from the scope passed in.
 */
package com.base.framework.di

import com.base.domain.repository.ParametersRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.pims.PimsAuthentManagerUseCase
import com.obreno.pims.pims.PIMSInterface

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * GetCurrentBrandUseCase is itself resolved through Koin here, so its own definition must be
 * registered before this one can resolve.
 */
internal object PimsAuthentManagerUseCaseDefinition : Lambda<PimsAuthentManagerUseCase>(2), Function2<Scope, DefinitionParameters, PimsAuthentManagerUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsAuthentManagerUseCase =
      PimsAuthentManagerUseCase(scope.`get`<GetCurrentBrandUseCase>(GetCurrentBrandUseCase::class,
      null, null), scope.`get`<ParametersRepository>(ParametersRepository::class, null, null),
      scope.`get`<PIMSInterface>(PIMSInterface::class, null, null))
}
