/*
 * Builds one VehicleViewData snapshot from the vehicle use case when the view model is constructed
 * and publishes it through viewData; the other methods forward to the same use case on each call.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.VehicleViewData
import com.base.domain.usecases.VehicleDataUseCase
import com.base.view.fragments.BaseFragmentViewModel

class VehicleDataViewModel(private val vehicleDataUseCase: VehicleDataUseCase) :
    BaseFragmentViewModel() {

    private val _viewData = MutableLiveData<VehicleViewData>()
    var viewData: LiveData<VehicleViewData> = _viewData


    init {
        initViewData()
    }

    private fun initViewData() {
        val data = VehicleViewData().apply {
            isBTACompatible = vehicleDataUseCase.isBTACompatible()
            isCodeSecureOk = vehicleDataUseCase.isCodeSecureOk()
            // This is derived from the two flags assigned just above in the same apply block, so
            // those assignments must stay before it.
            isConnectPackActivitate =
                vehicleDataUseCase.isConnectPackActivitate(isBTACompatible, isCodeSecureOk)
            btaContract = vehicleDataUseCase.getBtaContract()
            isSmartAppsV1Compatible = vehicleDataUseCase.isSmartAppsV1Compatible()
            isCEAEligible = vehicleDataUseCase.isCEAEligible()
            hasTrips = vehicleDataUseCase.hasTrips()
            isEligibleRccUpdateSoftware = vehicleDataUseCase.isEligibleRccUpdateSoftware()
        }

        // The value is set directly rather than posted, so construction must happen on the main
        // thread; _viewData is assigned only here and is not refreshed later.
        _viewData.value = data
    }


    fun isSamsEnabled(): Boolean = vehicleDataUseCase.isSamsEnabled()


    fun getUrlCodeSecure(): String = vehicleDataUseCase.getUrlCodeSecure()

    fun customerHelpTel(): String {
        return vehicleDataUseCase.customerHelpTel()!!
    }

    fun customerHelpEmail(): String {
        return vehicleDataUseCase.customerHelpEmail()!!
    }

}
