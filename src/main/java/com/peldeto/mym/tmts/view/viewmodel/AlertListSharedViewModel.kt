/*
 * Shares the chosen filter type within one activity: setFilter posts it wrapped in an Event, and
 * observers read it from currentFilterSelected.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel

class AlertListSharedViewModel : BaseActivityViewModel() {

    private val _currentFilterSelected = MutableLiveData<Event<Int>>()
    val currentFilterSelected: LiveData<Event<Int>>
        get() = _currentFilterSelected

    fun setFilter(filterType: Int) {
        _currentFilterSelected.postValue(Event(filterType))
    }

}
