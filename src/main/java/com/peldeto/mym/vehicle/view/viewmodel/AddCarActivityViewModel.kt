/*
 * Drives the add-car screen. It checks a typed VIN locally, asks the server about it, then adds
 * the car with a mileage and syncs its user data. Results reach the view through LiveData fields
 * and a navigation event. checkVINPattern keeps the last input in _validVIN, which addCarVIN,
 * clickOnValidate and getUserDataForVin all send, so it must run before them. Each async action
 * shows the loader first and hides it only when its result or an error state arrives.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.SyncCarUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.domain.entities.MileageAddCarModel
import com.peldeto.mym.vehicle.domain.entities.toMileageAddCarModel
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckAppOcrProviderUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase
import com.peldeto.mym.vehicle.domain.usecases.RedirectToStoreUseCase

import kotlinx.coroutines.CoroutineExceptionHandler

class AddCarActivityViewModel(
    private val checkVinUseCase: CheckVinUseCase,
    private val addVehicleUseCase: AddVehicleUseCase,
    private val appOcrProviderUseCase: CheckAppOcrProviderUseCase,
    private val redirectToStoreUseCase: RedirectToStoreUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val syncCarUseCase: SyncCarUseCase
) : BaseActivityViewModel() {
    val navigation = MutableLiveData<Event<FromAddCarNavigate>>()

    /**
     * Holds whatever string checkVINPattern last received, valid or not, and stays empty until
     * that first call.
     */
    private var _validVIN: String = ""
    val validVIN: String
        get() = _validVIN


    private val _stateVIN = MutableLiveData<CheckVinState>()
    val stateVIN: LiveData<CheckVinState>
        get() = _stateVIN

    private val _vehicleInfo = MutableLiveData<MileageAddCarModel?>()
    val vehicleInfo: LiveData<MileageAddCarModel?>
        get() = _vehicleInfo

    private val _addCarState = MutableLiveData<AddCarState>()
    val addCarState: LiveData<AddCarState>
        get() = _addCarState

    private val _appOcrProvider = MutableLiveData<Boolean>()
    val appOcrProvider: LiveData<Boolean>
        get() = _appOcrProvider

    private val _packageApp = MutableLiveData<String>()
    val packageApp: LiveData<String>
        get() = _packageApp


    init {
        // Gives observers a starting state before any input arrives.
        _stateVIN.value = CheckVinState.INPUT_PROGRESS
    }


    /**
     * 17 caractères pour le VIN
     */
    fun checkVINPattern(vin: String) {
        // Cases are checked in order. Empty input resets the state, and forbidden letters win over
        // length. For example, a 17-character string containing O is INVALID_CHARACTERS, 16 clean
        // characters is INPUT_PROGRESS, and 17 clean characters is VALID.
        if (vin.isEmpty()){
            _stateVIN.value = CheckVinState.INPUT_PROGRESS
        } else {
            if (vin.hasForbiddenChar()) {
                _stateVIN.value = CheckVinState.INVALID_CHARACTERS
            }
            else if (!vin.hasForbiddenChar()){
                if (vin.length == VIN_MAX_LENGTH) {
                    _stateVIN.value = CheckVinState.VALID
                } else {
                    _stateVIN.value = CheckVinState.INPUT_PROGRESS
                }
            }
        }
        // The input is stored even when it fails the checks, so later calls send it as typed.
        _validVIN = vin
    }

    /**
     * True unless every character is other than I, O or Q. The match is case-sensitive, so
     * lowercase i, o and q pass, and an empty string counts as forbidden.
     */
    private fun String.hasForbiddenChar(): Boolean =
        !Regex("^[^IOQ]+$").matches(this)

    fun addCarVIN() {
        showLoader()

        launch(this) {
            // The server's state replaces the local one. When no car comes back, vehicleInfo
            // becomes null, and the brand check decides how the car is mapped.
            checkVinUseCase(_validVIN) { result ->
                _stateVIN.value = result.state
                _vehicleInfo.value = result.userCarMYM?.toMileageAddCarModel(getCurrentBrandUseCase.isDS())
                hideLoader()
            }
        }
    }

    fun vinExist() {
        navigation.value = Event(FromAddCarNavigate.TO_MILEAGE)
    }

    fun getPackageBrand() {
        _packageApp.value = redirectToStoreUseCase.getPackageBrand()
    }

    fun clickOnValidate(mileage : String) {
        showLoader()

        launch(this) {
            // An empty mileage is sent as 0. Any other text goes through toLong, which throws on
            // non-digits such as "12a".
            val result = if(mileage.isEmpty()) {
                addVehicleUseCase(_validVIN, 0)
            } else {
                addVehicleUseCase(_validVIN, mileage.toLong())
            }

            // On SUCCESS the loader stays up and addCarState is set only after the sync finishes.
            // Any other result is posted right away.
            when (result) {
                AddCarState.SUCCESS -> getUserDataForVin()
                else -> {
                    hideLoader()
                    _addCarState.postValue(result)
                }
            }
        }
    }

    private fun getUserDataForVin(){
        launch(this) {
            syncCarUseCase.invoke(
                _validVIN,
                CarSyncType.ADD_CAR,
                true
            ) { result ->
                when (result.carSyncState) {
                    // Only a user-data failure reports ERROR. States outside the listed ones fall
                    // to the empty branch, which posts nothing and leaves the loader shown.
                    CarSyncState.CAR_USER_DATA_SYNC_FAIL -> {
                        launch(this@AddCarActivityViewModel) {
                            hideLoader()
                        }
                        _addCarState.postValue(AddCarState.ERROR)
                    }
                    // A contract sync failure still counts as a successful add because the user
                    // data part succeeded; a car on order, which has no contracts, is added once
                    // selected.
                    CarSyncState.CAR_CONTRACT_SYNC_SUCCESS,
                    CarSyncState.CAR_CONTRACT_SYNC_FAIL,
                    CarSyncState.CAR_SWITCHED_SUCCESSFULLY -> {
                        launch(this@AddCarActivityViewModel) {
                            hideLoader()
                        }
                        _addCarState.postValue(AddCarState.SUCCESS)
                    }
                    else -> {}
                }
            }
        }
    }

    fun checkAppOcr() {
        launch(this) {
                // Stores the use case's yes-or-no answer for the view to pick its scanning path.
                _appOcrProvider.value = appOcrProviderUseCase()
        }
    }


    /**
     * Builds a handler that, on an uncaught coroutine exception, reports UKNOWN_ERROR for the VIN
     * check, hides the loader and logs the exception at debug level.
     */
    private fun handleCheckVinException(): CoroutineExceptionHandler {
        val cex = CoroutineExceptionHandler { _, exception ->
            _stateVIN.value = CheckVinState.UKNOWN_ERROR
            hideLoader()
            Logger.get().d(
                AddCarActivityViewModel::class.java,
                "vehicle",
                "handleCheckVinException",
                "CoroutineExceptionHandler = $exception"
            )
        }
        return cex
    }

    /**
     * Same pattern as the VIN handler, but it reports AddCarState.ERROR for the add step.
     */
    private fun handleMileageException(): CoroutineExceptionHandler {
        val cex = CoroutineExceptionHandler { _, exception ->
            _addCarState.value = AddCarState.ERROR
            hideLoader()
            Logger.get().d(
                AddCarActivityViewModel::class.java,
                "vehicle",
                "handleMileageException",
                "CoroutineExceptionHandler = $exception"
            )
        }
        return cex
    }

    companion object{
        /**
         * A full VIN is exactly this many characters, and only that length reaches VALID.
         */
        const val VIN_MAX_LENGTH = 17
        const val MILEAGE_MAX_LENGTH = 6
    }
}
