/*
 * Collects trips and alerts per vehicle from two sets of DAOs, turns them into a JSON array of
 * vehicle objects with nested trip objects and alert-code arrays, pretty-prints it with Gson,
 * writes it to a cache file and returns a FileProvider content Uri. Control runs from export
 * through exportVehicle, exportTrip and toTripJSONObject, which calls the two alert filters for
 * each trip. The only shared state is vehiclesJSONArray: export rebuilds it on every call, and
 * getPrettyJsonArray just hands it back, so getPrettyJsonArray must be called only after export.
 */
package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This Exporter Class Exports Smart Apps Trips to a JSON File Format.
 * The JSON File is written to the cache directory and a [Uri] is returned
 * so the file can be shared with other apps.
 *
 * This Class Could export many trips grouped by Vin.
 */
class SmartAppsTripsJSONExporter(private val context: Context) {

    /**
     * Being lateinit, reading this before the first export throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vehiclesJSONArray: JSONArray
    private val tripDAOSmartApps : TripDAO = TripDAO(context)
    private val alertDAOSmartApps : AlertDAO = AlertDAO(context)

    /**
     * These classes share their simple names with the imported Smart Apps DAOs, so they are fully
     * qualified.
     */
    private val tripDAOCEA : com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO = com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO(context)
    private val alertDAOCEA : com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO = com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO(context)


    /**
     * @param vinsALTRAN Vehicles whose trips and alerts are read from the Smart Apps DAOs
     * @param vinsCEA Vehicles whose trips are read from the CEA and Smart Apps DAOs and alerts from the CEA DAO
     * @return a content Uri of the JSON file written to the cache directory
     */
    fun export(vinsALTRAN: List<String>, vinsCEA: List<String>): Uri {
        // A fresh array per call keeps vehicles from an earlier export out of this file.
        vehiclesJSONArray = JSONArray()
        for (vin in vinsALTRAN) {
            val trips = tripDAOSmartApps.getAllTrips(vin)
            trips.reverse()
            val alerts = alertDAOSmartApps.getAllAlerts(vin)
            exportVehicle(vin,trips,alerts)
        }
        for (vin in vinsCEA) {
            val trips = tripDAOCEA.getAllTrips(vin)
            val smartAppsTrips = tripDAOSmartApps.getAllTrips(vin)
            // The CEA trips come first and the Smart Apps trips are appended, then the whole list
            // is reversed in place: CEA [c1, c2] plus Smart Apps [s1] gives [c1, c2, s1] and then
            // [s1, c2, c1].
            trips.addAll(smartAppsTrips)
            trips.reverse()
            // For these vins the alerts come only from the CEA DAO, even though their trips come
            // from both sources.
            val alerts : MutableList<AlertBO> = alertDAOCEA.getAllAlerts(vin)
            exportVehicle(vin, trips, alerts)
        }
        val gson = GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create()
        // The org.json text is parsed into a Gson tree only so that Gson can pretty-print it;
        // disableHtmlEscaping leaves characters such as < or & in addresses unescaped.
        val jp  = JsonParser()
        val je = jp.parse(vehiclesJSONArray.toString())
        val prettyJson = gson.toJson(je)
        val fileProviderAuthority = context.getString(R.string.file_provider_authority)
        // FileProvider.getUriForFile throws IllegalArgumentException if the written file is not
        // under a path declared for this authority.
        return FileProvider.getUriForFile(context, fileProviderAuthority, exportJSONInCache(getCacheDir(context),prettyJson))
    }

    /**
     * Returns the raw org.json array from the last export, not the Gson-formatted text.
     */
    fun getPrettyJsonArray() : JSONArray {
        return vehiclesJSONArray;
    }

    /**
     * Trip errors are caught inside exportTrip, so a JSONException here drops only this vehicle;
     * the vehicles already added stay in the array.
     */
    private fun exportVehicle(vin: String, tripsBO: List<TripBO>,alertsBO: List<AlertBO>) {
        try {
            val vehicleJSONObject = JSONObject()
            vehicleJSONObject.put(VIN, vin)
            val tripsJSON = JSONArray()
            for (trip in tripsBO) {
                exportTrip(alertsBO, tripsJSON, trip)
            }
            vehicleJSONObject.put(TRIPS, tripsJSON)
            vehiclesJSONArray.put(vehicleJSONObject)
        } catch (ex: JSONException) {
            Logger.get().e(javaClass, " ", "exportVehicle", "Could not parse Vehicle Data", ex)
        }
    }

