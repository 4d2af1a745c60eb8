/*
 * Registers three feedback-related view models in Koin, each built with a LikeAppDialogUseCase
 * resolved from the container, so a loaded module must provide that use case.
 */
package com.base.framework.di

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.viewmodel.FeedBackFragmentViewModel
import com.base.view.viewmodel.LikeAppDialogFragmentViewModel
import com.base.view.viewmodel.StoreRatingDialogFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField val vmLikeAppModules = module {
    viewModel {
        LikeAppDialogFragmentViewModel(get<LikeAppDialogUseCase>())
    }
    viewModel {
        FeedBackFragmentViewModel( get<LikeAppDialogUseCase>())
    }
    viewModel {
        StoreRatingDialogFragmentViewModel(get<LikeAppDialogUseCase>())
    }
}

/**
 * Returns the same module instance as the field.
 */
fun getVmLikeAppModules(): Module = vmLikeAppModules
