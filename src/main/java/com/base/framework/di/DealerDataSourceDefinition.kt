/*
 * Builds a DealerDataSourceImpl whose only dependency is the Android context held by Koin.
 */
package com.base.framework.di

import com.base.framework.datasources.impl.DealerDataSourceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DealerDataSourceDefinition : Function2<Scope, DefinitionParameters, DealerDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): DealerDataSourceImpl {
        // Throws at resolution time if Koin was started without an Android context.
        return DealerDataSourceImpl(scope.androidContext())
    }
}
