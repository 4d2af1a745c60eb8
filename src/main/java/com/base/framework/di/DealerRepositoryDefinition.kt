/*
 * Assembles DealerRepositoryImpl from three data sources resolved out of the Koin scope: a general
 * dealer source plus database-backed sources for preferred dealers and opening hours.
 */
package com.base.framework.di

import com.base.data.datasources.DealerDataSource
import com.base.data.datasources.db.DBDealerOpeningHoursDataSource
import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.data.repositories.impl.DealerRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DealerRepositoryDefinition : Function2<Scope, DefinitionParameters, DealerRepositoryImpl> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DealerRepositoryImpl {
        // Explicit type arguments make Koin look up each source by its class, and all three must
        // be registered or resolution throws.
        val dealerDataSource = scope.get<DealerDataSource>()
        val dealerPreferredDataSource = scope.get<DBDealerPreferredDataSource>()
        val dealerOpeningHoursDataSource = scope.get<DBDealerOpeningHoursDataSource>()
        // The argument order is general source, then preferred dealers, then opening hours.
        return DealerRepositoryImpl(dealerDataSource, dealerPreferredDataSource, dealerOpeningHoursDataSource)
    }
}
