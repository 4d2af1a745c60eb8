/*
 * Activity-scoped signals shared by web view components: a page title, a back-press request and a
 * close request, each set with value, so callers must be on the main thread. Both flags only ever
 * become true here and are never reset.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel

class WebViewSharedViewModel : BaseActivityViewModel() {


    private val _pageTitle = MutableLiveData<String>()
    val pageTitle: LiveData<String> = _pageTitle

    private val _onBackPress = MutableLiveData<Boolean>()
    val onBackPress: LiveData<Boolean> = _onBackPress

    private val _closeWebActivity = MutableLiveData<Boolean>()
    val closeWebActivity: LiveData<Boolean> = _closeWebActivity


    fun _setPageTitle(title: String) {
        _pageTitle.value = title

    }


    fun onBackPress() {
        _onBackPress.value = true

    }

    fun closeWebActivity() {
        _closeWebActivity.value = true
    }


}
