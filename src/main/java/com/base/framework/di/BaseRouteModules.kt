/*
 * Registers a Koin view-model definition so Koin can create BaseRouteViewModel with no constructor
 * dependencies.
 */
package com.base.framework.di

import com.base.view.viewmodel.BaseRouteViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmBaseRouteModules = module {
    viewModel { BaseRouteViewModel() }
}
