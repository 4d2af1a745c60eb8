/*
 * View model base for fragments that logs its creation and clearing under its class name and
 * exposes a loader flag as read-only LiveData.
 */
package com.base.view.fragments

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.Event
import com.base.view.viewmodel.BaseViewModel

open class BaseFragmentViewModel : BaseViewModel() {

    /**
     * postValue may be called off the main thread; values posted before delivery collapse to the
     * last one.
     */
    fun showLoader() = _showLoader.postValue(Event(true))
    fun hideLoader() = _showLoader.postValue(Event(false))

    val tag = this.javaClass.toString().also { Log.d(it, "** VM Fragment ** is initialized") }

    private val _showLoader = MutableLiveData<Event<Boolean>>()
    val showLoader: LiveData<Event<Boolean>>
        get() = _showLoader

    override fun viewReady() {
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "** VM Fragment ** is cleared")
    }
}
