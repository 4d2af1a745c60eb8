/*
 * Connects a trips list to several repositories. It reads the selected car's VIN and asks the car
 * protocol strategy repository to load, reload, merge or update trips. It groups the provider
 * repository's trips into day, month or year TripGroups, chosen from the span of the active date
 * filter or, without a filter, from the earliest and latest trips. Selection helpers turn
 * positions in a grouped list into flat positions, and formatting helpers build display strings
 * from dates, durations and units. register and unregister attach the repository to the event bus,
 * and the callback methods turn ResultEvent values into plain values for the caller.
 */
package com.peldeto.mym.smartapps.domain.usecases

import android.util.Log
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripGroup
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMyM
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.getDifferenceDays
import com.base.utils.isSameDay
import com.base.utils.isSameMonth
import com.base.utils.isSameYear
import com.peldeto.mmx.location.ilocation.util.GeoUtils
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.CarProtocolInfoSuccessData
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * Holds no mutable state of its own, so every result depends on what the injected repositories
 * currently hold, such as the VIN given to setVin and the active filter dates and categories.
 */
class TripsListUseCase(
    private val carRepository: CarRepository,
    private val tripCategoryRepository: TripCategoryRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository,
    private val tripsListRepository: TripsListRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val unitServiceRepository: UnitServiceRepository
) :
    EventBusUseCase {

    /**
     * Read from carRepository on every access, so each use sees the car selected at that moment;
     * null when no car is selected.
     */
    val selectedCar :UserCarMYM? get() = carRepository.getSelectedCar()

    fun updateTrip(trip: TripBOMyM) {
        carProtocolStrategyServiceRepository.updateTrip(trip)
    }

    fun setForceReload(forceReload:Boolean){
        carProtocolStrategyServiceRepository.setForceReload(forceReload)
    }

    suspend fun getLatestTrip(): TripBOMyM? {
        // With no selected car the empty string is passed as the VIN.
        val vinCar = selectedCar?.vin ?: ""
        return carProtocolStrategyServiceRepository.getLatestTrip(vinCar)
    }

    suspend fun reloadTrips(){
        val vin = this.selectedCar?.vin ?: ""
        // The reload window starts at the end date of the latest stored trip; with no latest trip,
        // or one without an end date, both bounds are the current time.
        val lastTripDate = getLatestTrip()?.carInfoEnd?.dateInfo ?: Date()
        carProtocolStrategyServiceRepository.reloadTrips(vin,lastTripDate, Date())
    }

    /**
     * Unlike reloadTrips, no latest-trip lookup is made: null is passed for the start date and for
     * the fourth argument.
     */
    suspend fun reloadTripsiFNoLasttrip(){
        val vin = this.selectedCar?.vin ?: ""
        carProtocolStrategyServiceRepository.reloadTrips(vin,null, Date(),null)
    }

    fun getUnseenTripsCount() = tripsProviderRepository.getUnseenTripsCountFiltered(
        this.selectedCar?.vin ?: ""
    )

    fun handleUnknownCarProtocol() = tripsListRepository.handleUnkwonCarProtocol()

    fun isOpel() = getCurrentBrandUseCase.isOpel()

    fun isVauxhall() = getCurrentBrandUseCase.isVauxhall()

    fun isDS() = getCurrentBrandUseCase.isDS()

    fun isPeugeot() = getCurrentBrandUseCase.isPeugeot()

   /**
    * Stores, under a key ending in the VIN, the end time in milliseconds plus one of the trip that
    * started last. Runs only when a car is selected and the provider's trip list is non-empty.
    */
   fun resetUnseenState() {
        if (this.carRepository.getSelectedCar() != null && this.tripsProviderRepository.getTripsBOList().isNotEmpty()) {

            try {

                // Sorting a copy leaves the order of the provider's list unchanged.
                val copy = ArrayList<TripBOMyM>()
                copy.addAll(this.tripsProviderRepository.getTripsBOList())

                // Sorts by start date in descending order; a missing start date compares as the
                // current time, so such trips come first. Example: starts at 10:00 and 12:00 give
                // [12:00, 10:00]. A null element makes the !! throw, which leads to the catch
                // block.
                Collections.sort(copy) {t1, t2 ->  (t2!!.carInfoStart?.dateInfo ?: Date()).compareTo(t1!!.carInfoStart?.dateInfo ?: Date())   }

                val mostRecent = copy[0]

                if(mostRecent != null) {
                    // If the chosen trip has no end date, the nullable Long turns into the string
                    // "null" and that string is stored.
                    userPreferenceRepository.updateUserPreference(
                        "PREF_LAST_SEEN_TRIP_DATE_" + carRepository.getSelectedCar()?.vin,
                        (mostRecent.carInfoEnd?.dateInfo?.time?.plus(1)).toString()
                    )
                }
            } catch (e: Exception) {
                Log.e("resetUnseenState", "Invalid trip data that cannot be sorted => e.getMessage()")
                // This fallback takes the first element of the unsorted provider list rather than
                // the most recent trip.
                userPreferenceRepository.updateUserPreference(
                    "PREF_LAST_SEEN_TRIP_DATE_" + carRepository.getSelectedCar()?.vin,
                    (tripsProviderRepository.getTripsBOList()[0].carInfoEnd?.dateInfo?.time?.plus(1)).toString()
                )
            }

        }
    }



    fun initActionModeToolbarCategory(): Boolean {
        // Returns whatever updateUserPreference reports after it sets "HAS_CATEGORY" to "true".
        return userPreferenceRepository.updateUserPreference("HAS_CATEGORY", "true")
    }

    fun initActionModeToolbarCategories(): ArrayList<TripCategoryMyM> {
        // The cast requires the repository to return an ArrayList, and reading index 0 requires at
        // least one category.
        val tripCategoryList = tripCategoryRepository.getTripCategoryList(true) as ArrayList<TripCategoryMyM>
        val firstTripCategoryMyM = tripCategoryList[0]
        tripCategoryList.removeAt(0)
        // Moves the first category to the end of the same list: [A, B, C] becomes [B, C, A].
        tripCategoryList.add(firstTripCategoryMyM)
        return tripCategoryList
    }

    /**
     * With no trip from the repository the result is false, and with no date filter it is true.
     * Otherwise it is false only when that trip starts before the filter start. Example: filter
     * from 1 March and a trip starting 28 February gives false. Missing times compare as 0.
     */
    fun isShowAdapterLoaderFooter(): Boolean {
        val lastTripBO = tripsListRepository.getTripBO() ?: return false
        if (this.getFilterDates() != null)
            if ((lastTripBO.carInfoStart?.dateInfo?.time
                    ?: 0) < (this.getFilterDates()?.first?.time ?: 0)
            ) {
                return false
            }
        return true
    }

    fun updateTripCategory(trip : TripWrapper,category : TripCategoryMyM){
        tripsListRepository.updateTripCategory(trip,category)
    }

    fun getDistanceUnit() = unitServiceRepository.getDistanceUnit()
    fun getRoundedDistanceWithUnit(distance: Float) =
        unitServiceRepository.getRoundedDistanceWithUnit(distance)

    fun setVin(){
        tripsProviderRepository.setVin(carRepository.getSelectedCar()?.vin ?: "")
    }
    fun setTripsForFilter(){
        tripsProviderRepository.setTripsForFilter()
    }
    /**
     * Chooses the grouping from a span of days: at most 31 gives day groups, more than 365 gives
     * year groups, and anything between gives month groups. Example: a 90-day filter gives month
     * groups. Without a filter, the span between the start dates of the earliest and latest trips
     * is used instead.
     */
    suspend fun groupTrips(): List<TripGroup> {
        val filterDates = tripsProviderRepository.getFilterDates()
        if (filterDates != null && getDifferenceDays(
                filterDates.first,
                filterDates.second
            ) <= 31
        )
            return groupTripByDay()
        else if (filterDates != null && getDifferenceDays(
                filterDates.first,
                filterDates.second
            ) > 365
        )
            return groupTripByYear()
        else if (tripsProviderRepository.getFilterDates() != null)
            return groupTripByMonth()
        else {
            // Without a filter, an exception from the earliest or latest trip lookup is handed to
            // handleUnkwonCarProtocol. Month grouping is then used, as it is when either trip is
            // missing or the span falls between the thresholds.
            try {
                val vin = tripsProviderRepository.getVin()
                val earliestTripBO = carProtocolStrategyServiceRepository.getEarliestTrip(vin)
                val latestTripBO = carProtocolStrategyServiceRepository.getLatestTrip(vin)
                if (earliestTripBO != null && latestTripBO != null) {
                    if (getDifferenceDays(
                            earliestTripBO.carInfoStart?.dateInfo ?: Date(),
                            latestTripBO.carInfoStart?.dateInfo ?: Date()
                        ) <= 31
                    ) {
                        return groupTripByDay()
                    } else if (getDifferenceDays(
                            earliestTripBO.carInfoStart?.dateInfo ?: Date(),
                            latestTripBO.carInfoStart?.dateInfo ?: Date()
                        ) > 365
                    )
                        return groupTripByYear()
                }
            } catch (e: Exception) {
                tripsListRepository.handleUnkwonCarProtocol()
            }
            return groupTripByMonth()

        }
    }


    fun isCarUsingBTA() = tripsListRepository.isCarUsingBTA(this.selectedCar)


    fun loadMoreTripsItem(): Boolean {
        // The force-reload flag is set before the earliest-trip lookup, and it stays set after
        // this method returns.
        carProtocolStrategyServiceRepository.setForceReload(true)
        val earliestTripBO =
            carProtocolStrategyServiceRepository.getEarliestTrip(tripsProviderRepository.getVin())
        // True when an earliest trip exists and there is either no date filter or that trip starts
        // no earlier than the filter start. Example: filter from 1 March and earliest trip on 5
        // March gives true; an earliest trip on 20 February gives false.
        if (earliestTripBO != null && (tripsProviderRepository.getFilterDates() == null
                    || (earliestTripBO.carInfoStart?.dateInfo?.time
                ?: 0) >= (tripsProviderRepository.getFilterDates()?.first?.time ?: 0))
        ) {
            return true
        } else {
            return false
        }
    }

    fun checkSelectionForMerging( selectedTripsList:List<TripBOMyM>): Int {

        return tripsListRepository.checkSelectionForMerging(selectedTripsList)
    }


    fun mergeTrips(selectedTripsList: List<TripBOMyM>){
        // With no selected car, toString on the null VIN passes the string "null", while other
        // methods here pass "".
        carProtocolStrategyServiceRepository.mergeTrips(this.selectedCar?.vin.toString(), selectedTripsList)
    }


    fun updateTripCost(selectedTrip:TripWrapper){
        tripsListRepository.updateTripsCost(selectedTrip)
    }

    fun isTripCategoryValid(): Boolean {
        val totalTripCategories = tripCategoryRepository.getTripCategoryList(true)
        // True only when a category filter exists and holds fewer categories than the full list.
        // Example: 5 categories with 3 in the filter gives true, and all 5 in the filter gives
        // false.
        return tripsProviderRepository.getFilterCategories() != null && totalTripCategories != null && tripsProviderRepository.getFilterCategories().size < totalTripCategories.size
    }


    fun getUserPreference(key:String) = userPreferenceRepository.getUserPreference(key)

    fun updateUserPreference(key:String,prefeValue :String ) = userPreferenceRepository.updateUserPreference(key,prefeValue)

    /**
     * Joins the formatted start date, the text from getCommonToString and the start time with
     * single spaces; a missing start date formats the current time.
     */
    fun departure(trip: TripBOMyM): String {

        val date1 = tripsListRepository.getDate(
            (trip.carInfoStart?.dateInfo ?: Date()).time
        )
        val at = tripsListRepository.getCommonToString()
        val date2 = tripsListRepository.getTime(
            (trip.carInfoStart?.dateInfo ?: Date()).time
        )
        return String.format("%s %s %s", date1, at, date2)
    }

    /**
     * Same layout as departure, built from the trip's end date instead.
     */
    fun arrival(trip: TripBOMyM): String {

        val date1 = tripsListRepository.getDate(
            (trip.carInfoEnd?.dateInfo ?: Date()).time
        )
        val at = tripsListRepository.getCommonToString()
        val date2 = tripsListRepository.getTime(
            (trip.carInfoEnd?.dateInfo ?: Date()).time
        )
        return String.format("%s %s %s", date1, at, date2)
    }

    /**
     * Produces "start time - end time". Missing dates are formatted as the current time.
     */
    fun initDateOneLine(trip: TripBOMyM): String {

        val time1 = tripsListRepository.getTime(
            (trip.carInfoStart?.dateInfo ?: Date()).time
        )
        val time2 = tripsListRepository.getTime(
            (trip.carInfoEnd?.dateInfo ?: Date()).time
        )
        return String.format("%s %s %s","$time1", "-", "$time2")
    }

    fun getUserCarExtra() = tripsListRepository.getUserCar()

    /**
     * Splits the seconds into whole hours and leftover whole minutes and drops the remaining
     * seconds. Example: 3725 gives 1 hour, then 125 seconds left gives 2 minutes, and 5 seconds
     * are dropped. Negative input gives 0 and 0.
     */
    fun formatElaspedTime(elapsedSeconds: Long): String{

        var elapsedSeconds = elapsedSeconds
        var elapsedHours = 0L
        if (elapsedSeconds >= 3600) {
            elapsedHours = elapsedSeconds / 3600
            elapsedSeconds -= elapsedHours * 3600
        }

        // Calculate the elapsed minutes (if any).
        var elapsedMinutes = 0L
        if (elapsedSeconds >= 60) {
            elapsedMinutes = elapsedSeconds / 60
        }
        return tripsListRepository.formatElaspedTime(elapsedHours,elapsedMinutes)
    }



    /**
     * Returns the child index whose trip has the same idTrip as the wrapper, or -1. Group 0 and
     * negative positions are never searched, and both give -1.
     */
    fun findTripPositionInGroup(groupPosition: Int, tripWrapper: TripWrapper, items: ArrayList<TripGroup>): Int {
        if (groupPosition > 0) {
            val group = items[groupPosition]
            val itemCount: Int = group.children.size
            for(i in 0 until itemCount) {
                val currentSelectedTrip = group.children[i]
                if (currentSelectedTrip.data.idTrip == tripWrapper.data.idTrip) {
                    return i
                }
            }

        }
        return -1
    }

    /**
     * Checks groups from index 1 up to getItems.size but reads each group from items, so items
     * needs at least that many entries. Returns -1 when no group holds the trip.
     */
    fun findParentGroupPosition(tripWrapper: TripWrapper, items: ArrayList<TripGroup>,getItems: ArrayList<TripGroup>): Int {
        for (groupPosition in 1 until getItems.size) {
            val currentGroup: TripGroup = items[groupPosition]
            if (currentGroup != null) {
                if(currentGroup.containsChildTrip(tripWrapper.data)){
                    return groupPosition
                }
            }
        }
        return -1
    }

    /**
     * Drops from selectedTrips every trip that is no longer in tripWrappers and returns how many
     * remain. The trips are collected before removal because removing from the set while iterating
     * it would throw ConcurrentModificationException.
     */
    fun checkSelectedTrips(tripWrappers: List<TripWrapper>, selectedTrips:MutableSet<TripWrapper>):Int{

        // update selected trips
        val tripsToKeep: MutableList<TripWrapper> = ArrayList()
        for (trip in selectedTrips) {
            if (!tripWrappers.contains(trip)) {
                tripsToKeep.add(trip)
            }
        }
        selectedTrips.removeAll(tripsToKeep)
        return selectedTrips.size
    }

    /**
     * Counts a flat position: start at 1, add each earlier group's children plus one for its
     * header, then add the index inside the group. Example: group 0 has 3 children and the trip is
     * child 1 of group 1, so 1 + (3 + 1) + 1 = 6. A trip found in no group gives 1 + (-1) = 0.
     */
    fun calculatePosition(tripWrapper: TripWrapper,  items: ArrayList<TripGroup>,getItems:ArrayList<TripGroup>): Int {
            var position = 1
            val parentGroupPosition = findParentGroupPosition(tripWrapper, items,getItems)
            for (i in 0 until parentGroupPosition) {
                position += items[i].getChildrenCount() + 1
            }
            val indexInGroup = findTripPositionInGroup(parentGroupPosition, tripWrapper, items)
            position += indexInGroup
            return position
        }

    /**
     * The !! throws if any wrapper holds null data.
     */
    fun getSelectedTripsList(selectedTrips:Set<TripWrapper>): List<TripBOMyM> {
        val tripBOList: MutableList<TripBOMyM> = ArrayList()
        for (trip in selectedTrips) {
            tripBOList.add(trip.data!!.toMyM())
        }
        return tripBOList
    }

    /**
     * Seeds the minimum with the first selected trip, so the set must be non-empty or next()
     * throws NoSuchElementException. The result is the smallest flat position from
     * calculatePosition.
     */
    fun getMinSelectedIndex(selectedTrips:Set<TripWrapper>,  items: ArrayList<TripGroup>,getItems:ArrayList<TripGroup>):Int{
        var index = calculatePosition(selectedTrips.iterator().next(), items, getItems)
        for (trip in selectedTrips) {
            val position = calculatePosition(trip, items, getItems)
            if (position < index) {
                index = position
            }
        }
        return index
    }

    fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float{
        return unitServiceRepository.getAverageConso(distanceInKm, volumeInL)
    }

    fun getTripFuelCost(pricePerLiter:Float,consumptionInL:Float): Float{
        return unitServiceRepository.getTripFuelCost(pricePerLiter,consumptionInL)
    }

    fun getFormattedPrice(price: Float) = unitServiceRepository.getFormattedPrice(price)
    fun getPriceUnit() = unitServiceRepository.getPriceUnit()
    fun getDistanceFormated(price: Float) = unitServiceRepository.getDistanceFormated(price)
    fun getAverageConsumptionUnit() = unitServiceRepository.getAverageConsumptionUnit()
    fun isHasShortTrips() = tripsProviderRepository.isHasShortTrips
    fun getTrips() = tripsProviderRepository.trips
    fun hasCategoryFilter(catagory: TripCategoryMyM) =
        tripsProviderRepository.hasCategoryFilter(catagory)

    fun deleteTrip(tripWrapper: TripWrapper) = tripsProviderRepository.deleteTrip(tripWrapper)

    fun getFilterCategories() = tripsProviderRepository.getFilterCategories()

    /**
     * Missing start coordinates are checked as latitude 0 and longitude 0.
     */
    fun isCoordStartValid(trip: TripBOMyM) = GeoUtils.isValidCoordinates(
        trip.carInfoStart?.latitude ?: 0f,
        trip.carInfoStart?.longitude ?: 0f
    )

    /**
     * Missing end coordinates are checked as 0, 0, as in isCoordStartValid.
     */
    fun isCoordEndValid(trip: TripBOMyM) = GeoUtils.isValidCoordinates(
        trip.carInfoEnd?.latitude ?: 0f,
        trip.carInfoEnd?.longitude ?: 0F
    )

    fun isTripInvalid(trip: TripBOMyM) = tripsProviderRepository.isTripInvalid(trip)

    fun isTripIncoherent(trip: TripBOMyM) = tripsProviderRepository.isTripIncoherent(trip)

    fun getTripsToDelete() = tripsListRepository.getTripsToDelete()

    fun getTripsToUpdate() = tripsListRepository.getTripsUpdated()

    fun recalculateDistancePercentsByCategory() = tripsListRepository.recalculateDistancePercentsByCategory()

    fun getLastTripSeenTimeStamp() = tripsListRepository.getLastTripSeenTimeStamp()

    /**
     * Passes the end coordinates, or 0, 0 when missing, to decodeAddress, then writes the result
     * into the same wrapper. The same wrapper is returned, not a copy.
     */
    suspend fun decodeEndAddress(tripWrapper: TripWrapper): TripWrapper{
        val decodedAddress = tripsListRepository.decodeAddress(
            tripWrapper?.data?.carInfoEnd?.latitude ?: 0f,
            tripWrapper?.data?.carInfoEnd?.longitude ?: 0f)
        tripWrapper.data.carInfoEnd.address = decodedAddress
        return  tripWrapper
    }

    /**
     * Same as decodeEndAddress, applied to the start coordinates and the start address.
     */
    suspend fun decodeStartAddress(tripWrapper:TripWrapper): TripWrapper{
        val decodedAddress = tripsListRepository.decodeAddress(
            tripWrapper?.data?.carInfoStart?.latitude ?: 0f,
            tripWrapper?.data?.carInfoStart?.longitude ?: 0f)
        tripWrapper.data.carInfoStart.address = decodedAddress
        return  tripWrapper
    }

    /**
     * Every event the repository delivers produces a new CarProtocolInfoSuccessData sent to the
     * caller. Success copies its value; Failure copies its code and label, with 0 and "" when
     * absent; any other event is sent with the object's defaults.
     */
    suspend operator fun invoke(callbackViewModel : (CarProtocolInfoSuccessData?) -> Unit) {
        tripsListRepository.registerCallbackCarProtocolStrategy{
            val carResult = CarProtocolInfoSuccessData()
            if(it is ResultEvent.Success){
                carResult.carProtocolSuccessData = it.value
            }else{
                if(it is ResultEvent.Failure){
                    carResult.errorCode = it.errorCode ?: 0
                    carResult.errorLabel = it.errorLabel ?: ""
                }
            }
            callbackViewModel(carResult)
        }
    }

    fun isVinValid(carProtocolSuccessData: CarProtocolSuccessData):Boolean{
        // Valid only when at least one trip id is present and the VIN matches the selected car's
        // VIN, ignoring case; with no selected car, it is compared against "".
        return carProtocolSuccessData.tripIds.isNotEmpty() && carProtocolSuccessData.vin.equals(this@TripsListUseCase.selectedCar?.vin ?: "",true)
    }

    /**
     * Only Success events reach the callback and pass their Int value; every other event is
     * ignored.
     */
    fun registerCarProtocolTripsImportedEventCallbacks(callbackCarProtocolTripsImported: (Int) -> Unit){
        tripsListRepository.registerCallbackCarProtocolTripsImportedEvent {
            if(it is ResultEvent.Success){
                callbackCarProtocolTripsImported(it.value)
            }
        }
    }


    fun getFilterDates() = tripsProviderRepository.getFilterDates()

    /**
     * register and unregister attach and detach tripsListRepository on the event bus.
     */
    override fun register() = tripsListRepository.registerBus()

    override fun unregister() = tripsListRepository.unregisterBus()

    fun clear(){
        tripsListRepository.clear()
    }

    /**
     * Walks the provider's trips in their current order. It opens a new group, with ids counting
     * up from 0, whenever a trip's start day differs from the current group's date. The group for
     * the first trip is created before the loop, and the loop then adds that trip. A day that
     * comes back after another day starts a second group, so trips must be ordered by date to get
     * one group per day. Example: days 1, 1, 2 give group 0 with two trips and group 1 with one.
     */
    fun groupTripByDay(): List<TripGroup> {
        val tripWrappers = tripsProviderRepository.trips
        val myMItemsList = ArrayList<TripGroup>()


        if (tripWrappers != null && tripWrappers.isNotEmpty()) {

            var i = 0
            var dateGroup = tripsListRepository.getDayGroup(tripWrappers[0].data.carInfoStart.dateInfo ?: Date())
            dateGroup.id = i

            for (tripWrapper in tripWrappers) {

                if (!isSameDay(
                        dateGroup.date ?: Date(),
                        tripWrapper.data.carInfoStart.dateInfo ?: Date()
                    )
                ) {
                    myMItemsList.add(dateGroup)
                    i++
                    dateGroup = tripsListRepository.getDayGroup(tripWrapper.data.carInfoStart.dateInfo ?: Date())
                    dateGroup.id = i
                    dateGroup.addChildTrip(tripWrapper)

                } else {

                    dateGroup.addChildTrip(tripWrapper)
                }

            }


            // The last open group is added after the loop, because the loop adds a group only when
            // the next one begins.
            myMItemsList.add(dateGroup)
        }
        return myMItemsList
    }

    /**
     * Same walk as groupTripByDay using month boundaries. Unlike the day and year versions, the
     * group's date is passed without a fallback.
     */
    fun groupTripByMonth(): List<TripGroup> {
        val tripWrappers = tripsProviderRepository.trips
        val myMItemsList = ArrayList<TripGroup>()
        if (tripWrappers != null && tripWrappers.isNotEmpty()) {

            var i = 0
            var dateGroup = tripsListRepository.getMonthGroup(tripWrappers[0].data.carInfoStart.dateInfo ?: Date())
            dateGroup.id = i

            for (tripWrapper in tripWrappers) {

                if (!isSameMonth(dateGroup.date,tripWrapper.data.carInfoStart.dateInfo ?: Date())
                ) {
                    myMItemsList.add(dateGroup)
                    i++
                    dateGroup = tripsListRepository.getMonthGroup(tripWrapper.data.carInfoStart.dateInfo ?: Date())
                    dateGroup.id = i
                    dateGroup.addChildTrip(tripWrapper)
                } else {
                    dateGroup.addChildTrip(tripWrapper)
                }

            }
            myMItemsList.add(dateGroup)

        }
        return myMItemsList
    }

    /**
     * Same walk as groupTripByDay using year boundaries.
     */
    fun groupTripByYear(): List<TripGroup> {
        val tripWrappers = tripsProviderRepository.trips
        val myMItemsList = ArrayList<TripGroup>()
        if (tripWrappers != null && tripWrappers.isNotEmpty()) {

            var i = 0
            var dateGroup = tripsListRepository.getYearGroup(tripWrappers[0].data.carInfoStart.dateInfo ?: Date())
            dateGroup.id = i

            for (tripWrapper in tripWrappers) {

                if (!isSameYear(
                        dateGroup.date ?: Date(),
                        tripWrapper.data.carInfoStart.dateInfo ?: Date()
                    )
                ) {
                    myMItemsList.add(dateGroup)
                    i++
                    dateGroup = tripsListRepository.getYearGroup(tripWrapper.data.carInfoStart.dateInfo ?: Date())
                    dateGroup.id = i
                    dateGroup.addChildTrip(tripWrapper)
                } else {
                    dateGroup.addChildTrip(tripWrapper)
                }

            }
            myMItemsList.add(dateGroup)

        }
        return myMItemsList
    }

    /**
     * Returns an empty string when the repository gives no label.
     */
    val filteredDateLabel: String
        get() = tripsProviderRepository.getFilteredDateLabel() ?: ""

    val filterDateLabelResId: Int
        get() = tripsProviderRepository.getFilterDateLabelResId()

    /**
     * Brings the filter in line with each category's isEnabled flag: enabled categories are added
     * and disabled ones are removed, one call per category.
     */
    fun updateTripCategoryFilters() {
        for (tripCategoryMyM in tripCategoryRepository.getTripCategoryList(true)) {
            if (tripCategoryMyM.isEnabled) {
                tripsProviderRepository.addFilterCategory(tripCategoryMyM)
            } else {
                tripsProviderRepository.removeCategoryFilter(tripCategoryMyM)
            }
        }
    }

}
