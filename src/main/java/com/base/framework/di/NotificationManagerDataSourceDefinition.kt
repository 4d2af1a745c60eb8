/*
 * Gives Koin a NotificationManagerDataSourceImpl that delegates to the NotificationSettingManager
 * bound in the scope.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.NotificationManagerDataSourceImpl
import com.base.utils.NotificationSettingManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationManagerDataSourceDefinition : Function2<Scope, DefinitionParameters, NotificationManagerDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): NotificationManagerDataSourceImpl {
        // Only this single manager is looked up; the definition parameters passed by the caller
        // are never read.
        return NotificationManagerDataSourceImpl(scope.get<NotificationSettingManager>())
    }
}
