/*
 * Builds a SalesforceManagerDatasourceImpl, the widest of these definitions, from the Android
 * context and five scoped services: user database, resources, shared preferences,
 * CultureConfigurationContext and FirebaseCrashlytics.
 */
package com.base.framework.di

import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.SalesforceManagerDatasourceImpl
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SalesforceManagerDatasourceDefinition : Function2<Scope, DefinitionParameters, SalesforceManagerDatasourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): SalesforceManagerDatasourceImpl {
        // All six are looked up before the constructor runs, so any missing binding, Crashlytics
        // included, stops creation; argument order must match the constructor.
        return SalesforceManagerDatasourceImpl(
            scope.androidContext(), scope.get<DBUserDataSource>(), scope.get<ResourcesDataSource>(),
            scope.get<SharedPreferenceDataSource>(), scope.get<CultureConfigurationContext>(), scope.get<FirebaseCrashlytics>()
        )
    }
}
