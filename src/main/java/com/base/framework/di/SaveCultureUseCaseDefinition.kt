/*
 * Creates a SaveCultureUseCase for Koin from three pieces taken from the scope: the culture
 * configuration repository, the shared-preference repository and MaintenanceMessageUtils.
 */
package com.base.framework.di

import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.SaveCultureUseCase
import com.peldeto.mym.utilities.MaintenanceMessageUtils

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * MaintenanceMessageUtils comes from a different package root than the repositories, but it is
 * looked up the same way, so it too needs a default Koin binding.
 */
internal object SaveCultureUseCaseDefinition : Lambda<SaveCultureUseCase>(2), Function2<Scope, DefinitionParameters, SaveCultureUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.SaveCultureUseCase = SaveCultureUseCase(scope.`get`<CultureConfigurationRepository>(CultureConfigurationRepository::class,
      null, null), scope.`get`<SharedPreferenceRepository>(SharedPreferenceRepository::class, null, null),
      scope.`get`<MaintenanceMessageUtils>(MaintenanceMessageUtils::class, null, null))
}
