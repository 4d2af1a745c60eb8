package com.base.domain.usecases.pims

import android.bluetooth.BluetoothDevice
import android.net.Uri
import com.base.domain.entities.ConenctionData
import com.base.domain.entities.ConnectionResponse
import com.base.domain.entities.PimsGeneralResponse
import com.base.domain.entities.TripDataResponse
import com.base.domain.entities.TripListResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

// Connection data API
private const val API_PIMS_VEHICLE_CONNECTION = "pims.vehicle.connection"

// Price
private const val API_PIMS_VEHICLE_PRICE = "pims.vehicle.price"

// Trip data API
private const val API_PIMS_VEHICLE_TRIP = "pims.vehicle.trip"

// Trips data API
private const val API_PIMS_VEHICLE_TRIPS = "pims.vehicle.trips"

// Vins API
private const val API_PIMS_VEHICLE_VINS = "pims.vehicle.vins"

class PimsSmartAppsUseCase(private val pimsRepository: PIMSInterface) {

    // Request keys
    val ACTION = "action"
    val ID = "id"
    val VIN = "vin"
    val DATA = "data"
    val CATEGORY = "category"
    val PRICE_FUEL = "priceFuel"
    val FILE = "file"
    val FROM = "from"
    val TO = "to"
    val RANGE = "range"
    val IDS = "ids"
    val VINS = "vins"
    val GDPR = "gdpr"

    /**
     * These action values are sent under the ACTION key. ACTION_LAST and ACTION_FIRST are also
     * reused as values of RANGE.
     */
    val ACTION_ID = "Id"
    val ACTION_RANGE = "Range"
    val ACTION_EDIT = "Edit"
    val ACTION_REMOVE = "Remove"
    val ACTION_MERGE = "Merge"
    val ACTION_UNMERGE = "Unmerge"
    val ACTION_IMPORT = "Import"
    val ACTION_EXPORT = "Export"
    val ACTION_LAST = "Last"
    val ACTION_FIRST = "First"


