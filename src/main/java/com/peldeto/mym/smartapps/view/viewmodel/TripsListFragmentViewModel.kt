/*
 * Connects the trips list page to TripsListUseCase. Most methods forward to the use case; the few
 * with logic turn its results into LiveData that the page observes. The use case is registered in
 * init and unregistered in onCleared, so its callbacks live between those two points. Car-protocol
 * answers come through callbacks and are posted with postValue. Grouping and reloads run in
 * viewModelScope, and address decoding runs on the IO dispatcher. Trips deleted or changed on the
 * details screen are moved from use-case collections into LiveData, one value per trip.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripGroup
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.CarProtocolInfoSuccessData
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Trips list of the selected car, grouped by day, month or year after the period filter, with its
 * selection (category, fuel price, merge), the loading of newer and older trips from the car
 * protocol, and the trips that the details screen deleted or changed.
 */
class TripsListFragmentViewModel(private val tripsListUseCase: TripsListUseCase) : BaseFragmentViewModel() {

    /**
     * Set only by groupTrips.
     */
    private val _tripsList = MutableLiveData<List<TripGroup>>()
    val tripsList: LiveData<List<TripGroup>> = _tripsList

    private val _onTripClicked = MutableLiveData<Event<TripWrapper>>()
    val onTripClicked: LiveData<Event<TripWrapper>> = _onTripClicked

    /**
     * Carries the number of selected trips, not an index.
     */
    private val _onTripSelected = MutableLiveData<Int>()
    val onTripSelected: LiveData<Int> = _onTripSelected

    private val _showActionMode = MutableLiveData<Boolean>()
    val showActionMode: LiveData<Boolean> = _showActionMode

    private val _loadMoreItems = MutableLiveData<Boolean>()
    val loadMoreItems: LiveData<Boolean> = _loadMoreItems

    /**
     * Fed by checkTripsToUpdate with the trips changed on the details screen. It is separate from
     * updateTrip, which carries fuel-price edits made in this list.
     */
    private val _updatedTrip = MutableLiveData<TripWrapper?>()
    val updatedTrip: LiveData<TripWrapper?> = _updatedTrip

    /**
     * Fed by checkTripsToDelete, one trip at a time.
     */
    private val _removeTrip = MutableLiveData<TripWrapper?>()
    val removeTrip: LiveData<TripWrapper?> = _removeTrip

    /**
     * Fed by updateTripCost, once per edited trip.
     */
    private val _updateTrip = MutableLiveData<TripWrapper>()
    val updateTrip: LiveData<TripWrapper> = _updateTrip

    private val _startAddressUpdatedWrapper = MutableLiveData<TripWrapper>()
    val startAddressUpdatedWrapper: LiveData<TripWrapper> = _startAddressUpdatedWrapper

    private val _endAddressUpdatedWrapper = MutableLiveData<TripWrapper>()
    val endAddressUpdatedWrapper: LiveData<TripWrapper> = _endAddressUpdatedWrapper

    private val _carProtocolStrategyGetTripsData = MutableLiveData<CarProtocolSuccessData>()
    val carProtocolStrategyGetTripsData: LiveData<CarProtocolSuccessData> = _carProtocolStrategyGetTripsData

    private val _carProtocolErrorStrategyGetTripsData = MutableLiveData<CarProtocolInfoSuccessData>()
    val carProtocolErrorStrategyGetTripsData: LiveData<CarProtocolInfoSuccessData> =
        _carProtocolErrorStrategyGetTripsData

    /**
     * Receives the value the use case's import callback reports.
     */
    private val _carProtocolTripsImportedData = MutableLiveData<Int>()
    val carProtocolTripsImportedData: LiveData<Int> = _carProtocolTripsImportedData

