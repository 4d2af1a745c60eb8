/*
 * Gives Koin a RetrieveCountriesUseCase backed by the CultureConfigurationRepository fetched from
 * the resolving scope.
 */
package com.base.framework.di

import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.usecases.RetrieveCountriesUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SaveCultureUseCase also takes the CultureConfigurationRepository type, so both use cases read
 * from whatever that one unqualified binding provides.
 */
internal object RetrieveCountriesUseCaseDefinition : Lambda<RetrieveCountriesUseCase>(2), Function2<Scope, DefinitionParameters, RetrieveCountriesUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.RetrieveCountriesUseCase =
      RetrieveCountriesUseCase(scope.`get`<CultureConfigurationRepository>(CultureConfigurationRepository::class,
      null, null))
}
