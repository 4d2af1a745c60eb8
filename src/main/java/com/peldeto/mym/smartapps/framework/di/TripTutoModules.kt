/*
 * Registers a Koin module that builds a TutoPageFragmentViewModel, which needs no dependencies.
 */
package com.peldeto.mym.smartapps.framework.di

import com.peldeto.mym.smartapps.view.viewmodel.TutoPageFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmTripTutoModules = module {
    viewModel {
        TutoPageFragmentViewModel()
    }
}
