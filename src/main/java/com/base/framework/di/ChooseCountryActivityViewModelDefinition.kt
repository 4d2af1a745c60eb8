/*
 * Creates a ChooseCountryActivityViewModel for Koin from two use cases resolved out of the
 * requesting scope: one that retrieves countries and one that saves the culture.
 */
package com.base.framework.di

import com.base.domain.usecases.RetrieveCountriesUseCase
import com.base.domain.usecases.SaveCultureUseCase
import com.base.view.viewmodel.ChooseCountryActivityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChooseCountryActivityViewModelDefinition :
    (Scope, DefinitionParameters) -> ChooseCountryActivityViewModel {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters,
    ): ChooseCountryActivityViewModel {
        // Arguments are resolved left to right, so a missing RetrieveCountriesUseCase fails before
        // SaveCultureUseCase is looked up.
        return ChooseCountryActivityViewModel(scope.get<RetrieveCountriesUseCase>(), scope.get<SaveCultureUseCase>())
    }
}
