/*
 * Adds one definition to a Koin module: a single UserProfileService whose creation is delegated to
 * UserProfileServiceDefinition, with the resolving scope passed as the receiver.
 */
package com.base.framework.di

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters

internal object FrameworksModulesInit : Function1<Module, Unit> {
  override fun invoke(module: Module): Unit {
    // With createdAtStart=false the service is built on first request, and override=false makes a
    // second UserProfileService definition in the same context a loading error.
    module.single<UserProfileService>(override=false, createdAtStart=false) { parameters: DefinitionParameters -> UserProfileServiceDefinition.invoke(this, parameters) }
  }
}
