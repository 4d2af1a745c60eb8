/*
 * Holds the tutorial page position as LiveData and passes the brand and CEA eligibility checks
 * through to its two use cases.
 */
package com.peldeto.mym.smartapps.view.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.usecases.BluetoothTutorialFragmentUseCase

class BluetoothTutoPageFragmentViewModel(private val getCurrentBrandUseCase: GetCurrentBrandUseCase, private val bluetoothTutorialFragmentUseCase: BluetoothTutorialFragmentUseCase) : BaseFragmentViewModel() {

    private val _position = MutableLiveData<Int>()
    /**
     * Observers see only the LiveData type, while setPosition writes through value, which must be
     * called on the main thread.
     */
    var position: LiveData<Int> = _position

    fun setPosition(position: Int) {
        _position.value = position
    }

    fun isDs(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isCEAEligible() :Boolean {
        return bluetoothTutorialFragmentUseCase.isCEAEligible()
    }
}
