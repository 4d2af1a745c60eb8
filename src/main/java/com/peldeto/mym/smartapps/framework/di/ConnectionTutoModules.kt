/*
 * Koin modules wiring the Bluetooth tutorial page: the view model takes the current-brand use case
 * plus the tutorial use case, which the domain module builds from the eligibility and car
 * repositories, so both modules and those repository bindings must be loaded.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.smartapps.domain.usecases.BluetoothTutorialFragmentUseCase
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoPageFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmConnectionTutoModules = module {
    viewModel {
        BluetoothTutoPageFragmentViewModel(
            get<GetCurrentBrandUseCase>(),
            get<BluetoothTutorialFragmentUseCase>()
        )
    }
}

val domainConnectionTutoModules = module {

    // factory builds a new use case on every resolution, so each view model gets its own instance.
    factory{
        BluetoothTutorialFragmentUseCase(
            get<MymUserCarBOEligibilityRepository>(),
            get<CarRepository>()
        )
    }

}
