/*
 * Supplies a trip details screen with values read from one nullable TripWrapper. Missing fields
 * fall back to defaults, and the raw numbers go to the unit service repository for conversion and
 * formatting. Eligibility checks combine the selected car from CarRepository with the user's "bta"
 * contract. Edits such as fuel price, addresses and deletion go through the car protocol strategy
 * repository and are then mirrored into the trips provider, whose trips list is indexed by
 * position. register and unregister only pass through to that repository's bus.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMyM
import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.utils.MapUtils
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mym.activity.trips.TripWrapper
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository

/**
 * Every collaborator arrives through the constructor, and the class keeps no mutable state of its
 * own, so each call reads the repositories afresh.
 */
class TripDetailsUseCase(
    private val mapUtils:MapUtils,
    private val userRepository:UserRepository,
    private val carRepository:CarRepository,
    private val tripCategoryRepository:TripCategoryRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val unitServiceRepository:UnitServiceRepository,
    private val dashboardDataRepository:DashboardDataRepository,
    private val tripDetailsRepository:TripDetailsRepository,
    private val carProtocolStrategyServiceRepository: CarProtocolStrategyServiceRepository,
    private val tripsListRepository: TripsListRepository

) : EventBusUseCase {
    /**
     * Both ends must pass mapUtils.isValidCoordinates. With a null wrapper, both checks are made
     * on 0f, 0f.
     */
    fun hasNavigation(tripBOWrapper: TripWrapper?): Boolean {
        return (isStartCoordinatesValid(tripBOWrapper) && isEndCoordinatesValid(tripBOWrapper))
    }

    /**
     * True only when a selected car exists, it reports isBTACompatible, and its "bta" contract
     * exists with isBTAActive set. Every other case returns false.
     */
    fun isCarUsingBTA(): Boolean{
        val email = userRepository.getUserEmail()
        val car = carRepository.getSelectedCar()
        if (car != null && car.isBTACompatible()){
            val userSubscribeBO = userRepository.getUserContract(car.vin, "bta")
            if(userSubscribeBO != null && userSubscribeBO.isBTAActive)
                return true
        }
        return false
    }

    /**
     * Null when either the wrapper or its data is null.
     */
    fun getTripBOMyM(tripBOWrapper: TripWrapper?): TripBOMyM? {
        return tripBOWrapper?.let { trip ->
            trip.data?.toMyM()
        }
    }

    /**
     * A missing wrapper, data or start info is checked as latitude 0f and longitude 0f rather than
     * rejected here.
     */
    fun isStartCoordinatesValid(tripBOWrapper: TripWrapper?): Boolean {
        val latitude = tripBOWrapper?.data?.carInfoStart?.latitude ?: 0f
        val longitude = tripBOWrapper?.data?.carInfoStart?.longitude ?: 0f
        return mapUtils.isValidCoordinates(latitude, longitude)
    }

    fun isEndCoordinatesValid(tripBOWrapper: TripWrapper?): Boolean {
        val latitude = tripBOWrapper?.data?.carInfoEnd?.latitude ?: 0f
        val longitude = tripBOWrapper?.data?.carInfoEnd?.longitude ?: 0f
        return mapUtils.isValidCoordinates(latitude, longitude)
    }

    /**
     * A null wrapper returns "" without querying the provider.
     */
    fun getCategory(tripBOWrapper: TripWrapper?): String {
        return tripsProviderRepository.getCategoryLabel(tripBOWrapper ?: return "")
    }

    /**
     * -1f marks a missing distance. Negative values skip unit conversion and come back unchanged,
     * so callers get -1f, while a stored 12.5 is converted.
     */
    fun getDistance(tripBOWrapper: TripWrapper?): Float {
        var length = tripBOWrapper?.data?.distance ?: -1f
        if (length >= 0)
            length = unitServiceRepository.getDistance(length)
        return length
    }

    fun getDistanceUnit(): String {
        return unitServiceRepository.getDistanceUnit()
    }

    /**
     * Each call fetches the user car again. A null car yields false.
     */
    suspend fun isSelectedCarBEV(): Boolean {
        val userCarBO = dashboardDataRepository.getUserCar()
        // vehicle type 4: battery electric
        return userCarBO?.typeVehicle == 4
    }

    /**
     * A null car yields false, the same as any other vehicle type.
     */
    suspend fun isSelectedCarPHEV(): Boolean {
        val userCarBO = dashboardDataRepository.getUserCar()
        // vehicle type 3: plug-in hybrid
        return userCarBO?.typeVehicle == 3
    }

    /**
     * Distance defaults to -1f and consumption to 0f. getAverageConso receives both as they are
     * and decides how to treat the sentinel.
     */
    fun getAverageConsumption(tripBOWrapper: TripWrapper?): Float {
        val distance = tripBOWrapper?.data?.distance ?: -1f
        val consumption = tripBOWrapper?.data?.consumption ?: 0f
        return unitServiceRepository.getAverageConso(distance, consumption)
    }

    /**
     * Unlike getDistance, the -1f default is passed to conversion without a sign check.
     */
    fun getConsumption(tripBOWrapper: TripWrapper?): Float {
        var consumption = tripBOWrapper?.data?.consumption ?: -1f
        consumption = unitServiceRepository.getConsumption(consumption)
        return consumption
    }

    fun getConsumptionUnitLabel(): String {
        return unitServiceRepository.getConsumptionUnitLabel()
    }

    fun getAverageConsumptionUnit(): String {
        return unitServiceRepository.getAverageConsumptionUnit()
    }

    /**
     * Cost comes from the price per liter and the consumption, each defaulting to 0f. Any result
     * that is not above zero is shown as "-" instead of a currency string.
     */
    fun getTripFuelCost(tripBOWrapper: TripWrapper?): String {
        val pricePerLiter = tripBOWrapper?.data?.pricePerLiter ?: 0f
        val consumption = tripBOWrapper?.data?.consumption ?: 0f
        val tripFuelCost = unitServiceRepository.getTripFuelCost(pricePerLiter, consumption)
        return if (tripFuelCost > 0)
            unitServiceRepository.getCurrencyFormat().format(tripFuelCost)
        else "-"
    }

    fun getPriceUnit(): String {
        return unitServiceRepository.getPriceUnit()
    }

    /**
     * The given price is first converted into the user's consumption unit and then formatted as
     * currency.
     */
    fun getPricePerLiterInPriceFormat(pricePerLiter: Float): String {
        return unitServiceRepository.getCurrencyFormat()
            .format(unitServiceRepository.getConvertedPricePerConsumptionUnit(pricePerLiter))
    }

    fun getFuelPriceUnit(): String {
        return unitServiceRepository.getFuelPriceUnit()
    }

    fun getSelectedCarPricePerLitre(): Float?{
        return carRepository.getSelectedCar()?.pricePerLiter
    }

    fun getUnitPricePerConsumption(): String{
        return unitServiceRepository.getUnitPricePerConsumption()
    }

    /**
     * Missing distance is sent as -1f and missing length as -1L. Handling of those sentinels is
     * left to getAverageSpeed.
     */
    fun getAverageSpeed(tripBOWrapper: TripWrapper?): Float {
        val distance = tripBOWrapper?.data?.distance ?: -1f
        val length = tripBOWrapper?.data?.length ?: -1L
        return unitServiceRepository.getAverageSpeed(distance,length)
    }

    fun getAverageSpeedUnit(): String {
        return unitServiceRepository.getAverageSpeedUnit()
    }

    /**
     * Mileage is read from the end-of-trip info, and a missing value is formatted as 0f.
     */
    fun getMilage(tripBOWrapper: TripWrapper?): String {
        val milage = tripBOWrapper?.data?.carInfoEnd?.mileage ?: 0f
        return unitServiceRepository.getRoundedDistanceWithUnit(milage)
    }

    /**
     * Access needs an active "bta" contract with level at least 2, and a missing level counts as
     * 0. The repository makes the final decision from the wrapper plus this flag.
     */
    fun isTripBOSourceBTA(tripBOWrapper: TripWrapper?): Boolean {
        val email = userRepository.getUserEmail()
        val car = carRepository.getSelectedCar()
        var isBTATripAccessible = false
        if (car != null) {
            val bta = userRepository.getUserContract(car.vin, "bta")
            val level = bta?.level ?: 0
            if (bta != null && bta.isBTAActive && level >= 2)
                isBTATripAccessible = true
        }
        return tripDetailsRepository.isTripBOSourceBTA(tripBOWrapper, isBTATripAccessible)
    }

    /**
     * Works only with a non-empty carID and a positive idTrip. Otherwise no request is made and
     * callbackViewModel is never called.
     */
    fun getCarProtocolStrategyTripPosition(tripBOWrapper: TripWrapper?, callbackViewModel: (TripPositionsData) -> Unit) {
        val carId = tripBOWrapper?.data?.carID ?: ""
        val idTrip = tripBOWrapper?.data?.idTrip ?: 0L
        if (carId.isNotEmpty() && idTrip > 0L) {
            carProtocolStrategyServiceRepository.getTripPositions(carId,idTrip){
                val tripPositionsData = TripPositionsData()
                when(it) {
                    is ResultEvent.Success -> {
                        // Success replaces the list with a mutable copy of the returned positions.
                        tripPositionsData.tripPositionBOMyMList = it.value.toMutableList()
                    }
                    is ResultEvent.Failure -> {
                        // On failure, a null code becomes 0 and a null label becomes "", so the
                        // view model never sees nulls here.
                        tripPositionsData.errorCode = it.errorCode ?: 0
                        tripPositionsData.errorLabel = it.errorLabel ?: ""

                    }
                    else -> {}
                }
                // Called for every result, so any result that is neither Success nor Failure
                // delivers an empty TripPositionsData.
                callbackViewModel(tripPositionsData)
            }
        }
    }

    /**
     * Missing end coordinates become 0.0 and are still sent to findAddressFromLocation.
     */
    fun decodeEndAddress(tripBOWrapper: TripWrapper?): String{
        val latitude = tripBOWrapper?.data?.carInfoEnd?.latitude?.toDouble() ?: 0.0
        val longitude = tripBOWrapper?.data?.carInfoEnd?.longitude?.toDouble() ?: 0.0
        val address = mapUtils.findAddressFromLocation(latitude, longitude)
        return address.address
    }

    /**
     * Missing start coordinates become 0.0 and are still looked up, as for the end address.
     */
    fun decodeStartAddress(tripBOWrapper: TripWrapper?): String{
        val latitude = tripBOWrapper?.data?.carInfoStart?.latitude?.toDouble() ?: 0.0
        val longitude = tripBOWrapper?.data?.carInfoStart?.longitude?.toDouble() ?: 0.0
        val address = mapUtils.findAddressFromLocation(latitude, longitude)
        return address.address
    }

    override fun register() {
        carProtocolStrategyServiceRepository.registerBus()
    }

    override fun unregister() {
        carProtocolStrategyServiceRepository.unregisterBus()
    }

    /**
     * Only the shared TripBO held by the provider is changed in memory. Sending it through
     * updateTrip is done separately, as in saveDecodedAddress.
     */
    fun setTripProviderStartAddress(position: Int, address: String) {
        // The position must index an element of trips; otherwise the index throws.
        val tripBOWrapper: TripWrapper = tripsProviderRepository.trips[position]
        val tripBO: TripBO = tripBOWrapper.data
        tripBO.carInfoStart.address = address
    }

    /**
     * Same rule as the start address: an out-of-range position throws, and only carInfoEnd is
     * changed in place.
     */
    fun setTripProviderEndAddress(position: Int, address: String){
        val tripBOWrapper = tripsProviderRepository.trips[position]
        val tripBO: TripBO = tripBOWrapper.data
        tripBO.carInfoEnd.address = address
    }

    /**
     * A null wrapper returns -1 without asking the provider.
     */
    fun getTripPosition(tripBO: TripWrapper?): Int{
       return tripsProviderRepository.getTripPosition(tripBO ?: return -1)
    }

    /**
     * updateTrip receives the wrapper even when it is null. The provider's updated-trip record is
     * added only for a non-null wrapper.
     */
    fun saveDecodedAddress(tripBOWrapper: TripWrapper?){
        carProtocolStrategyServiceRepository.updateTrip(tripBOWrapper)
        tripBOWrapper?.let { tripsProviderRepository.addUpdatedTrip(it) }
    }

    fun reloadCategoryForTrips() {
        tripsProviderRepository.reloadCategoryForTrips()
    }

    /**
     * An out-of-range position throws from the list index.
     */
    fun getTripWrapperFromTripProvider(position: Int): TripWrapper {
        return tripsProviderRepository.trips[position]
    }

    fun getModel(): String {
        return carRepository.getSelectedCar()?.shortModel ?: ""
    }

    /**
     * length is split into whole hours and minutes, and leftover seconds are dropped. For example,
     * 3725 gives 1 hour with 125 left over, so 2 minutes. 59 gives 0 and 0, and a missing length
     * counts as 0.
     */
    fun getElapsedTime(tripBOWrapper: TripWrapper?): ElaspedTime {
        var length = tripBOWrapper?.data?.length ?: 0L
        val hours = if (length >= 3600) length / 3600 else 0
        if (length >= 3600) length -= 3600 * hours
        val minutes = if (length >= 60) length / 60 else 0
        return ElaspedTime(hours,minutes)
    }

    /**
     * The protocol repository deletes only a non-null trip. The provider removes the entry at
     * position in every case, so position must match the trip.
     */
    fun deleteTrip(tripBOMyM: TripBOMyM?, position:Int) {
        tripBOMyM?.let { trip ->
            carProtocolStrategyServiceRepository.deleteTrip(tripBOMyM)
        }
        tripsProviderRepository.deleteTrip(position)
    }

    /**
     * toFloat throws on non-numeric input before the callback runs. A price at or below zero is
     * ignored, yet the callback still receives true.
     */
    suspend fun setFuelPrice(inputValue:String, tripBOWrapper: TripWrapper?, callbackViewModel:(isFieldValid: Boolean) -> Unit){
        val pricePerLiter = inputValue.toFloat()
        if(pricePerLiter > 0) {
            // Writes the price into the wrapper in place, so the provider's copy and the persisted
            // trip share the new value.
            tripBOWrapper?.data?.pricePerLiter =pricePerLiter
            carProtocolStrategyServiceRepository.updateTrip(tripBOWrapper)
            tripBOWrapper?.let { tripsProviderRepository.addUpdatedTrip(it) }
        }
        callbackViewModel(true)
    }

    fun getFormattedFuelPriceWithUnit(pricePerLiter:Float): String{
        return unitServiceRepository.getFormattedFuelPriceWithUnit(pricePerLiter)
    }

    /**
     * Passes true to getTripCategoryList when fetching the categories offered to the user.
     */
    fun getUserTripCategories():List<TripCategoryMyM>{
        return tripCategoryRepository.getTripCategoryList(true)
    }

    fun updateTripCategory(trip: TripWrapper,category:TripCategoryMyM){
        return tripsListRepository.updateTripCategory(trip,category)
    }

    fun addUpdatedTrip(trip: TripWrapper?){
        trip?.let { tripsProviderRepository.addUpdatedTrip(it) }
    }

    /**
     * A null label from the repository becomes "".
     */
    fun getCategoryLabel(category: TripCategoryMyM?): String{
        return tripDetailsRepository.getCategoryLabel(category).orEmpty()
    }
}
