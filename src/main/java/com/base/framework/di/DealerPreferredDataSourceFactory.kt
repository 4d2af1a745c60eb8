/*
 * Builds the database-backed preferred dealer source from its DAO plus the database user source.
 */
package com.base.framework.di

import com.base.data.datasources.db.DBUserDataSource
import com.base.framework.datasources.impl.db.DBDealerPreferredDataSourceImpl
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This mirrors the opening hours factory. A missing DAO or user source definition makes the lookup
 * throw rather than yield null.
 */
internal val dealerPreferredDataSourceFactory: (Scope, DefinitionParameters) -> DBDealerPreferredDataSourceImpl = { scope, _ ->
    DBDealerPreferredDataSourceImpl(
            dealerPreferredDAO = scope.get<DealerPreferredDAO>(),
            dbUserDataSource = scope.get<DBUserDataSource>())
}
