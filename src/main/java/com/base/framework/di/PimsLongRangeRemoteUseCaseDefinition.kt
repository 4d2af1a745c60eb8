/*
 * Gives Koin a PimsLongRangeRemoteUseCase built with its no-argument constructor.
 */
package com.base.framework.di

import com.base.domain.usecases.pims.PimsLongRangeRemoteUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * It draws nothing from the scope, unlike the other PIMS definitions, so it resolves even without
 * a PIMSInterface binding.
 */
internal object PimsLongRangeRemoteUseCaseDefinition : Lambda<PimsLongRangeRemoteUseCase>(2), Function2<Scope, DefinitionParameters, PimsLongRangeRemoteUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsLongRangeRemoteUseCase = PimsLongRangeRemoteUseCase()
}
