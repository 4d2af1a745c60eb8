/*
 * Builds the data the dashboard trips tab shows and relays that tab's refresh events to its
 * caller. invoke() takes the empty-state decision and the period label. The decision reads the
 * selected car, its "bta" contract and its last trip or car info. It also writes the filtered trip
 * list and a BTA flag into tripsProviderRepository along the way. The other methods start trip
 * reloads from the newest known trip end date, consume one-shot preference flags, and forward
 * repository callbacks to the caller's lambdas while register() and unregister() bracket the bus
 * subscription.
 */
package com.base.domain.usecases

import com.base.domain.entities.DashboardTabData
import com.base.domain.entities.DashboardTabEmptyViewData
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardTabFragmentRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.mym.activity.trips.TripWrapper
import java.util.Date

/**
 * Implements EventBusUseCase, so the callbacks set up in registerCallbacks are bus driven and only
 * arrive between register() and unregister().
 */
class DashboardTabFragmentUseCase(
        private val userRepository: UserRepository
        , private val carRepository: CarRepository
        , private val tripCategoryRepository: TripCategoryRepository
        , private val userPreferenceRepository: UserPreferenceRepository
        , private val tripsProviderRepository: TripsProviderRepository
        , private val carHelperRepository: CarHelperRepository
        , private val resourcesRepository: ResourcesRepository
        , private val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository
        , private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository
        , private val dashboardTabFragmentRepository: DashboardTabFragmentRepository):
        EventBusUseCase {

    /**
     * The empty-view decision runs first, and it stores the filtered trips in
     * tripsProviderRepository before the label is read; the !! throws a NullPointerException when
     * getFilteredDateLabel() returns null.
     */
    suspend operator fun invoke(): DashboardTabData {
        val data = DashboardTabData()
        data.dashboardTabEmptyViewData = isDashboardTabEmpty()
        data.periodDateText = tripsProviderRepository.getFilteredDateLabel()!!
        data.filterDateLabelResId = tripsProviderRepository.getFilterDateLabelResId()

        return data
    }

    /**
     * Returns the whole empty-view state rather than a Boolean; any field that no branch sets
     * keeps its default, so with no selected car the object comes back untouched.
     */
    private suspend fun isDashboardTabEmpty(): DashboardTabEmptyViewData {
        val dashboardTabEmptyViewData = DashboardTabEmptyViewData()

        // Runs even when no car is selected, storing the filtered trips as a side effect; &&
        // short-circuits, so isHasShortTrips is read only when the filtered list is empty, and
        // hasNoTrips needs both an empty list and short trips.
        val hasNoTrips = getTripsForFilter(true).isEmpty() && isHasShortTrips()
        val selectedCar = carRepository.getSelectedCar()
        if (selectedCar != null ) {
            // isOrder is compared to true, so a null isOrder counts as not ordered; an ordered car
            // returns at once with the Bluetooth tutorial and leaves the BTA flag unchanged.
            if ( selectedCar.isOrder == true) {
                dashboardTabEmptyViewData.isEmpty = true
                dashboardTabEmptyViewData.isInitNoTripsBluetoothTutorial = true
                return dashboardTabEmptyViewData
            } else {
                // Either SmartApps V1 support or CEA eligibility makes the car count as compatible
                // in both branches below.
                val isCarSmartAppsV1compatible = selectedCar.isSmartAppsV1Compatible() ||
                        mymUserCarBOEligibilityRepository.isCEAEligible(selectedCar)

                // Check if the car is BTA compatible.
                if (selectedCar.isBTACompatible()) {
                    // Retrieve user's contract.
                    val userContract = userRepository.getUserContract(selectedCar.vin, "bta")

                    // With no contract, the flag is cleared whether or not the tutorial is shown;
                    // the tutorial appears when the car is incompatible, or when it is compatible
                    // but has no last car info for its VIN.
                    if (userContract == null) {  // Check both the conditions here.
                        if (!isCarSmartAppsV1compatible // Check if the car is not supported by any of the SmartApps/CEA
                            // Conditions for displaying 'Bluethooth Trip' tutorial for the SmartApps V1 compatible cars
                            // Always show "Bluetooth Trip" in case of -->
                            // 1. Trips does not exist
                            // 2. Trips exist but last trip is invalid.
                            || carHelperRepository.getLastCarInfo(selectedCar.vin) == null) {
                            dashboardTabEmptyViewData.isEmpty = true
                            dashboardTabEmptyViewData.isInitNoTripsBluetoothTutorial = true
                        }

                        // This is a security, forcing it to false.
                        tripsProviderRepository.setCarBTA(false)
                    } else if (userContract.isBTAActive && (userContract.level ?: 0) > 0) {
                        // Reached only when the contract is active and its level is above zero; a
                        // null level is treated as 0 and falls through to the standby check.
                        tripsProviderRepository.setCarBTA(true)

                        // Verify if no BTA trips
                        // Show "BTA activé" message If any of following conditions are true.
                        // 1. Trips exists but no trips to load after BTA activation.
                        // 2. there’s no trip in history for displayed car.
                        if (hasNoTrips || carProtocolStrategyServiceRepository.getLastTrip(
                                        selectedCar.vin, selectedCar) == null) {
                            // getLastTrip is queried only when hasNoTrips is false, because ||
                            // stops at the first true operand.
                            dashboardTabEmptyViewData.isEmpty = true
                            dashboardTabEmptyViewData.initNoTripWithBTAActivated = true
                        }
                    } else if (userContract.isBTAStandby && (userContract.level ?: 0) > 0) {
                        // A standby contract with a positive level always produces the empty view
                        // with a level message; a contract that is neither active nor standby with
                        // a positive level sets nothing and leaves the BTA flag as it was.
                        tripsProviderRepository.setCarBTA(false)

                        dashboardTabEmptyViewData.isEmpty = true
                        dashboardTabEmptyViewData.initNoTrips = true
                        dashboardTabEmptyViewData.initNoTripsMessage =
                                getInitNoTripsMessage(userContract.level)
                    }
                } else {
                    // Cars without BTA support get the tutorial only when compatible and missing
                    // last car info; in every other case neither the view data nor the BTA flag is
                    // touched.
                    if (isCarSmartAppsV1compatible
                            && carHelperRepository.getLastCarInfo(selectedCar.vin) == null)
                    {
                        // Conditions for displaying 'Bluethooth Trip' tutorial for the SmartApps V1 compatible cars
                        // Show "Bluetooth Trip" message if any of the following conditions are true:
                        // 1. Trips does not exist
                        // 2. Trips exist but last trip is invalid.
                        tripsProviderRepository.setCarBTA(false)
                        dashboardTabEmptyViewData.isEmpty = true
                        dashboardTabEmptyViewData.isInitNoTripsBluetoothTutorial = true
                    }
                }
            }
        }
        return dashboardTabEmptyViewData
    }

    /**
     * Loads the trips for the current period and then narrows them by category; passing true also
     * stores the filtered list in tripsProviderRepository, and false only returns it.
     */
    suspend fun getTripsForFilter(isSetTrips: Boolean): List<TripWrapper> {
        val tripList = tripsProviderRepository.loadTripsByPeriod()
        val filteredTrips = tripsProviderRepository.filterTripsOnCategories(tripList)

        if (isSetTrips) {
            tripsProviderRepository.setTrips(filteredTrips)
        }

        return filteredTrips
    }

    /**
     * Levels 1, 2 and 3 choose the monitoring, mapping or tracking pack text. For level 2 the
     * result is pack + " " + mapping + " " + standby text. Any other level, null included, returns
     * an empty string.
     */
    internal fun getInitNoTripsMessage(level: Int?): String {
        var connectedServicesBTAMessage = ""
        when (level) {
            1 ->
                connectedServicesBTAMessage =
                        resourcesRepository.getConnectedServicesBTAPack() + " " +
                        resourcesRepository.getConnectedServicesBTAPackMonitoring() + " " +
                        resourcesRepository.getConnectedVehicleStatusStandby1Text()
            2 ->
                connectedServicesBTAMessage =
                        resourcesRepository.getConnectedServicesBTAPack() + " " +
                        resourcesRepository.getConnectedServicesBTAPackMapping() + " " +
                        resourcesRepository.getConnectedVehicleStatusStandby1Text()
            3 -> connectedServicesBTAMessage =
                    resourcesRepository.getConnectedServicesBTAPack() + " " +
                    resourcesRepository.getConnectedServicesBTAPackTracking() + " " +
                    resourcesRepository.getConnectedVehicleStatusStandby1Text()
        }
        return connectedServicesBTAMessage
    }

    /**
     * A Success result passes its value as isSuccess with isFailure false, and a Failure passes
     * (false, true); new-trip and contract events carry no payload onward and always report true.
     */
    fun registerCallbacks(
            callbackCarProtocolStrategy: (isSuccess: Boolean, isFailure: Boolean) -> Unit
            , callbackCarProtocolNewTrip: (isRegister: Boolean) -> Unit
            , callbackUserContract: (isRegister: Boolean) -> Unit
    ) {
        dashboardTabFragmentRepository.registerCallbackCarProtocolStrategy { resultEvent ->
            when (resultEvent) {
                is ResultEvent.Success -> callbackCarProtocolStrategy(resultEvent.value, false)
                is ResultEvent.Failure -> callbackCarProtocolStrategy(false, true)
            }
        }

        dashboardTabFragmentRepository.registerCallbackCarProtocolNewTrip {
            callbackCarProtocolNewTrip(true)
        }

        dashboardTabFragmentRepository.registerCallbackUserContract {
            callbackUserContract(true)
        }
    }

    /**
     * Does nothing without a selected car; the force-reload flag is set before the reload, which
     * runs with a null start date up to now.
     */
    suspend fun onInitNoTripWithBTAActivated() {
        carRepository.getSelectedCar()?.let {
            setForceReload()
            carProtocolStrategyServiceRepository.reloadTrips(it.vin, null
                    , Date(), it)
        }
    }

    fun setForceReload() {
        carProtocolStrategyServiceRepository.setForceReload(true)
    }

    /**
     * Reads the count held by tripsProviderRepository; nothing is recomputed here.
     */
    fun getTripsNumberForCurrentCar(): Int {
        return tripsProviderRepository.tripsNumberForCurrentCar
    }

    fun isHasShortTrips(): Boolean {
        return tripsProviderRepository.isHasShortTrips
    }

    /**
     * The icon counts as full when filterCategories() has fewer entries than
     * getTripCategoryList(true); equal or larger sizes return false.
     */
    fun isFilterIconFull(): Boolean {
        val tripCategoriesByList = tripCategoryRepository.getTripCategoryList(true)

        return tripsProviderRepository.filterCategories().size < tripCategoriesByList.size
    }

    /**
     * Must be paired with unregister() so the bus callbacks stop when the tab goes away.
     */
    override fun register() {
        dashboardTabFragmentRepository.registerBus()
    }

    override fun unregister() {
        dashboardTabFragmentRepository.unregisterBus()
    }

    /**
     * Marks the selected car's trips as seen, passing true; without a selected car nothing is
     * updated.
     */
    fun updateLastTripSeenDate() {
        carRepository.getSelectedCar()?.let { car ->
            tripsProviderRepository.updateLastTripSeenDate(car, true)
        }
    }

    /**
     * The reload starts from the end date of the latest trip, so only newer trips are fetched.
     * With no stored trip, or no end date, it passes null as the start; a car whose protocols are
     * not known yet is registered, as the reload does, and has no trip.
     */
    suspend fun loadBTATrips() {
        val car = carRepository.getSelectedCar() ?: return
        // Cars that carHelperRepository does not report as using BTA get no reload at all.
        if (carHelperRepository.isCarUsingBTA(car)) {
            val trip = carProtocolStrategyServiceRepository.getLastTrip(car.vin, car)
            if (null == trip) {
                carProtocolStrategyServiceRepository.reloadTrips(car.vin, null, Date(), car)
            } else {
                carProtocolStrategyServiceRepository.reloadTrips(car.vin,
                        trip.carInfoEnd?.dateInfo, Date(), car)
            }
        }
    }

    suspend fun onSwipeRefresh() {
        // Unlike loadBTATrips, this uses the provider's VIN and getLatestTrip, and calls the
        // reload overload without a car object; a latest trip with no end info also passes a null
        // start.
        val trip = carProtocolStrategyServiceRepository.getLatestTrip(tripsProviderRepository.getVin())
        if (null == trip) {
            carProtocolStrategyServiceRepository.reloadTrips(tripsProviderRepository.getVin(), null, Date())
        } else {
            carProtocolStrategyServiceRepository.reloadTrips(tripsProviderRepository.getVin(), trip.carInfoEnd?.dateInfo, Date())
        }
    }

    /**
     * The threshold is the first filterCategories entry, or 0 when the list is empty. A missing
     * start date counts as 0L. For example, a start time of 500 against a first entry of 1000
     * returns true. With no earliest trip the result is false.
     */
    fun checkBTALoadingIndicator(): Boolean {
        val trip = carProtocolStrategyServiceRepository.getEarliestTrip(tripsProviderRepository.getVin())
        if (trip != null) {
            val time = if (tripsProviderRepository.filterCategories().isEmpty()) {
                0
            } else {
                tripsProviderRepository.filterCategories().first()
            }
            if (trip.carInfoStart?.dateInfo?.time ?: 0L < time) {
                return true
            }
        }
        return false
    }

    /**
     * Each per-VIN flag is stored as the string "true" and is reset to "false" once read, so each
     * result is reported once. A stored "true" year flag yields (true, _) on one call and false on
     * the next. Without a selected car both values are false.
     */
    fun checkInvalidTripsAndTripYear(): Pair<Boolean, Boolean> {
        var isPrimaryUserChanged = false
        var isInvalidSmartAppsTrip = false

        carRepository.getSelectedCar()?.let {

            userRepository.getUserEmail()

            // CEA SmartApps trip year
            val invalidTripYear = userPreferenceRepository.getUserPreference(
                            "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + it.vin)
            // A null or empty value is skipped, and any value other than "true" is left unchanged
            // in the preferences.
            if (!invalidTripYear.isNullOrEmpty()) {
                if (invalidTripYear == true.toString()) {
                    userPreferenceRepository.updateUserPreference(
                            "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + it.vin, false.toString())
                    isPrimaryUserChanged = true
                }
            }

            // CEA SmartApps Invalid New Trip
            val invalidNewTrips = userPreferenceRepository.getUserPreference(
                            "PREF_HAS_INVALID_NEW_TRIPS_"
                                    + it.vin)
            // Same one-shot pattern as the year flag, under a separate key for invalid new trips;
            // it fills the second value of the pair.
            if (!invalidNewTrips.isNullOrEmpty()) {
                if (invalidNewTrips == true.toString()) {
                    userPreferenceRepository.updateUserPreference(
                            "PREF_HAS_INVALID_NEW_TRIPS_"
                                    + it.vin, false.toString())
                    isInvalidSmartAppsTrip = true
                }
            }
        }

        return Pair(isPrimaryUserChanged, isInvalidSmartAppsTrip)
    }

    /**
     * Returns false when no car is selected; otherwise it checks the type code noted below.
     */
    fun isSelectedCarBEV(): Boolean {
        val selectedCar = carRepository.getSelectedCar() ?: return false
        // 4: battery electric vehicle
        return selectedCar.typeVehicle == 4
    }

    /**
     * Returns false when no car is selected, so a missing car cannot count as either BEV or PHEV.
     */
    fun isSelectedCarPHEV(): Boolean {
        val selectedCar = carRepository.getSelectedCar() ?: return false
        // 3: plug-in hybrid vehicle
        return selectedCar.typeVehicle == 3
    }
}
