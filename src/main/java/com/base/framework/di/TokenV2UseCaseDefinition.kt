/*
 * Builds a TokenV2UseCase for Koin from BoRepositoryV2 and SharedPreferenceRepository, each
 * fetched by class from the given scope.
 */
package com.base.framework.di

import com.base.domain.repository.BoRepositoryV2
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.TokenV2UseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The constructor takes BoRepositoryV2 first and SharedPreferenceRepository second; a missing
 * binding for either makes Koin fail rather than return a partial use case.
 */
internal object TokenV2UseCaseDefinition : Lambda<TokenV2UseCase>(2), Function2<Scope, DefinitionParameters, TokenV2UseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.TokenV2UseCase = TokenV2UseCase(scope.`get`<BoRepositoryV2>(BoRepositoryV2::class,
      null, null), scope.`get`<SharedPreferenceRepository>(SharedPreferenceRepository::class, null, null))
}
