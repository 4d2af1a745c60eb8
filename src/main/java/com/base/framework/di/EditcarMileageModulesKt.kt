/*
 * Declares Koin modules for the car mileage edit dialog: its view model takes two use cases, and
 * each use case gets its own factory module that resolves a repository by type.
 */
package com.base.framework.di

import com.base.domain.usecases.EditCarMileageDataDialogUseCase
import com.base.domain.usecases.EditCarMileageDialogUseCase
import com.base.view.viewmodel.EditCarMileageDialogViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// ViewModels
val vmEditCarMileageDialogViewModel = module {
    viewModel {
        EditCarMileageDialogViewModel(
            editCarMileageDialogUseCase = get(),
            editCarMileageDataDialogUseCase = get()
        )
    }
}

val usecaseEditCarMileageDialogUseCase = module {
    // A factory makes a new use case on every get(), so no instance is shared between view models.
    factory {
        EditCarMileageDialogUseCase(
            carRepository = get()
        )
    }
}

val usecaseEditCarMileageDataDialogUseCase = module {
    factory {
        EditCarMileageDataDialogUseCase(
            unitServiceRepository = get()
        )
    }
}
