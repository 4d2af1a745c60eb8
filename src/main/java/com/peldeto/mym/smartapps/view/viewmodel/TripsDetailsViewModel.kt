/*
 * Loads one trip of the trips list by its index and turns it into the LiveData values that the
 * details page observes. setTripBO has to run first, because it fills position, tripBOWrapper and
 * tripBOMyM, and every other method reads those fields; before it, they pass a null trip to the
 * use case. initViews sets the plain lines at once and the consumption, speed and mileage lines
 * from a coroutine. Addresses are decoded on the IO dispatcher, and the path comes back through a
 * callback. Category choices leave wrapped in Event.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.AverageConsumptionData
import com.peldeto.mym.smartapps.domain.entities.AverageSpeedData
import com.peldeto.mym.smartapps.domain.entities.DistanceData
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.FuelData
import com.peldeto.mym.smartapps.domain.entities.MilageData
import com.peldeto.mym.smartapps.domain.entities.ShareData
import com.peldeto.mym.smartapps.domain.entities.TripDetailsData
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.domain.usecases.TripDetailsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Details of one trip of the trips list (the one at [position]): its values, addresses, category,
 * fuel price and, for trips of a BTA car, its path.
 */
class TripsDetailsViewModel(
    private val tripDetailsUseCase: TripDetailsUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    /**
     * The index that setTripBO stored. The address setters and deleteTrip pass it to the use case,
     * which finds the trip by this index rather than by the object.
     */
    private var position = 0

    /**
     * The trip read from the trip provider. It changes only in setTripBO; the getters below and
     * most use-case calls take it as their input.
     */
    var tripBOWrapper: TripWrapper? = null
        private set
    /**
     * Derived from tripBOWrapper. It is set again in setFuelPrice after the price is saved, so it
     * reflects the new price.
     */
    var tripBOMyM: TripBOMyM? = null
        private set

    /**
     * Stays false until setHasNevigation runs.
     */
    var hasNavigation = false
        private set
    /**
     * The page writes this flag; nothing in this class reads it.
     */
    var mapHasBeenZoomed = false
    /**
     * Holds -1f until initViews computes the trip's value.
     */
    var averageConsumption = -1f
        private set
    /**
     * Empty until initViews fills it from the same elapsed time and distance that the screen
     * shows.
     */
    var shareData = ShareData()
        private set

    /**
     * Each getter asks the use case again on every read, so after setTripBO it answers for the new
     * tripBOWrapper.
     */
    val isDS: Boolean get() = getCurrentBrandUseCase.isDS()
    val isCitroen: Boolean get() = getCurrentBrandUseCase.isCitroen()
    val isStartCoordinatesValid: Boolean get() = tripDetailsUseCase.isStartCoordinatesValid(tripBOWrapper)
    val isEndCoordinatesValid: Boolean get() = tripDetailsUseCase.isEndCoordinatesValid(tripBOWrapper)
    val isTripBOSourceBTA: Boolean get() = tripDetailsUseCase.isTripBOSourceBTA(tripBOWrapper)
    val userTripCategories: List<TripCategoryMyM> get() = tripDetailsUseCase.getUserTripCategories()

    private val _viewData = MutableLiveData<TripDetailsData>()
    val viewData: LiveData<TripDetailsData> = _viewData
    private val _category = MutableLiveData<String>()
    val category: LiveData<String> = _category
    private val _elapsedTime = MutableLiveData<ElaspedTime>()
    val elapsedTime: LiveData<ElaspedTime> = _elapsedTime
    private val _distanceData = MutableLiveData<DistanceData>()
    val distanceData: LiveData<DistanceData> = _distanceData
    private val _averageConsumptionData = MutableLiveData<AverageConsumptionData>()
    val averageConsumptionData: LiveData<AverageConsumptionData> = _averageConsumptionData
    private val _averageSpeedData = MutableLiveData<AverageSpeedData>()
    val averageSpeedData: LiveData<AverageSpeedData> = _averageSpeedData
    private val _milageData = MutableLiveData<MilageData>()
    val milageData: LiveData<MilageData> = _milageData
    private val _carProtocolStrategyGetTripPositionsSuccess = MutableLiveData<List<TripPositionBOMyM>>()
    val carProtocolStrategyGetTripPositionsSuccess: LiveData<List<TripPositionBOMyM>> =
        _carProtocolStrategyGetTripPositionsSuccess
    private val _carProtocolStrategyGetTripPositionsError = MutableLiveData<TripPositionsData>()
    val carProtocolStrategyGetTripPositionsError: LiveData<TripPositionsData> =
        _carProtocolStrategyGetTripPositionsError
    private val _startAddress = MutableLiveData<String>()
    val startAddress: LiveData<String> = _startAddress
    private val _endAddress = MutableLiveData<String>()
    val endAddress: LiveData<String> = _endAddress
    private val _fuelData = MutableLiveData<FuelData>()
    val fuelData: LiveData<FuelData> = _fuelData
    /**
     * Both choices leave wrapped in Event; the parameter one is typed Any because
     * onCategorySelected(Int) puts a bare id in it.
     */
    private val _tripCategoryMyM = MutableLiveData<Event<TripCategoryMyM>>()
    val tripCategoryMyM: LiveData<Event<TripCategoryMyM>> = _tripCategoryMyM
    private val _tripCategoryParameter = MutableLiveData<Event<Any>>()
    val tripCategoryParameter: LiveData<Event<Any>> = _tripCategoryParameter

    /** Takes the trip at this index of the trips list. */
    fun setTripBO(position: Int) {
        // The order matters: tripBOMyM is derived from tripBOWrapper, so the wrapper has to be
        // fetched first.
        this.position = position
        tripBOWrapper = tripDetailsUseCase.getTripWrapperFromTripProvider(position)
        tripBOMyM = tripDetailsUseCase.getTripBOMyM(tripBOWrapper)
    }

    /** A map with the route is shown only when both ends of the trip have valid coordinates. */
    fun setHasNevigation() {
        hasNavigation = tripDetailsUseCase.hasNavigation(tripBOWrapper)
    }

    /** Computes every value line of the trip for the screen. */
    fun initViews() {
        // The trip is read once into a local, and the coroutine below captures it. A later
        // setTripBO therefore cannot mix two trips within one initViews.
        val trip = tripBOWrapper
        _viewData.value = TripDetailsData(
            isCarUsingBTA = tripDetailsUseCase.isCarUsingBTA(),
            isTripMerge = tripBOMyM?.mergedTrips?.isNotEmpty() == true
        )
        _category.value = tripDetailsUseCase.getCategory(trip)
        val elapsed = tripDetailsUseCase.getElapsedTime(trip)
        _elapsedTime.value = elapsed
        val distance = DistanceData(tripDetailsUseCase.getDistance(trip), tripDetailsUseCase.getDistanceUnit())
        _distanceData.value = distance
        averageConsumption = tripDetailsUseCase.getAverageConsumption(trip)
        shareData = ShareData(
            model = tripDetailsUseCase.getModel(),
            elapsedTime = elapsed,
            distance = distance.distance,
            distanceUnit = distance.distanceUnit,
            averageConsumptionUnit = tripDetailsUseCase.getAverageConsumptionUnit()
        )
        // These three lines are set inside viewModelScope. If any of these use-case calls
        // suspends, they arrive after initViews has returned, later than the lines above.
        viewModelScope.launch {
            // A missing trip or trip data gives 0f. The same value feeds both the raw price and
            // its price format, so the two always agree.
            val pricePerLiter = trip?.data?.pricePerLiter ?: 0f
            // A null price for the selected car is also shown as 0f.
            _averageConsumptionData.value = AverageConsumptionData(
                isSelectedCarBEV = tripDetailsUseCase.isSelectedCarBEV(),
                isSelectedCarPHEV = tripDetailsUseCase.isSelectedCarPHEV(),
                consumption = tripDetailsUseCase.getConsumption(trip),
                consumptionUnitLabel = tripDetailsUseCase.getConsumptionUnitLabel(),
                averageConsumptionUnit = tripDetailsUseCase.getAverageConsumptionUnit(),
                pricePerLiter = pricePerLiter,
                tripFuelCost = tripDetailsUseCase.getTripFuelCost(trip),
                priceUnit = tripDetailsUseCase.getPriceUnit(),
                pricePerLiterInPriceFormat = tripDetailsUseCase.getPricePerLiterInPriceFormat(pricePerLiter),
                fuelPriceUnit = tripDetailsUseCase.getFuelPriceUnit(),
                selectedCarPricePerLitre = tripDetailsUseCase.getSelectedCarPricePerLitre() ?: 0f,
                unitPricePerConsumption = tripDetailsUseCase.getUnitPricePerConsumption()
            )
            _averageSpeedData.value = AverageSpeedData(
                tripDetailsUseCase.getAverageSpeed(trip),
                tripDetailsUseCase.getAverageSpeedUnit()
            )
            _milageData.value = MilageData(tripDetailsUseCase.getMilage(trip))
        }
    }

    /** Asks the car protocol for the trip's path; the answer comes back as success or error. */
    fun getCarProtocolStrategyTripPosition() {
        // The callback may run off the main thread, so results are sent with postValue.
        tripDetailsUseCase.getCarProtocolStrategyTripPosition(tripBOWrapper) { data ->
            val positions = data.tripPositionBOMyMList
            // Any non-null positions list counts as success, even an empty one. Only a null list
            // sends the whole data object as the error.
            if (positions != null) {
                _carProtocolStrategyGetTripPositionsSuccess.postValue(positions)
            } else {
                _carProtocolStrategyGetTripPositionsError.postValue(data)
            }
        }
    }

    fun decodeStartAddress() {
        viewModelScope.launch {
            // The decoding runs on the IO dispatcher, and the result is assigned back on the main
            // thread.
            _startAddress.value = withContext(Dispatchers.IO) { tripDetailsUseCase.decodeStartAddress(tripBOWrapper) }
        }
    }

    fun decodeEndAddress() {
        viewModelScope.launch {
            _endAddress.value = withContext(Dispatchers.IO) { tripDetailsUseCase.decodeEndAddress(tripBOWrapper) }
        }
    }

    /** Keeps a decoded address on the trip and saves it. */
    fun setTripProviderStartAddress(address: String) {
        // The address is written by index and then saved through the wrapper. Both name the same
        // trip only while position and tripBOWrapper come from the same setTripBO call.
        tripDetailsUseCase.setTripProviderStartAddress(position, address)
        tripDetailsUseCase.saveDecodedAddress(tripBOWrapper)
    }

    fun setTripProviderEndAddress(address: String) {
        tripDetailsUseCase.setTripProviderEndAddress(position, address)
        tripDetailsUseCase.saveDecodedAddress(tripBOWrapper)
    }

    fun reloadCategoryForTrips() = tripDetailsUseCase.reloadCategoryForTrips()

    /**
     * The use case receives both the trip and its index, so both must come from the same setTripBO
     * call.
     */
    fun deleteTrip() = tripDetailsUseCase.deleteTrip(tripBOMyM, position)

    /** Saves the fuel price typed by the user on the trip, then shows the trip's cost with it. */
    fun setFuelPrice(inputValue: String) {
        viewModelScope.launch {
            // The lambda runs after the price is stored. tripBOMyM is derived again so it carries
            // the new price, and the cost is computed from the wrapper's new pricePerLiter, which
            // falls back to 0f.
            tripDetailsUseCase.setFuelPrice(inputValue, tripBOWrapper) {
                tripBOMyM = tripDetailsUseCase.getTripBOMyM(tripBOWrapper)
                val pricePerLiter = tripBOWrapper?.data?.pricePerLiter ?: 0f
                _fuelData.value = FuelData(
                    fuelPriceFormatted = tripDetailsUseCase.getFormattedFuelPriceWithUnit(pricePerLiter),
                    tripCostFormatted = tripDetailsUseCase.getTripFuelCost(tripBOWrapper),
                    priceUnit = tripDetailsUseCase.getPriceUnit(),
                    fuelPriceUnit = tripDetailsUseCase.getFuelPriceUnit()
                )
            }
        }
    }

    fun updateTripCategory(category: TripCategoryMyM) {
        // With no trip loaded, nothing happens.
        tripBOWrapper?.let { tripDetailsUseCase.updateTripCategory(it, category) }
    }

    fun addUpdatedTrip() = tripDetailsUseCase.addUpdatedTrip(tripBOWrapper)

    fun getCategoryLabel(category: TripCategoryMyM?): String = tripDetailsUseCase.getCategoryLabel(category)

    /** A category picked in the list is applied to the trip. */
    fun onCategorySelected(category: TripCategoryMyM?) {
        // A null choice sends no event.
        if (category != null) _tripCategoryMyM.value = Event(category)
    }

    /** The list's "edit categories" line (id -1) opens the categories editor. */
    fun onCategorySelected(categoryId: Int) {
        // An id of -1 is how the caller opens the categories editor; any other id is passed on
        // unchanged.
        _tripCategoryParameter.value = Event(categoryId)
    }
}
