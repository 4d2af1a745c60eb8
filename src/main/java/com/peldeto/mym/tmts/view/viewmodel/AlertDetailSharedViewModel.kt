/*
 * Relays a skip choice within one activity: onSkipClicked posts the flag wrapped in an Event, and
 * observers read it through skipOptionClicked.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel

class AlertDetailSharedViewModel : BaseActivityViewModel() {

    private val _skipOptionClicked = MutableLiveData<Event<Boolean>>()
    val skipOptionClicked: LiveData<Event<Boolean>>
        get() = _skipOptionClicked

    fun onSkipClicked(isClicked: Boolean) {
        _skipOptionClicked.postValue(Event(isClicked))
    }

}
