/*
 * Assembles a NotificationSettingRepositoryImpl from four scope lookups:
 * NotificationManagerDataSource, LongRangeRemoteDataSource, LRRNotificationDataSource and the
 * UserRepository. The definition parameters are not used.
 */
package com.base.framework.di

import com.base.data.datasources.LRRNotificationDataSource
import com.base.data.datasources.LongRangeRemoteDataSource
import com.base.data.datasources.NotificationManagerDataSource
import com.base.data.repositories.impl.NotificationSettingRepositoryImpl
import com.base.domain.repository.UserRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotificationSettingRepositoryDefinition : Function2<Scope, DefinitionParameters, NotificationSettingRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationSettingRepositoryImpl {
        // Lookups run top to bottom. If any of the four types is missing, Koin fails before the
        // repository is constructed.
        return NotificationSettingRepositoryImpl(
            scope.get<NotificationManagerDataSource>(),
            scope.get<LongRangeRemoteDataSource>(),
            scope.get<LRRNotificationDataSource>(),
            scope.get<UserRepository>(),

            )
    }

}
