/*
 * Koin definition that returns NotificationManagerCompat.from() for the registered Application, so
 * the manager is bound to the application context rather than an activity.
 */
package com.base.framework.di

import androidx.core.app.NotificationManagerCompat
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotificationManagerCompatDefinition : (Scope, DefinitionParameters) -> NotificationManagerCompat {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationManagerCompat {
        return NotificationManagerCompat.from(scope.androidApplication())
    }
}
