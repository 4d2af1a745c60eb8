/*
 * Gives Koin a NotificationSettingUseCase built from six collaborators taken from the scope: the
 * user, car, notification-setting and parameters repositories, the current-brand use case and
 * AppUtils.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.NotificationSettingUseCase
import com.base.utils.AppUtils

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each dependency is looked up by class with a null qualifier and null parameters, so only the
 * default unnamed binding of each type is used.
 */
internal object NotificationSettingUseCaseDefinition : Lambda<NotificationSettingUseCase>(2), Function2<Scope, DefinitionParameters, NotificationSettingUseCase> {
  /**
   * Lookups run left to right; if any type has no binding, Koin fails before the use case is
   * constructed.
   */
  override fun invoke(
    scope: Scope,
    it: DefinitionParameters,
  ): com.base.domain.usecases.NotificationSettingUseCase = NotificationSettingUseCase(scope.`get`<UserRepository>(UserRepository::class,
      null, null), scope.`get`<CarRepository>(CarRepository::class, null, null),
      scope.`get`<NotificationSettingRepository>(NotificationSettingRepository::class, null, null),
      scope.`get`<ParametersRepository>(ParametersRepository::class, null, null),
      scope.`get`<GetCurrentBrandUseCase>(GetCurrentBrandUseCase::class, null, null),
      scope.`get`<AppUtils>(AppUtils::class, null, null))
}
