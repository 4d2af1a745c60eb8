/*
 * Builds the combined PimsUseCase by asking Koin for the five PIMS sub-use-cases (authentication
 * manager, UVS, car key, smart apps and long-range remote), each resolved through its own
 * registered definition.
 */
package com.base.framework.di

import com.base.domain.usecases.pims.PimsAuthentManagerUseCase
import com.base.domain.usecases.pims.PimsCarKeyUseCase
import com.base.domain.usecases.pims.PimsLongRangeRemoteUseCase
import com.base.domain.usecases.pims.PimsSmartAppsUseCase
import com.base.domain.usecases.pims.PimsUVSUseCase
import com.base.domain.usecases.pims.PimsUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolving this runs the sub-definitions in argument order, so PIMSInterface, CarRepository,
 * GetCurrentBrandUseCase and ParametersRepository must all be bound for it to succeed.
 */
internal object PimsUseCaseDefinition : Lambda<PimsUseCase>(2), Function2<Scope, DefinitionParameters, PimsUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsUseCase = PimsUseCase(scope.`get`<PimsAuthentManagerUseCase>(PimsAuthentManagerUseCase::class,
      null, null),
      scope.`get`<PimsUVSUseCase>(PimsUVSUseCase::class, null, null),
      scope.`get`<PimsCarKeyUseCase>(PimsCarKeyUseCase::class, null, null),
      scope.`get`<PimsSmartAppsUseCase>(PimsSmartAppsUseCase::class, null, null),
      scope.`get`<PimsLongRangeRemoteUseCase>(PimsLongRangeRemoteUseCase::class, null, null))
}