    //GET Car Info
    /**
     * Get car informations
     *
     * @param carID
     */
   fun getCarInfo(carID: String, callback: CallBackListener<CarInfoBO>? = null) {
       // These params match getLatestTrip, with RANGE set to ACTION_LAST on the
       // "pims.vehicle.trip" topic.
       val params: HashMap<String, Any> = hashMapOf(VIN to carID, ACTION to ACTION_RANGE,  RANGE to ACTION_LAST)
       pimsRepository.get("pims.vehicle.trip", params) { response ->
            val jsonString = Gson().toJson(response)
            // Gson builds a TripDataResponse here, so the cast to TripListResponse throws a
            // ClassCastException unless that class is a TripListResponse; neither invoke nor
            // onError is called when it throws.
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java) as TripListResponse
            if (result.status.orEmpty().isPimsSuccess()) {
                // On success with a null result, the callback gets neither invoke nor onError, so
                // the caller waits forever. The same gap exists in every handler that checks
                // result.result.
                if (result.result != null) {
                    // A fresh CarInfoBO is returned and result.result is never read, so the caller
                    // only learns that the call succeeded.
                    callback?.invoke(CarInfoBO())
                }
            } else {
               // On failure with a null error, nothing is reported to the caller. Every handler in
               // this class shares this silent path.
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Update a trip price and/or category
     *
     * @param trip
     */
   fun updateTrip(trip: TripBO, callback: CallBackListener<TripBO>? = null) {
       // The category is sent as a string, while the fuel price keeps the type of pricePerLiter.
       val dataParams: HashMap<String, Any> = hashMapOf(CATEGORY to trip.categoryId.toString(), PRICE_FUEL to trip.pricePerLiter)
       // The edited fields sit inside a nested DATA map, next to the trip's VIN and id.
       val params: HashMap<String, Any> = hashMapOf(ACTION to ACTION_EDIT, VIN to trip.carID, ID to trip.idTrip, DATA to dataParams)

       pimsRepository.set("pims.vehicle.trips", params) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    callback?.invoke(TripBO())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Update given trips
     *
     * @param carID
     * @param trips
     */
   fun updateTrips(carID: String?, trips: List<TripBO>, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Import trips from a file
     *
     * @param uri
     */
   fun importTrips(carID: String?, uri: Uri?, callback: CallBackListener<Unit>? = null) {
       // A null uri still gives a non-null FILE value, because Uri?.toString() returns the text
       // "null". Only VIN can be null in this map, which is why the map is typed Any?.
       val params: HashMap<String, Any?> = hashMapOf(ACTION to ACTION_IMPORT, VIN to carID, FILE to uri.toString())
       pimsRepository.set("pims.vehicle.trips", params) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, PimsGeneralResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Get all trips for a VIN with no limit time
     *
     */
   fun listTrips(carID: String, callback: CallBackListener<List<TripBO>>? = null) {

       // With only the VIN given, no date range or action applies, so all trips are requested.
       val params: HashMap<String, Any> = hashMapOf(VIN to carID)
       pimsRepository.get("pims.vehicle.trips", params) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, TripListResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    // An empty list is passed on whatever result.result holds, so this confirms
                    // success and does not return trips.
                    callback?.invoke(mutableListOf<TripBO>())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Get the id of an invalid trip for a VIN
     *
     * @param vin
     */
   fun getInvalidTripIdForVin(vin: String, callback: CallBackListener<Int>? = null) {
    }

    /**
     * Fetch trips for a VIN between 2 dates
     *
     */
   fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?, callback: CallBackListener<List<TripBO>>? = null) {
        // The pattern writes a literal 'Z', so the formatter is set to UTC to match it.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // SimpleDateFormat.format takes a non-null Date, so a null startDate or endDate is not
        // formatted and its key is left out of the request.
        val fromDateValue = startDate?.let { dateFormat.format(it) }
        val toDateValue = endDate?.let { dateFormat.format(it) }

        val params: HashMap<String, Any> = hashMapOf(VIN to carID)
        fromDateValue?.let { params[FROM] = it }
        toDateValue?.let { params[TO] = it }
       pimsRepository.get("pims.vehicle.trips", params) { response ->
           val jsonString = Gson().toJson(response)
           val result = Gson().fromJson(jsonString, TripListResponse::class.java)
           if (result.status.orEmpty().isPimsSuccess()) {
               if (result.result != null) {
                   callback?.invoke(mutableListOf<TripBO>())
               }
           } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Get latest trip infos
     *
     * @param carID
     */
   fun getLatestTrip(carID: String, callback: CallBackListener<TripBO>? = null) {
        val params: HashMap<String, Any> = hashMapOf(VIN to carID, ACTION to ACTION_RANGE,  RANGE to ACTION_LAST)
        pimsRepository.get("pims.vehicle.trip", params) { response ->
            val jsonString = Gson().toJson(response)
            // Gson builds a TripDataResponse here, so the cast to TripListResponse throws a
            // ClassCastException unless that class is a TripListResponse; the callback is never
            // reached in that case.
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java) as TripListResponse
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    callback?.invoke(TripBO())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
        }
    }

    /**
     * Unsubscribe the given car from the smart applications trips
     *
     * @param carID
     */
   fun deleteCar(carID: String, callback: CallBackListener<Unit>? = null) {
        val params: HashMap<String, Any> = hashMapOf(VIN to carID)
        pimsRepository.unSubscribe("pims.vehicle.trips", params) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, PimsGeneralResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Get earliest trip infos
     *
     * @param carID
     */
   fun getEarliestTrip(carID: String, callback: CallBackListener<TripBO>? = null) {
       val params: HashMap<String, Any> = hashMapOf(VIN to carID, ACTION to ACTION_RANGE,  RANGE to ACTION_FIRST)
       pimsRepository.get("pims.vehicle.trip", params) { response ->
           val jsonString = Gson().toJson(response)
           // Gson builds a TripDataResponse here, so the cast to TripListResponse throws a
           // ClassCastException unless that class is a TripListResponse; the callback then gets
           // neither a value nor an error.
           val result = Gson().fromJson(jsonString, TripDataResponse::class.java) as TripListResponse
           if (result.status.orEmpty().isPimsSuccess()) {
               if (result.result != null) {
                   callback?.invoke(TripBO())
               }
           } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Flag to force reloading the app
     *
     * @param forceReload
     */
   fun setForceReload(forceReload: Boolean, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Update car info for a vin
     *
     * @param carID
     */
   fun reloadCarInfo(carID: String, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Update car current alerts
     *
     * @param carID
     */
   fun reloadAlerts(carID: String, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Get current car alerts
     *
     * @param carID
     * @param callback
     */
   fun getCurrentAlerts(carID: String, callback: CallBackListener<List<AlertBO>>? = null) {
    }

    /**
     * Get alert title by car category
     *
     * @param carID
     * @param callback
     */
   fun getAlertTitle(
        carID: String,
        alert: AlertBO?,
        callback: CallBackListener<String>? = null
    ) {
    }

    /**
     * Initialize cycling mode
     *
     * @param cyclingMode
     * @param bleDevice
     * @param callback
     */
   fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Get trip data
     *
     * @param carID
     * @param idTrip
     */
   fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBO>? = null) {
       // ID holds idTrip as a Long. In deleteTrip and updateTrip it holds trip.idTrip as is.
       val params: HashMap<String, Any> = hashMapOf(ACTION to ACTION_ID, VIN to carID, ID to idTrip)
       pimsRepository.get("pims.vehicle.trip", params) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    callback?.invoke(TripBO())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Fetch trips for a VIN between 2 dates for some categories
     *
     * @param carID
     * @param startDate
     * @param endDate
     * @param categories
     * @param callback
     */
   fun listTripsByDatesAndCategories(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: List<Int>,
        callback: CallBackListener<List<TripBO>>? = null
    ) {
    }

    /**
     * Re-synchronize trips between given dates
     *
     * @param carID
     * @param startDate
     * @param endDate
     * @param callback
     */
   fun reloadTrips(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        callback: CallBackListener<Unit>? = null
    ) {
    }

    /**
     * Merge given trips
     *
     * @param trips
     * @param carID
     */
   fun mergeTrips(carID: String, trips: List<TripBO>, callback: CallBackListener<TripBO>? = null) {
        // A null entry in trips, or one with a null idTrip, is dropped from the list. This means
        // the request can carry fewer ids than there are trips, or an empty list.
        val ids = trips.mapNotNull { it?.idTrip }.toMutableList()
        val params: HashMap<String, Any> = hashMapOf(ACTION to ACTION_MERGE, VIN to carID, IDS to ids)
        pimsRepository.set("pims.vehicle.trips",params ) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    callback?.invoke(TripBO())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Delete given trip
     *
     * @param carID
     * @param trip
     */
   fun deleteTrip(carID: String, trip: TripBO, callback: CallBackListener<Unit>? = null) {
       val params: HashMap<String, Any> = hashMapOf(ACTION to ACTION_REMOVE, VIN to carID, ID to trip.idTrip)
       pimsRepository.set("pims.vehicle.trips",params ) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, PimsGeneralResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Get all trips positions for a trip
     *
     * @param carID
     * @param tripId
     */
   fun getTripPositions(carID: String, tripId: Long, callback: CallBackListener<List<TripPositionBO>>? = null) {
    }

    /**
     * Activate initial data import on association engine for Altran
     *
     * @param vin
     */
   fun activateAltranVehicle(vin: String, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Add an invalid parameter for association that cannot be used for Altran
     *
     * @param invalidTripParam
     * @param callback
     */
   fun addAltranInvalidParameter(
        invalidTripParam: InvalidTripParam,
        callback: CallBackListener<Unit>? = null
    ) {
    }

    /**
     * Initialize carprotocol service for the first time at application start up
     *
     * @param ceaEnvironment
     */
   fun initCEACarProtocolService(ceaEnvironment: Environment, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Add an invalid parameter for association that cannot be used for cea
     *
     * @param invalidTripParam
     */
   fun addCEAInvalidParameter(
        invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam,
        callback: CallBackListener<Unit>? = null
    ) {
    }

    /**
     * Link app account to vin
     *
     * @param carID
     * @param gdpr
     */
   fun addCar(carID: String, gdpr: Boolean, callback: CallBackListener<TripBO>? = null) {
       // The VIN and its GDPR flag are nested under VINS and not placed at the top level of the
       // request.
       val vinParams: HashMap<String, Any> = hashMapOf(VIN to carID, GDPR to gdpr)
       val params: HashMap<String, Any> = hashMapOf(VINS to vinParams)
       pimsRepository.subscribe("pims.vehicle.trips",params ) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, TripDataResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                if (result.result != null) {
                    callback?.invoke(TripBO())
                }
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }

    /**
     * Initialize for the given car
     *
     * @param newCarID
     */
   fun initialize(newCarID: String, callback: CallBackListener<Unit>? = null) {
    }

    /**
     * Save current fuel price
     *
     * @param fuelPrice
     */
   fun setFuelPrice(fuelPrice: Float, callback: CallBackListener<Unit>? = null) {
       // No VIN is sent, so the price is set without naming a car.
       val vinParams: HashMap<String, Any> = hashMapOf(PRICE_FUEL to fuelPrice)
        pimsRepository.set("pims.vehicle.price", vinParams) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, PimsGeneralResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                callback?.invoke(Unit)
            } else {
               result.error?.let { pimsError ->
                   callback?.onError(Failure(pimsError.code, pimsError.label))
               }
           }
       }
    }


    /**
     * Subscribe to vehicle connection updates
     */
    fun subscribeConnection(callback: CallBackListener<ConenctionData>? = null) {
        // The trailing comma after null is allowed in Kotlin argument lists and does not change
        // the call.
        pimsRepository.subscribe("pims.vehicle.connection",null ,) { response ->
            val jsonString = Gson().toJson(response)
            val result = Gson().fromJson(jsonString, ConnectionResponse::class.java)
            if (result.status.orEmpty().isPimsSuccess()) {
                // Only a non-null connection payload reaches the callback. A success with no
                // result is dropped.
                result.result?.let { conenctionData ->
                    callback?.invoke(conenctionData)
                }
            } else {
                result.error?.let { pimsError ->
                    callback?.onError(Failure(pimsError.code, pimsError.label))
                }
            }
        }
    }


    /**
     * This overload takes a VIN and a JSON string, not a Uri, so Kotlin tells it apart from the
     * other importTrips by its parameter types.
     */
    fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean, callback: CallBackListener<Int>? = null) {

    }

    /**
     * Initialize all CarProtocol components
     *
     */
    fun initCarProtocolStrategy() {
    }
}
