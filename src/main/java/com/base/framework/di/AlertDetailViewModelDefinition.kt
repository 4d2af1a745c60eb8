/*
 * Builds an AlertDetailViewModel for Koin, taking its one dependency, a GetNewAlertsCountUseCase,
 * from the scope that is resolving the request.
 */
package com.base.framework.di

import com.base.domain.usecases.GetNewAlertsCountUseCase
import com.base.view.viewmodel.AlertDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlertDetailViewModelDefinition :
    (Scope, DefinitionParameters) -> AlertDetailViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): AlertDetailViewModel {
        // Koin throws here if no GetNewAlertsCountUseCase definition can be found from this scope.
        return AlertDetailViewModel(scope.get<GetNewAlertsCountUseCase>())
    }
}
