/*
 * Decides whether the keep-track button is shown: once the view is ready, the base viewReady runs
 * first, then the use case's button state is fetched inside launch and posted to
 * keepTrackDisplayLiveData.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.CheckKeepTrackButtonUseCase

class KeepTrackButtonFragmentViewModel(
    private val checkKeepTrackButtonUseCase: CheckKeepTrackButtonUseCase
) : BaseFragmentViewModel() {
    private val _keepTrackDisplayLiveData = MutableLiveData<Boolean>()
    val keepTrackDisplayLiveData: LiveData<Boolean>
        get() = _keepTrackDisplayLiveData

    override fun viewReady() {
        super.viewReady()
        launch(this) {
            _keepTrackDisplayLiveData.value = checkKeepTrackButtonUseCase.getKeepTrackButtonState()
        }
    }
}
