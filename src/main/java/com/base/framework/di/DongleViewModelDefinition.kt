/*
 * Koin definition that builds a DongleViewModel directly on a PimsFacadeDataSource, with no use
 * case in between, resolved from the calling scope.
 */
package com.base.framework.di

import com.base.data.datasources.PimsFacadeDataSource
import com.peldeto.mym.activity.dongle.DongleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DongleViewModelDefinition : (Scope, DefinitionParameters) -> DongleViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): DongleViewModel {
        // The data source comes from the data layer.
        return DongleViewModel(scope.get<PimsFacadeDataSource>())
    }
}