    private fun exportTrip(alertsBO: List<AlertBO>, tripsJSON: JSONArray, trip: TripBO) {
        try {
            // A null result, meaning missing start or end info or dates, skips the trip without
            // logging.
            toTripJSONObject(trip,alertsBO)?.let { tripsJSON.put(it) }
        } catch (ex: JSONException) {
            Logger.get().e(javaClass, " ", "toTripJSONObject", "Could not parse TripBO", ex)
        }
    }


    /**
     * Returns null unless carInfoStart, its dateInfo, carInfoEnd and its dateInfo are all
     * non-null. Inside the inner run, unqualified names resolve to carInfoEnd, which is why the
     * start fields are read through tripBO.carInfoStart.
     */
    private fun toTripJSONObject(tripBO: TripBO, alertsBO: List<AlertBO>): JSONObject? {

        tripBO.carInfoStart?.run {
            //Check that start has dateInfo instance
                if(dateInfo != null){
                    //Check that end has dateInfo instance
                    tripBO.carInfoEnd?.run {
                        if(dateInfo != null){
                            val tripJSON = JSONObject()
                            tripJSON.put(TRIP_ID,tripBO.idTrip)
                            // Integer division truncates milliseconds to epoch seconds, so 90_999
                            // ms becomes 90.
                            tripJSON.put(START_DATE_TIME,tripBO.carInfoStart.dateInfo.time/1000)
                            tripJSON.put(START_MILEAGE,round(tripBO.carInfoStart.mileage, 1))
                            tripJSON.put(START_POS_LATITUDE,tripBO.carInfoStart.latitude)
                            tripJSON.put(START_POS_LONGITUDE,tripBO.carInfoStart.longitude)
                            tripJSON.put(START_POS_ADDRESS,tripBO.carInfoStart.address)
                            tripJSON.put(END_DATE_TIME,dateInfo.time/1000)
                            tripJSON.put(END_MILEAGE,round(mileage, 1))
                            tripJSON.put(END_POS_LATITUDE,latitude)
                            tripJSON.put(END_POS_LONGITUDE,longitude)
                            tripJSON.put(END_POS_ADDRESS,address)
                            // The destination, fuel and maintenance values below all come from the
                            // end record.
                            tripJSON.put(DEST_POS_LATITUDE,destinationLatitude)
                            tripJSON.put(DEST_POS_LONGITUDE,destinationLongitude)
                            tripJSON.put(DEST_POS_ADDRESS,destinationAddress)
                            tripJSON.put(DISTANCE,tripBO.distance)
                            tripJSON.put(CONSUMPTION,tripBO.consumption)
                            tripJSON.put(FUEL_AUTONOMY,fuelAutonomy)
                            tripJSON.put(FUEL_LEVEL,fuelLevel)
                            tripJSON.put(MAINTENANCE_DAYS, nextMaintenanceDays)
                            tripJSON.put(MAINTENANCE_DISTANCE, nextMaintenanceDistance)
                            tripJSON.put(MAINTENANCE_PASSED, isMaintenancePassed)
                            // The alert filters get the start time in milliseconds, not the
                            // seconds written above.
                            tripJSON.put(ALERTS_ACTIVE,alertsBOActiveToJSON(alertsBO, tripBO.idTrip, tripBO.carInfoStart.dateInfo.time))
                            tripJSON.put(ALERTS_RESOLVED, alertsBOResolvedToJSON(alertsBO, tripBO.carInfoStart.dateInfo.time))
                            return tripJSON
                        }
                    }
                }
            }
        return null
    }


