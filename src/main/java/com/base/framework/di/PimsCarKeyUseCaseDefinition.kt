/*
 * Gives Koin a PimsCarKeyUseCase whose only dependency is the PIMSInterface binding taken from the
 * current scope.
 */
package com.base.framework.di

import com.base.domain.usecases.pims.PimsCarKeyUseCase
import com.obreno.pims.pims.PIMSInterface

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The authentication, UVS and smart-apps definitions use the same PIMSInterface lookup.
 */
internal object PimsCarKeyUseCaseDefinition : Lambda<PimsCarKeyUseCase>(2), Function2<Scope, DefinitionParameters, PimsCarKeyUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsCarKeyUseCase = PimsCarKeyUseCase(scope.`get`<PIMSInterface>(PIMSInterface::class,
      null, null))
}
