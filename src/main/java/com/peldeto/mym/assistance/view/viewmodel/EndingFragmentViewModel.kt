/*
 * Gives the ending screen the assistance phone number: each callAssistance call reads it from
 * AssistanceRequestUseCase and publishes it wrapped in an Event for the view to observe.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase

class EndingFragmentViewModel constructor(
    private val assistanceRequestUseCase: AssistanceRequestUseCase
) : BaseFragmentViewModel() {

    private val _assistanceNumber = MutableLiveData<Event<String>>()
    val assistanceNumber: LiveData<Event<String>> = _assistanceNumber

    fun callAssistance() {
        _assistanceNumber.value = Event(assistanceRequestUseCase.getAssistanceNumber())
    }
}
