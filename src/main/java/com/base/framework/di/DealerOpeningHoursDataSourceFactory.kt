/*
 * Builds the database-backed dealer opening hours source from its DAO and the database user
 * source.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBDealerOpeningHoursDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The DAO and the database user source both come from the same scope. The definition parameters
 * are discarded.
 */
internal val dealerOpeningHoursDataSourceFactory: (Scope, DefinitionParameters) -> DBDealerOpeningHoursDataSourceImpl = { scope, _ ->
    DBDealerOpeningHoursDataSourceImpl(
            dealerOpeningHoursDAO = scope.get<DealerOpeningHoursDAO>(),
            dbUserDataSource = scope.get<DBUserDataSource>())
}