    /**
     * These getters call the use case on every read; nothing is cached here.
     */
    val trips: List<TripWrapper> get() = tripsListUseCase.getTrips()
    val userCar get() = tripsListUseCase.getUserCarExtra()
    val lastTripSeenTimeStamp: Long get() = tripsListUseCase.getLastTripSeenTimeStamp()
    val isHasShortTrips: Boolean get() = tripsListUseCase.isHasShortTrips()
    val distanceUnit: String get() = tripsListUseCase.getDistanceUnit()
    val averageConsumptionUnit: String get() = tripsListUseCase.getAverageConsumptionUnit()
    val priceUnit: String get() = tripsListUseCase.getPriceUnit()

    /**
     * Registration is paired with unregister in onCleared, so the use case's callbacks stop when
     * this view model is cleared.
     */
    init {
        tripsListUseCase.register()
    }

    override fun onCleared() {
        tripsListUseCase.unregister()
        super.onCleared()
    }

    /**
     * The base-class call takes an extra argument, and this overload fills it with an empty
     * string.
     */
    fun pushOpenScreenEvent(pageName: String) = pushOpenScreenEvent(pageName, "")

    /**
     * The empty string fills the base call's third argument, between clickAction and clickName.
     */
    fun pushClickEvent(clickCategory: String, clickAction: String, clickName: String) =
        pushClickEvent(clickCategory, clickAction, "", clickName)

    // Selected car and brand

    fun getSelectedCar() = tripsListUseCase.selectedCar
    fun isDS() = tripsListUseCase.isDS()
    fun isOpel() = tripsListUseCase.isOpel()
    fun isVauxhall() = tripsListUseCase.isVauxhall()
    fun isPeugeot() = tripsListUseCase.isPeugeot()
    /**
     * True for either brand.
     */
    fun isOpelVauxhall() = isOpel() || isVauxhall()
    fun isCarUsingBTA() = tripsListUseCase.isCarUsingBTA()

    /** After a change of car the list restarts from the new car's trips. */
    fun carUpdated(isVisibleToUser: Boolean) {
        // The list is cleared every time. Unseen trips are reset only when the page is visible, so
        // a car change made while it is hidden leaves them marked.
        tripsListUseCase.clear()
        if (isVisibleToUser) resetUnseenState()
    }

    // Filters and grouping

    fun getFilterDateLabelResId() = tripsListUseCase.filterDateLabelResId
    fun getFilteredDateLabel() = tripsListUseCase.filteredDateLabel
    fun updateTripCategoryFilters() = tripsListUseCase.updateTripCategoryFilters()
    fun isTripCategoryValid() = tripsListUseCase.isTripCategoryValid()
    fun setVin() = tripsListUseCase.setVin()
    fun setTripsForFilter() = tripsListUseCase.setTripsForFilter()
    fun getFilterCategories() = tripsListUseCase.getFilterCategories()
    fun hasCategoryFilter(category: TripCategoryMyM) = tripsListUseCase.hasCategoryFilter(category)

    fun groupTrips() {
        viewModelScope.launch {
            // The groups are assigned on the main thread once grouping returns, and they replace
            // the whole list.
            _tripsList.value = tripsListUseCase.groupTrips()
        }
    }

    // Unseen trips

    fun getUnseenTripsCount() = tripsListUseCase.getUnseenTripsCount()
    fun resetUnseenState() = tripsListUseCase.resetUnseenState()
    fun getUserPreference(key: String) = tripsListUseCase.getUserPreference(key)
    fun updateUserPreference(key: String, value: String) = tripsListUseCase.updateUserPreference(key, value)

    // Loading from the car protocol

    fun setForceReload(forceReload: Boolean) = tripsListUseCase.setForceReload(forceReload)
    fun handleUnknownCarProtocol() = tripsListUseCase.handleUnknownCarProtocol()
    fun isShowAdapterLoaderFooter() = tripsListUseCase.isShowAdapterLoaderFooter()
    fun isVinValid(data: CarProtocolSuccessData) = tripsListUseCase.isVinValid(data)

