/*
 * Returns UserProfileService.getInstance(), which takes no scope values; FrameworksModulesInit
 * registers this as the single UserProfileService definition.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserProfileServiceDefinition : Function2<Scope, DefinitionParameters, UserProfileService> {
  override fun invoke(scope: Scope, it: DefinitionParameters): UserProfileService = UserProfileService.getInstance()
}
