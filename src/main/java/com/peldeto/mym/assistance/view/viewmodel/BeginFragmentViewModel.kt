/*
 * Holds the begin screen's state for an assistance request: whether the raise-request button is
 * shown, whether it is enabled, and the assistance phone number to call. Each value is read from
 * AssistanceRequestUseCase and pushed into LiveData for the view to observe.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase

class BeginFragmentViewModel @SuppressLint("CheckResult") constructor(
    private val assistanceRequestUseCase: AssistanceRequestUseCase,
) : BaseFragmentViewModel() {

    private val _isRaiseRequestButtonShown = MutableLiveData<Boolean>()
    val isRaiseRequestButtonShown: LiveData<Boolean> = _isRaiseRequestButtonShown

    private val _isRaiseRequestButtonEnabled = MutableLiveData<Boolean>()
    val isRaiseRequestButtonEnabled: LiveData<Boolean> = _isRaiseRequestButtonEnabled

    private val _assistanceNumber = MutableLiveData<Event<String>>()
    val assistanceNumber: LiveData<Event<String>> = _assistanceNumber

    override fun viewReady() {
        super.viewReady()

        // Visibility is computed once, when the view reports ready, while enablement is recomputed
        // each time the view calls checkRaiseRequestButtonEnabled.
        _isRaiseRequestButtonShown.value = assistanceRequestUseCase.isRaiseRequestButtonShown()
    }

    fun checkRaiseRequestButtonEnabled() {
        _isRaiseRequestButtonEnabled.value = assistanceRequestUseCase.isRaiseRequestButtonEnabled()
    }

    fun callAssistance() {
        // Each call emits a new Event wrapping the number, even when the number has not changed.
        _assistanceNumber.value = Event(assistanceRequestUseCase.getAssistanceNumber())
    }
}
