/*
 * Supplies FirebaseAnalytics from the Application registered with Koin. getInstance returns the
 * process-wide analytics instance, so repeated resolution yields the same object.
 */
package com.base.framework.di

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FirebaseAnalyticsDefinition : Function2<Scope, DefinitionParameters, FirebaseAnalytics> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(scope.androidApplication())
}
