/*
 * Gives Koin a SettingsUseCase built from the BOSettingsRepository and the
 * SharedPreferenceRepository found in the resolving scope.
 */
package com.base.framework.di

import com.base.domain.repository.BOSettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.SettingsUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both lookups use no qualifier, so the unqualified SharedPreferenceRepository binding here is the
 * same one the culture and token definitions request.
 */
internal object SettingsUseCaseDefinition : Lambda<SettingsUseCase>(2), Function2<Scope, DefinitionParameters, SettingsUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.SettingsUseCase =
      SettingsUseCase(scope.`get`<BOSettingsRepository>(BOSettingsRepository::class, null, null), scope.`get`<SharedPreferenceRepository>(SharedPreferenceRepository::class, null, null))
}
