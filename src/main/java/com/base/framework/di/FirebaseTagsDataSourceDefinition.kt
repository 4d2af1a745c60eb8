/*
 * Hands the FirebaseAnalytics instance bound in Koin to a new FirebaseTagsDataSourceImpl.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.FirebaseTagsDataSourceImpl
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirebaseTagsDataSourceDefinition : Function2<Scope, DefinitionParameters, FirebaseTagsDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): FirebaseTagsDataSourceImpl {
        // FirebaseAnalytics has to be bound in the scope already; this definition only looks it up
        // and does not create it.
        return FirebaseTagsDataSourceImpl(scope.get<FirebaseAnalytics>())
    }
}
