/*
 * Koin definition that assembles a NotificationSettingManager from five collaborators. Each is
 * resolved by type from the calling scope: UserRepository, UserPreferenceRepository,
 * CarRepository, CarUseCase and SalesforceManagerRepository.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.base.utils.NotificationSettingManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotificationSettingManagerDefinition : (Scope, DefinitionParameters) -> NotificationSettingManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationSettingManager {
        // All five lookups finish before construction starts, so a missing definition fails here
        // before any manager is built.
        val userRepository: UserRepository = scope.get()
        val userPreferenceRepository: UserPreferenceRepository = scope.get()
        val carRepository: CarRepository = scope.get()
        val cuc: CarUseCase = scope.get()
        val salesforceManagerRepository: SalesforceManagerRepository = scope.get()
        // Arguments follow the constructor's order, not the lookup order above:
        // salesforceManagerRepository comes fourth and cuc comes last.
        return NotificationSettingManager(
            userRepository,
            userPreferenceRepository,
            carRepository,
            salesforceManagerRepository,
            cuc
        )
    }
}
