/*
 * Assembles a LongRangeRemoteDataSourceImpl from six collaborators: the Android context, UIUtils,
 * PimsFacadeDataSource, the event bus, the Salesforce manager source and the user database source.
 */
package com.base.framework.di

import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.LongRangeRemoteDataSourceImpl
import com.base.utils.UIUtils
import de.greenrobot.event.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LongRangeRemoteDataSourceDefinition : Function2<Scope, DefinitionParameters, LongRangeRemoteDataSourceImpl> {
    override fun invoke(scope: Scope, it: DefinitionParameters): LongRangeRemoteDataSourceImpl {
        // Constructor order is positional: context, UIUtils, PimsFacadeDataSource, EventBus,
        // SalesforceManagerDatasource, DBUserDataSource; a failed lookup for any one of them
        // aborts creation of the whole source.
        return LongRangeRemoteDataSourceImpl(
            scope.androidContext(), scope.get<UIUtils>(), scope.get<PimsFacadeDataSource>(), scope.get<EventBus>(),
            scope.get<SalesforceManagerDatasource>(), scope.get<DBUserDataSource>()
        )
    }
}
