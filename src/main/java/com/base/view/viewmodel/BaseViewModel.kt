/*
 * Gives view models a shared base. It has a helper that runs suspend work in a view model's
 * lifecycle-bound coroutine scope, and methods that pass screen-open and click tagging events to a
 * Koin-injected tagging use case.
 */
package com.base.view.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.domain.usecases.TaggingUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseViewModel(): ViewModel(),KoinComponent {

    private val taggingUseCase: TaggingUseCase by inject()

    /**
     * Starts request in the given view model's viewModelScope, so the work is cancelled when that
     * view model is cleared; the returned Job lets a caller cancel it earlier.
     */
    fun launch(
        viewModel: BaseViewModel = this,
        request: suspend CoroutineScope.() -> Unit
    ): Job {
         return viewModel.viewModelScope.launch {
            request()
        }
    }

    abstract fun viewReady()

    fun pushOpenScreenEvent(pageName: String, screenClass: String) =
        taggingUseCase.pushOpenScreenEvent(
            pageName,
            screenClass
        )

    fun pushClickEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        clickName: String
    ) = taggingUseCase.pushClickEvent(
        eventCategory,
        eventAction,
        eventLabel,
        clickName
    )
}
