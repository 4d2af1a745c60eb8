/*
 * Starts a coroutine that calls the fetch use case with true. No result is published back.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.FetchNavCoUseCase
import com.base.view.fragments.BaseFragmentViewModel

class UpdateNavCoApiViewModel(private val fetchNavCoUseCase: FetchNavCoUseCase) : BaseFragmentViewModel() {

    fun reloadNavcoData(){
        launch {
            fetchNavCoUseCase.invoke(true)
        }
    }
}
