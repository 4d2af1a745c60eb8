package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.fragments.BaseFragmentViewModel

/**
 * Holds the page index of a trips tutorial page; the page fills its texts and image from it.
 */
class TutoPageFragmentViewModel : BaseFragmentViewModel() {

    private val _position = MutableLiveData<Int>()
    val position: LiveData<Int> = _position

    fun setPosition(position: Int) {
        _position.value = position
    }
}