    private fun alertsBOActiveToJSON(alertsBO: List<AlertBO>, tripID : Long, tripStartTime: Long) : JSONArray {
        // The && binds tighter than ||. An alert counts as active if its idTrip matches, or if it
        // was raised strictly before the trip start and is unresolved or resolved after the start.
        // With a start of 1000, an alert raised at 900 and resolved at 1000 is not active, but one
        // resolved at 1001 is.
        val activeAlerts = alertsBO.asSequence().filter {
            it.idTrip == tripID || tripStartTime > it.dateAlert.time
                    && (it.dateResolved == null || it.dateResolved!!.time > tripStartTime)
        }
        val alertsJSON = JSONArray()
        // Each alert is reduced to an object holding only its code; if one fails, it is logged and
        // left out.
        activeAlerts.forEach { alert ->
            val alertJSONObject = JSONObject()
            try{
                alertJSONObject.put(ALERT_CODE,alert.code)
                alertsJSON.put(alertJSONObject)
            }catch (ex: JSONException) {
                Logger.get().e(javaClass, " ", "alertsBOActiveToJSON", "Could not parse alerts active", ex)
            }
        }
        return alertsJSON
    }

    private fun alertsBOResolvedToJSON(alertsBO: List<AlertBO>, tripStartTime: Long) : JSONArray {
        // An alert is listed only if its resolution time equals the trip start to the millisecond.
        // An alert with the trip's own idTrip that was resolved at that moment appears in both
        // arrays.
        val resolvedAlerts = alertsBO.asSequence().filter { it.dateResolved != null && it.dateResolved!!.time == tripStartTime}
        val alertsJSON = JSONArray()
        resolvedAlerts.forEach { alert ->
            val alertJSONObject = JSONObject()
            try{
                alertJSONObject.put(ALERT_CODE,alert.code)
                alertsJSON.put(alertJSONObject)
            }catch (ex: JSONException) {
                Logger.get().e(javaClass, " ", "alertsBOResolvedToJSON", "Could not parse alerts active", ex)
            }
        }
        return alertsJSON
    }

    private fun exportJSONInCache(outputDir: File, text: String): File {
        // The name holds only the current day in MM-dd-yyyy form, so a second export on the same
        // day overwrites the first file. Kotlin's lowercase() uses the root locale.
        val outputFileName = "my"+context.getString(R.string.brand_name).lowercase()+"-"+SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(Date())+"."+context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)
        val outputFile = File(outputDir, outputFileName)

        // The use block closes the writer even when the write fails; the IOException then
        // propagates out of export.
        outputFile.bufferedWriter().use { out ->
            out.write(text)
        }
        return outputFile
    }

    private fun round(value: Float, places: Int): BigDecimal {
        // Going through Float.toString rounds the short decimal form rather than the binary value.
        // For example, 0.35f becomes "0.35" and rounds half-up to 0.4, while its exact binary
        // value (0.34999…) would round to 0.3.
        var bd = BigDecimal(value.toString())
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP)
        return bd
    }

}

/**
 * VIN and TRIPS are public top-level constants; the remaining JSON keys are private to this file.
 */
const val VIN = "vin"
const val TRIPS = "trips"
private const val TRIP_ID = "id"
private const val START_DATE_TIME = "startDateTime"
private const val START_MILEAGE= "startMileage"
private const val START_POS_LATITUDE= "startPosLatitude"
private const val START_POS_LONGITUDE= "startPosLongitude"
private const val START_POS_ADDRESS= "startPosAddress"
private const val END_DATE_TIME= "endDateTime"
private const val END_MILEAGE= "endMileage"
private const val END_POS_LATITUDE= "endPosLatitude"
private const val END_POS_LONGITUDE= "endPosLongitude"
private const val END_POS_ADDRESS= "endPosAddress"
private const val DEST_POS_LATITUDE= "destLatitude"
private const val DEST_POS_LONGITUDE= "destLongitude"
private const val DEST_POS_ADDRESS= "destAddress"
private const val DISTANCE= "distance"
private const val CONSUMPTION= "consumption"
private const val FUEL_AUTONOMY= "fuelAutonomy"
private const val FUEL_LEVEL= "fuelLevel"
private const val MAINTENANCE_DAYS= "maintenanceDays"
private const val MAINTENANCE_DISTANCE= "maintenanceDistance"
private const val MAINTENANCE_PASSED= "maintenancePassed"
private const val ALERTS_ACTIVE= "alertsActive"
private const val ALERTS_RESOLVED= "alertsResolved"
private const val ALERT_CODE= "code"
