/*
 * Base view model that logs its creation and clearing under its class name and lets callers raise
 * or drop a loader flag, published as wrapped LiveData events.
 */
package com.base.view.activities

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.Event
import com.base.view.viewmodel.BaseViewModel

open class BaseActivityViewModel : BaseViewModel() {

    val tag = this.javaClass.toString()

    /**
     * Written only through showLoader and hideLoader; observers get the read-only showLoader
     * property.
     */
    private val _showLoader: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val showLoader: LiveData<Event<Boolean>> get() = _showLoader

    init {
        Log.d(tag, "** VM ** is initialized")

    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "** VM ** is cleared")
    }


    /**
     * Assigns value directly, so it must be called on the main thread.
     */
    fun showLoader() {
        _showLoader.value = Event(true)
    }

     fun hideLoader() {
        _showLoader.value = Event(false)
    }

    override fun viewReady()
    {}


}
