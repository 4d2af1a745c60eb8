/*
 * Exposes the VIN-help URL from Parameters as LiveData; nothing is published until getVinHelpUrl
 * is called.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.Parameters

class AddCarHelpVINViewModel(private val parameters: Parameters) : BaseActivityViewModel() {

    private val _vinHelpUrlLiveData = MutableLiveData<String>()
    val vinHelpUrlLiveData: LiveData<String> = _vinHelpUrlLiveData

    fun getVinHelpUrl() {
        _vinHelpUrlLiveData.value = parameters.urlAddVINHelp
    }
}
