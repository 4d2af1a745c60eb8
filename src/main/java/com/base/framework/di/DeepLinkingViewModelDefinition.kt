/*
 * Builds a DeepLinkingViewModel for Koin, wiring in a DeepLinkingUseCase obtained from the scope
 * that is resolving the request.
 */
package com.base.framework.di

import com.base.domain.usecases.DeepLinkingUseCase
import com.base.view.viewmodel.DeepLinkingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeepLinkingViewModelDefinition :
    (Scope, DefinitionParameters) -> DeepLinkingViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): DeepLinkingViewModel {
        // Fails with a Koin resolution error if DeepLinkingUseCase has no definition.
        return DeepLinkingViewModel(scope.get<DeepLinkingUseCase>())
    }
}
