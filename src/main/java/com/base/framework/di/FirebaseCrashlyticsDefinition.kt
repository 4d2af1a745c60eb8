/*
 * Koin definition that returns FirebaseCrashlytics.getInstance(); the scope and parameters passed
 * in are ignored.
 */
package com.base.framework.di

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FirebaseCrashlyticsDefinition : (Scope, DefinitionParameters) -> FirebaseCrashlytics {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }
}
