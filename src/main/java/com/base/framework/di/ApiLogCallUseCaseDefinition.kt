/*
 * Builds an ApiLogCallUseCase for Koin by pulling its single dependency, the ApiLogCallRepository,
 * out of the scope that is resolving it.
 */
package com.base.framework.di

import com.base.domain.repository.ApiLogCallRepository
import com.base.domain.usecases.ApiLogCallUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arity two matches Koin's definition signature of a scope plus definition parameters.
 */
internal object ApiLogCallUseCaseDefinition : Lambda<ApiLogCallUseCase>(2), Function2<Scope, DefinitionParameters, ApiLogCallUseCase> {
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.ApiLogCallUseCase = ApiLogCallUseCase(scope.`get`<ApiLogCallRepository>(ApiLogCallRepository::class,
      null, null))
}
