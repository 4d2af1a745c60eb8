/*
 * Exposes dashboard-tab state to a fragment as one-shot Event values in LiveData, and hands all
 * the work to DashboardTabFragmentUseCase. At construction the use case is registered and given
 * three callbacks: one for trip availability, one for a new trip and one for the user contract.
 * Each callback pushes its result into the matching LiveData. onCleared unregisters the use case.
 * viewReady refreshes the tab data and loads BTA trips; both run in launch on Dispatchers.Default.
 * The synchronous check methods set their values directly with setValue, so callers must stay on
 * the main thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.DashboardTabData
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardTabFragmentViewModel(
    private val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    private val _dashboardTabData = MutableLiveData<Event<DashboardTabData>>()
    val dashboardTabData: LiveData<Event<DashboardTabData>> = _dashboardTabData

    /**
     * Holds (hasTrips, hasDetailedTrips) in that order as first and second.
     */
    private val _carProtocolStrategyGetTripsData = MutableLiveData<Event<Pair<Boolean, Boolean>>>()
    val carProtocolStrategyGetTripsData: LiveData<Event<Pair<Boolean, Boolean>>> =
        _carProtocolStrategyGetTripsData

    private val _carProtocolNewTrip = MutableLiveData<Event<Boolean>>()
    val carProtocolNewTrip: LiveData<Event<Boolean>> = _carProtocolNewTrip

    private val _userContract = MutableLiveData<Event<Boolean>>()
    val userContract: LiveData<Event<Boolean>> = _userContract

    private val _isFilterIconFull = MutableLiveData<Event<Boolean>>()
    /**
     * Kept private and handed out through the isFilterIconFull() function below.
     */
    private val isFilterIconFull: LiveData<Event<Boolean>> = _isFilterIconFull

    private val _isLoadingShown = MutableLiveData<Event<Boolean>>()
    private val isLoadingShown: LiveData<Event<Boolean>> = _isLoadingShown

    private val _displayInvalidTripYear = MutableLiveData<Event<Boolean>>()
    val displayInvalidTripYear: LiveData<Event<Boolean>> = _displayInvalidTripYear

    private val _displayInvalidTripsSnackbar = MutableLiveData<Event<Boolean>>()
    val displayInvalidTripsSnackbar: LiveData<Event<Boolean>> = _displayInvalidTripsSnackbar

    init {
        dashboardTabFragmentUseCase.register()
        // The first callback receives (hasDetailedTrips, hasTrips) and stores them swapped, so the
        // pair matches the field's order. All three callbacks assign .value, which LiveData allows
        // only on the main thread.
        dashboardTabFragmentUseCase.registerCallbacks(
            { hasDetailedTrips, hasTrips ->
                _carProtocolStrategyGetTripsData.value =
                    Event(
                        Pair(
                            hasTrips,
                            hasDetailedTrips
                        )
                    )
            },
            { _carProtocolNewTrip.value = Event(it) },
            { _userContract.value = Event(it) }
        )
    }

    override fun viewReady() {
        super.viewReady()
        // The first call publishes tab data through dashboardTabData. The second only asks the use
        // case to load BTA trips; it publishes nothing here.
        refresh()
        loadBTATrips()
    }

    fun refresh() {
        launch(viewModel = this) {
            withContext(Dispatchers.Default) {
                // The use case runs on a background dispatcher, so postValue is needed here;
                // setValue would throw off the main thread. Every refresh emits a new Event, even
                // if the data is unchanged.
                _dashboardTabData.postValue(Event(dashboardTabFragmentUseCase()))
            }
        }
    }

    fun onInitNoTripWithBTAActivatedClick() {
        launch(viewModel = this) {
            withContext(Dispatchers.Default) {
                dashboardTabFragmentUseCase.onInitNoTripWithBTAActivated()
            }
        }
    }

    /**
     * Check if trips contain short trips
     * @return true if at least one trip is short
     */
    fun isHasShortTrips(): Boolean {
        return dashboardTabFragmentUseCase.isHasShortTrips()
    }

    fun getTripsNumberForCurrentCar(): Int {
        return dashboardTabFragmentUseCase.getTripsNumberForCurrentCar()
    }


    fun updateLastTripSeenDate() {
        dashboardTabFragmentUseCase.updateLastTripSeenDate()
    }

    /** Indicate if the filter icon must be displayed full */
    fun isFilterIconFull(): LiveData<Event<Boolean>> = isFilterIconFull

    /** Indicate if a loading progress bar must be shown **/
    fun isLoadingShown(): LiveData<Event<Boolean>> = isLoadingShown


    fun checkFilterIcon() {
        // Uses setValue, so this must be called on the main thread.
        _isFilterIconFull.value = Event(dashboardTabFragmentUseCase.isFilterIconFull())
    }

    fun checkBTALoadingIndicator() {
        // Routes through the overload below, which any caller can also use to force the loading
        // state.
        isLoadingShown(dashboardTabFragmentUseCase.checkBTALoadingIndicator())
    }

    fun isLoadingShown(isShown: Boolean) {
        _isLoadingShown.value = Event(isShown)
    }

    fun setForceReload() {
        dashboardTabFragmentUseCase.setForceReload()
    }

    fun checkInvalidTripsAndTripYear() {
        // first drives the invalid-trip-year display and second drives the invalid-trips snackbar.
        // Both are emitted on every call, even when false.
        val result = dashboardTabFragmentUseCase.checkInvalidTripsAndTripYear()
        _displayInvalidTripYear.value = Event(result.first)
        _displayInvalidTripsSnackbar.value = Event(result.second)
    }

    fun onSwipeRefresh() {
        launch(viewModel = this) {
            withContext(Dispatchers.Default) {
                dashboardTabFragmentUseCase.onSwipeRefresh()
            }
        }
    }

    fun loadBTATrips() {
        launch(viewModel = this) {
            withContext(Dispatchers.Default) {
                dashboardTabFragmentUseCase.loadBTATrips()
            }
        }
    }

    fun isDs(): Boolean = getCurrentBrandUseCase.isDS()

    override fun onCleared() {
        super.onCleared()
        // Balances the register() call in init, so the use case stops holding this ViewModel's
        // callbacks once it is cleared.
        dashboardTabFragmentUseCase.unregister()
    }

}
