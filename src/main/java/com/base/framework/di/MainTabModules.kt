/*
 * Declares the Koin module for both main tab view models, and wraps it in a list built anew on
 * each read of the getter.
 */
package com.base.framework.di

import com.base.view.viewmodel.MainTabSharedViewModel
import com.base.view.viewmodel.MainTabViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val vmMainTabModules = module {
    viewModel {
        MainTabViewModel()
    }

    viewModel {
        MainTabSharedViewModel()
    }
}

val mainTabModulesList: List<Module>
    get() = listOf(vmMainTabModules)
