/*
 * Produces a PimsSmartAppsUseCase for Koin, built from the PIMSInterface binding looked up in the
 * given scope.
 */
package com.base.framework.di

import com.base.domain.usecases.pims.PimsSmartAppsUseCase
import com.obreno.pims.pims.PIMSInterface

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * PimsUseCaseDefinition requests this type, so resolving the combined PIMS use case also runs this
 * lookup.
 */
internal object PimsSmartAppsUseCaseDefinition : Lambda<PimsSmartAppsUseCase>(2), Function2<Scope, DefinitionParameters, PimsSmartAppsUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.pims.PimsSmartAppsUseCase =
      PimsSmartAppsUseCase(scope.`get`<PIMSInterface>(PIMSInterface::class, null, null))
}