    /** Asks the car protocol for the trips since the latest one (pull to refresh). */
    fun onRefresh() {
        // This calls the use case's reloadTrips. The view model's own reloadTrips below calls
        // reloadTripsiFNoLasttrip instead.
        viewModelScope.launch { tripsListUseCase.reloadTrips() }
    }

    /** Asks the car protocol for the older trips (end of the list reached). */
    fun reloadTrips() {
        viewModelScope.launch { tripsListUseCase.reloadTripsiFNoLasttrip() }
    }

    /** True while older trips than the earliest known one may still be loaded. */
    fun loadMoreTripItems() {
        // The page reads this flag to decide whether to ask for older trips.
        _loadMoreItems.value = tripsListUseCase.loadMoreTripsItem()
    }

    /** The car protocol's answers: trips received for a car, or an error. */
    fun callGetInfoForCarProtocolData() {
        viewModelScope.launch {
            // The use case is invoked as a function with a callback. A null answer posts nothing;
            // an answer with success data posts only that data; any other answer goes to the error
            // stream whole.
            tripsListUseCase { data ->
                val success = data?.carProtocolSuccessData
                if (success != null) {
                    _carProtocolStrategyGetTripsData.postValue(success)
                } else if (data != null) {
                    _carProtocolErrorStrategyGetTripsData.postValue(data)
                }
            }
        }
    }

    fun carProtocolTripsImported() {
        // Every call registers a new callback. It posts with postValue, so the callback may run on
        // any thread.
        tripsListUseCase.registerCarProtocolTripsImportedEventCallbacks {
            _carProtocolTripsImportedData.postValue(it)
        }
    }

    // Changes made on the details screen

    fun checkTripsToDelete() {
        // Each trip is set in turn on the main thread. setValue dispatches at once to active
        // observers, so each one sees every trip, but an inactive observer later gets only the
        // last trip. The collection is then cleared.
        val toDelete = tripsListUseCase.getTripsToDelete()
        toDelete.forEach { _removeTrip.value = it }
        toDelete.clear()
    }

    fun checkTripsToUpdate() {
        val updated = tripsListUseCase.getTripsToUpdate()
        // Same draining as checkTripsToDelete, applied to the trips changed on the details screen.
        updated.forEach { _updatedTrip.value = it }
        updated.clear()
    }

    // Selection

    fun onTripClicked(tripWrapper: TripWrapper) {
        // Wrapped in Event, unlike the selection count.
        _onTripClicked.value = Event(tripWrapper)
    }

    fun onTripSelected(selectedCount: Int) {
        _onTripSelected.value = selectedCount
    }

    fun showActionMode(show: Boolean) {
        _showActionMode.value = show
    }

    fun initActionModeToolbarCategories() = tripsListUseCase.initActionModeToolbarCategories()
    fun initActionModeToolbarCategory() = tripsListUseCase.initActionModeToolbarCategory()

    fun updateTripCategory(trip: TripWrapper, category: TripCategoryMyM) =
        tripsListUseCase.updateTripCategory(trip, category)

    /** Sets the fuel price typed by the user on each selected trip and saves it. */
    fun updateTripCost(fuelPrice: String, selectedTrips: Set<TripWrapper>) {
        // Text that is not a plain float, such as "1,5", throws NumberFormatException here, before
        // any trip is changed.
        val pricePerLiter = fuelPrice.toFloat()
        selectedTrips.forEach {
            // Each trip's data is changed in place, saved, and then sent to the list.
            it.data.pricePerLiter = pricePerLiter
            tripsListUseCase.updateTripCost(it)
            _updateTrip.value = it
        }
    }

    fun checkSelectionForMerging(selection: List<TripBOMyM>) = tripsListUseCase.checkSelectionForMerging(selection)
    fun mergeTrips(selection: List<TripBOMyM>) = tripsListUseCase.mergeTrips(selection)

    fun checkSelectedTrips(tripWrappers: List<TripWrapper>, selectedTrips: MutableSet<TripWrapper>) =
        tripsListUseCase.checkSelectedTrips(tripWrappers, selectedTrips)

