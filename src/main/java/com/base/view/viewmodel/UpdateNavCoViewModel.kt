/*
 * Connects the navigation update screen to its use case. Most methods pass straight through,
 * answering questions about the car, the device, the brand and per-VIN updates. The only
 * asynchronous path is callGetInfoForUserContractBTAData. It runs the use case in a coroutine and
 * sends the callback's result to either a failure stream wrapped in Event or a success stream that
 * may hold null.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBTAInfoSuccessData
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

class UpdateNavCoViewModel(private val updateNavCoUseCase: UpdateNavCoUseCase) :
    BaseFragmentViewModel() {
    private val _mapCareUpdateInfoBOList = MutableLiveData<List<CarUpdateInfoBO>>()
    val mapCareUpdateInfoBOList: LiveData<List<CarUpdateInfoBO>> = _mapCareUpdateInfoBOList

    private val _carUpdateInfo = MutableLiveData<CarUpdateInfoBO>()
    val carUpdateInfo: LiveData<CarUpdateInfoBO> = _carUpdateInfo


    fun setMapCareView() = updateNavCoUseCase.setMapCarView()

    /**
     * The result is nullable, so callers must handle the case where the type has no entry.
     */
    fun getCarUpdateInfo(type: String): CarUpdateInfoBO? = updateNavCoUseCase.getCarUpdateInfo(type)

    fun removeBadgeCount(preferenceKey: String, preferenceValue: String) {
        updateNavCoUseCase.removeBadgeCount(preferenceKey, preferenceValue)
    }


    /**
     * The non-null assertion throws NullPointerException when the use case has no selected car, so
     * this never returns null.
     */
    fun getSelectedCar(): UserCarMYM = updateNavCoUseCase.getSelectedCar()!!

    fun getMapCareUpdateInfoBOList(type: String) =
        updateNavCoUseCase.getCarUpdateInfoForMapcare(type)

    fun hasNac() = updateNavCoUseCase.hasNac()

    fun isNacDevice() = updateNavCoUseCase.isNacDevice()

    fun nacUpdateSoftware() = updateNavCoUseCase.nacUpdateSoftware()

    fun rccUpdateSoftware() = updateNavCoUseCase.rccUpdateSoftware()

    fun nacUpdateCarto() = updateNavCoUseCase.nacUpdateCarto()

    fun getUserEmail() = updateNavCoUseCase.getUserEmail()

    fun hasMapCareNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO) =
        updateNavCoUseCase.hasMapCareNewUpdate(vin, carUpdateInfoBO)

    fun hasRCCNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?) =
        updateNavCoUseCase.hasRCCNewUpdate(vin, carUpdateInfoBO)

    fun hasNacSoftwareNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO?) =
        updateNavCoUseCase.hasNacSoftwareNewUpdate(vin, carUpdateInfoBO)

    fun hasNacMappingNewUpdate(vin: String?, carUpdateInfoBO: CarUpdateInfoBO) =
        updateNavCoUseCase.hasNacMappingNewUpdate(vin, carUpdateInfoBO)


    fun isBrandUpdateEnable(): Boolean {
        return updateNavCoUseCase.isBrandUpdateEnable()
    }

    fun getBrandUpdateWindowsURL(): String {
        // The same assertion applies here and in getBrandUpdateMacURL: a null URL from the use
        // case throws at this call.
        return updateNavCoUseCase.getBrandUpdateWindowsURL()!!
    }

    fun getBrandUpdateMacURL(): String {
        return updateNavCoUseCase.getBrandUpdateMacURL()!!
    }
    fun isDS(): Boolean {
        return updateNavCoUseCase.isDS()
    }
    fun isPeugeot(): Boolean {
        return updateNavCoUseCase.isPeugeot()
    }

    /**
     * Failures reuse the info success type only to carry errorCode and errorLabel. They are
     * wrapped in Event, unlike the success stream, which holds its data directly.
     */
    private val _userContractBTAFaliureData = MutableLiveData<Event<UserContractBTAInfoSuccessData>>()

    val userContractBTAFaliureData: LiveData<Event<UserContractBTAInfoSuccessData>> =
        _userContractBTAFaliureData

    private val _userContractBTASuccessData = MutableLiveData<UserContractBTASuccessData?>()

    val userContractBTASuccessData: LiveData<UserContractBTASuccessData?> =
        _userContractBTASuccessData


    fun callGetInfoForUserContractBTAData() {
        launch {
            updateNavCoUseCase.invoke {
                // Any non-zero errorCode counts as a failure. For example, code 5 is copied with
                // its label into a new object and posted as an Event. Code 0 publishes
                // it.userContractBTASuccessData instead, which may be null.
                if (it.errorCode != 0) {
                    val userContractBTAInfoSuccessData = UserContractBTAInfoSuccessData()
                    userContractBTAInfoSuccessData.errorCode = it.errorCode
                    userContractBTAInfoSuccessData.errorLabel = it.errorLabel
                    // Assigning value requires the main thread, so this depends on the use case
                    // calling back on it.
                    _userContractBTAFaliureData.value =
                        Event(userContractBTAInfoSuccessData)
                } else {
                    _userContractBTASuccessData.value = it.userContractBTASuccessData
                }
            }
        }
    }
}
