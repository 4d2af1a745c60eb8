/*
 * Creates a BTACodeSecureUtilsDataSourceImpl from the Android context and the car database source
 * held by the Koin scope.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBCarDataSource
import com.base.framework.datasources.impl.BTACodeSecureUtilsDataSourceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BTACodeSecureUtilsDataSourceDefinition : Function2<Scope, DefinitionParameters, BTACodeSecureUtilsDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): BTACodeSecureUtilsDataSourceImpl {
        // androidContext() throws if Koin was started without a context; the definition parameters
        // are not read.
        return BTACodeSecureUtilsDataSourceImpl(scope.androidContext(), scope.get<DBCarDataSource>())
    }
}