    fun getSelectedTripsList(selectedTrips: Set<TripWrapper>) = tripsListUseCase.getSelectedTripsList(selectedTrips)

    /**
     * The index is computed from the selection and the two group lists the page passes in.
     */
    fun getMinSelectedIndex(selectedTrips: Set<TripWrapper>, items: ArrayList<TripGroup>, getItems: ArrayList<TripGroup>) =
        tripsListUseCase.getMinSelectedIndex(selectedTrips, items, getItems)

    fun calculatePosition(tripWrapper: TripWrapper, items: ArrayList<TripGroup>, getItems: ArrayList<TripGroup>) =
        tripsListUseCase.calculatePosition(tripWrapper, items, getItems)

    fun findParentGroupPosition(tripWrapper: TripWrapper, items: ArrayList<TripGroup>, getItems: ArrayList<TripGroup>) =
        tripsListUseCase.findParentGroupPosition(tripWrapper, items, getItems)

    fun findTripPositionInGroup(groupPosition: Int, tripWrapper: TripWrapper, items: ArrayList<TripGroup>) =
        tripsListUseCase.findTripPositionInGroup(groupPosition, tripWrapper, items)

    // Trips of the list

    fun updateTrip(trip: TripBOMyM) = tripsListUseCase.updateTrip(trip)
    fun deleteTrip(tripWrapper: TripWrapper) = tripsListUseCase.deleteTrip(tripWrapper)
    fun recalculateDistancePercentsByCategory() = tripsListUseCase.recalculateDistancePercentsByCategory()
    fun clear() = tripsListUseCase.clear()

    /**
     * Decoding runs on the IO dispatcher. The updated wrapper is then assigned on the main thread
     * so the page can redraw that trip's line.
     */
    fun decodeStartAddress(tripWrapper: TripWrapper) {
        viewModelScope.launch {
            _startAddressUpdatedWrapper.value =
                withContext(Dispatchers.IO) { tripsListUseCase.decodeStartAddress(tripWrapper) }
        }
    }

    fun decodeEndAddress(tripWrapper: TripWrapper) {
        viewModelScope.launch {
            _endAddressUpdatedWrapper.value =
                withContext(Dispatchers.IO) { tripsListUseCase.decodeEndAddress(tripWrapper) }
        }
    }

    // Values shown in a trip line

    fun isTripInvalid(trip: TripBOMyM) = tripsListUseCase.isTripInvalid(trip)
    fun isTripIncoherent(trip: TripBOMyM) = tripsListUseCase.isTripIncoherent(trip)
    fun isCoordStartValid(trip: TripBOMyM) = tripsListUseCase.isCoordStartValid(trip)
    fun isCoordEndValid(trip: TripBOMyM) = tripsListUseCase.isCoordEndValid(trip)
    fun departure(trip: TripBOMyM) = tripsListUseCase.departure(trip)
    fun arrival(trip: TripBOMyM) = tripsListUseCase.arrival(trip)
    fun initDateOneLine(trip: TripBOMyM) = tripsListUseCase.initDateOneLine(trip)
    /**
     * The input is in seconds.
     */
    fun formatElaspedTime(elapsedSeconds: Long) = tripsListUseCase.formatElaspedTime(elapsedSeconds)
    fun getDistanceFormated(distance: Float) = tripsListUseCase.getDistanceFormated(distance)
    fun getRoundedDistanceWithUnit(distance: Float) = tripsListUseCase.getRoundedDistanceWithUnit(distance)
    /**
     * The distance is in km and the volume in litres, as the parameter names state.
     */
    fun getAverageConso(distanceInKm: Float, volumeInL: Float) = tripsListUseCase.getAverageConso(distanceInKm, volumeInL)
    /**
     * The price is per litre and the consumption is in litres.
     */
    fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float) =
        tripsListUseCase.getTripFuelCost(pricePerLiter, consumptionInL)
    fun getFormattedPrice(price: Float) = tripsListUseCase.getFormattedPrice(price)
}
