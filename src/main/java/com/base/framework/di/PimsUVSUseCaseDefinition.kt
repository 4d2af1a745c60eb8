/*
 * Builds a PimsUVSUseCase for Koin from the car repository and PIMSInterface, both resolved by
 * type from the supplied scope.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.usecases.pims.PimsUVSUseCase
import com.obreno.pims.pims.PIMSInterface

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Needs both a CarRepository and a PIMSInterface binding; if either is missing, resolving
 * PimsUseCase fails as well.
 */
internal object PimsUVSUseCaseDefinition : Lambda<PimsUVSUseCase>(2), Function2<Scope, DefinitionParameters, PimsUVSUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsUVSUseCase = PimsUVSUseCase(scope.`get`<CarRepository>(CarRepository::class,
      null, null), scope.`get`<PIMSInterface>(PIMSInterface::class, null, null))
}
