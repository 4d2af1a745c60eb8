/*
 * Acts as a shared channel between the main-tab fragments: each signal is a private
 * MutableLiveData of Event, exposed read-only as LiveData and set only inside one method. Every
 * setter assigns value directly, so it must be called on the main thread, because LiveData throws
 * when value is set from another thread. Most read-only fields carry @JvmField so that Java
 * callers read them as plain fields.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.VehicleDeleteData
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserCarMergeBO

class MainTabSharedViewModel : BaseActivityViewModel() {

    // Fragments needs to add vehicle or not
    private val _openAddVehiclePage = MutableLiveData<Event<Boolean>>()
    @JvmField
    val openAddVehiclePage: LiveData<Event<Boolean>> = _openAddVehiclePage

    // For update Selected Car
    private val _selectedCar = MutableLiveData<Event<UserCarMergeBO>>()
    @JvmField
    val selectedCar: LiveData<Event<UserCarMergeBO>> = _selectedCar

    //  signals Listeners that contract is updated with new fetched data
    private val _isContractUpdated = MutableLiveData<Event<Boolean>>()
    @JvmField
    val isContractUpdated: LiveData<Event<Boolean>> = _isContractUpdated

    // Sends back deleted vehicle details
    private val _vehicleDeleted = MutableLiveData<Event<VehicleDeleteData>>()
    @JvmField
    val vehicleDeleted: LiveData<Event<VehicleDeleteData>> = _vehicleDeleted

    // Signals whether vehicle deletion is complete
    private val _isVehicleDeletionComplete = MutableLiveData<Event<Boolean>>()
    private val _isFuelPriceUpdated = MutableLiveData<Event<Boolean>>()
    val isFuelPriceUpdated: LiveData<Event<Boolean>> = _isFuelPriceUpdated

    /**
     * A separate LiveData for Java callers, exposed as a field; fuelPriceUpdated sets both, so
     * each side observes its own Event instance.
     */
    private val _isFuelPriceUpdatedJava = MutableLiveData<Event<Boolean>>()
    @JvmField
    val isFuelPriceUpdatedJava: LiveData<Event<Boolean>> = _isFuelPriceUpdatedJava

    @JvmField
    val isVehicleDeletionComplete: LiveData<Event<Boolean>> = _isVehicleDeletionComplete

    // To Signal fragments about selected Car Changed
    private val _actionChangeSelectedCar = MutableLiveData<Event<Boolean>>()
    val actionChangeSelectedCar: LiveData<Event<Boolean>> = _actionChangeSelectedCar

    // Signal Fragments to update LevFeatures
    private val _isUpdateLevFeature = MutableLiveData<Event<Boolean>>()
    val isUpdateLevFeature: LiveData<Event<Boolean>> = _isUpdateLevFeature

    // Signals whether the ordered vehicle was deleted
    private val _isOrderVehicleDeleted = MutableLiveData<Event<Boolean>>()
    @JvmField
    val isOrderVehicleDeleted: LiveData<Event<Boolean>> = _isOrderVehicleDeleted

    // LRR information of the selected vehicle
    private val _lRRVehicleInformationMYM = MutableLiveData<Event<LRRVehicleInformationMYM>>()
    @JvmField
    val lRRVehicleInformationMYM: LiveData<Event<LRRVehicleInformationMYM>> = _lRRVehicleInformationMYM


    /**
     * Methods that only ever send true act as triggers: each call wraps the value in a new Event,
     * so observers are notified again even when the value repeats.
     */
    fun openAddVehiclePage() {
        _openAddVehiclePage.value = Event(true)
    }

    /**
     * Each call replaces the previous selected car, and an observer that subscribes later receives
     * only the latest one.
     */
    fun setSelectedCar(userCarBO: UserCarMergeBO) {
        _selectedCar.value = Event(userCarBO)
    }

    fun updateLevFeatures() {
        _isUpdateLevFeature.value = Event(true)
    }

    fun actionSelectedCarChanged() {
        _actionChangeSelectedCar.value = Event(true)
    }

    /**
     * Unlike the trigger methods, this method and isOrderVehicleDeleted pass the caller's result
     * through, so a failed deletion reaches observers as false.
     */
    fun isVehicleDeletionComplete(isDeleted: Boolean) {
        _isVehicleDeletionComplete.value = Event(isDeleted)
    }

    fun vehicleDeleted(vehicleDeleteData: VehicleDeleteData) {
        _vehicleDeleted.value = Event(vehicleDeleteData)
    }

    fun isOrderVehicleDeleted(isDeleted: Boolean) {
        _isOrderVehicleDeleted.value = Event(isDeleted)
    }

    fun newContractFetched() {
        _isContractUpdated.value = Event(true);
    }

    fun setLRRVehicleInformation(lrrVehicleInformationMYM: LRRVehicleInformationMYM) {
        _lRRVehicleInformationMYM.value = Event(lrrVehicleInformationMYM)
    }

    /**
     * Sets the Kotlin signal first and then the Java one, both on the calling thread.
     */
    fun fuelPriceUpdated() {
        _isFuelPriceUpdated.value = Event(true)
        _isFuelPriceUpdatedJava.value = Event(true)
    }
}
