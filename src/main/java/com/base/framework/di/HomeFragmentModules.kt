/*
 * Koin module that creates a HomeFragmentViewModel, with no dependencies, on request.
 */
package com.base.framework.di

import com.base.view.viewmodel.HomeFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmHomeFragmentModules = module {
    viewModel {
        HomeFragmentViewModel()
    }
}
