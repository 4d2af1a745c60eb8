/*
 * Imports trips from a JSON file, one array of car objects each holding a "vin" and a "trips"
 * array, into the local trip and alert databases. importFile opens the URI, readStream loads the
 * CEA-eligible VINs and walks the cars, and readCar sends each car's trips to readTrips, which
 * builds Trip rows with readTrip and inserts them through either the CEA DAOs or the other DAOs,
 * depending on the VIN. Trips read before their VIN is known are parked in shared fields until
 * processTripsWithVIN gives them the VIN. The outcome is posted as sticky EventBus events:
 * imported, new trip(s), or an error code.
 */
package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import android.util.SparseArray

import com.base.domain.repository.CarRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO
import com.peldeto.mmx.car.protocol.smartapps.dao.Trip
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip as TripCea
import com.peldeto.mmx.car.protocol.smartapps.export.TripJSON
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.utility.logger.util.Logger

import de.greenrobot.event.EventBus

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Date

import org.json.JSONException

/**
 * Instances hold state from one import to the next, so calls to importFile should not overlap on
 * the same instance.
 */
class TripsJSONImporter(
    private val context: Context,
    private val carRepository: CarRepository
) {
    /**
     * Each alert and trip store comes as two DAOs, a CEA one and another one, and every write
     * picks one of them with the isCEA flag computed from vinCEAList.
     */
    private val alertAltranDAO = AlertDAO(context)
    private val alertCeaDAO = com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO(context)
    private val tripDAOSmartApps = TripDAO(context)
    private val tripCeaDAO = com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO(context)

    /**
     * Assigned in readStream before any car is read, so readTrips must only run after readStream
     * has set it.
     */
    private lateinit var gson : Gson
    /**
     * Rebuilt on each readStream call from carRepository.listUserCars() and holds only the VINs of
     * cars that pass MymUserCarBOEligibility.isCEAEligible.
     */
    private val vinCEAList = ArrayList<String>()

    /**
     * Set to the value returned by the most recent bulk insert, and posted in
     * CarProtocolTripsImportedEvent after the whole stream is read.
     */
    private var tripCount = 0
    /**
     * VIN of the car object being parsed; reset to empty at the start of each car and used by
     * readTrips and processTripsWithVIN.
     */
    private var readVin : String = ""

    // Trips (and their alerts, keyed by trip number) read while the car's VIN was still unknown
    private var tripsToInsertNeedVin: MutableList<Trip> = arrayListOf()
    /**
     * Keyed by trip number, so two parked trips with the same number keep only the alerts of the
     * later one.
     */
    private var alertActiveNeedVin = SparseArray<List<TripJSON.AlertsJSON>>()
    private var alertResolvedNeedVin = SparseArray<List<TripJSON.AlertsJSON>>()

    /**
     * Entry point; failures are reported as CarProtocolTripsImportErrorEvent, never thrown, with
     * -1 when the URI cannot be opened.
     */
    fun importFile(selectedCarVIN: String, fileURI: Uri) {
        tripCount = 0
        tripsToInsertNeedVin.clear()

        try {
            // openInputStream may return null, which parseFile turns into error -1.
            val inputStream = context.contentResolver.openInputStream(fileURI)
            parseFile(selectedCarVIN, inputStream)

        } catch (e: FileNotFoundException) {
            Logger.get().e(javaClass, " ", "importFile", "Error opening file URI : %s", e.message)
            postError(-1)
        }

    }

    private fun parseFile(selectedCarVIN: String, inputStream: InputStream?) {
        try {
            // A null stream is reported as error -1; an empty file fails to parse and is reported
            // the same way.
            if (inputStream != null) {
                // The success event is posted only when readStream returns true; on failure
                // readStream has already posted the error event.
                if (readStream(selectedCarVIN, inputStream)) {
                    EventBus.getDefault().postSticky(
                        CarProtocolTripsImportedEvent(tripCount)
                    )
                }
            } else {
                postError(-1)
            }
        } catch (e: IOException) {
            Logger.get().e(javaClass, " ", "parseFile", "Error reading file with URI : %s", e.message)
            postError(-1)
        }
    }

    private fun readStream(selectedCarVIN: String, inputStream: InputStream): Boolean {
        return try {
            // Reads the stream as UTF-8 token by token, so the file is never loaded whole into
            // memory.
            val reader = JsonReader(BufferedReader(InputStreamReader(inputStream, "UTF-8")))
            gson = GsonBuilder().create()
            val list = carRepository.listUserCars()
            vinCEAList.clear()
            for (mym in list) {
                // A VIN counts as CEA only if it belongs to one of the user's listed cars and that
                // car is eligible; VINs found only in the file go to the non-CEA DAOs.
                if (MymUserCarBOEligibility.isCEAEligible(mym.toMMX() as UserCarBO)) {
                    vinCEAList.add(mym.vin)
                }
            }
            // The top level must be a JSON array; if it is an object, JsonReader throws
            // IllegalStateException, which is reported as -2.
            reader.beginArray()
            while (reader.hasNext()) {
                readCar(reader, selectedCarVIN)
            }
            reader.endArray()
            reader.close()
            true
        } catch (e: IllegalStateException) {
            postError(-2)
            false
        } catch (e: Exception) {
            postError(-1)
            false
        }
    }

    /**
     * Keys other than "vin" and "trips" are never consumed, so an unknown key makes the next
     * nextName call throw IllegalStateException and ends the import with -2.
     */
    @Throws(IOException::class)
    private fun readCar(reader: JsonReader, defaultVin : String) {
        reader.beginObject()
        readVin = ""
        while (reader.hasNext()) {
            val name = reader.nextName()
            if ("vin".equals(name, ignoreCase = true)) {
                var vin = reader.nextString()
                // An empty "vin" in the file falls back to the VIN of the selected car; if both
                // are empty, readVin stays empty and the trips are parked.
                if (vin.isEmpty() && defaultVin.isNotEmpty()) {
                    vin = defaultVin
                }
                readVin = vin
                // Keys are read in file order. When "trips" comes before "vin", those trips were
                // parked with an empty VIN, and this call attaches them to the VIN just read and
                // inserts them.
                if (tripsToInsertNeedVin.isNotEmpty())
                    processTripsWithVIN()
            } else if ("trips".equals(name, ignoreCase = true)) {
                readTrips(readVin, reader)
            }
        }
        reader.endObject()
    }

    /**
     * Gson maps each element to TripJSON; a trip whose conversion or alert handling throws is
     * logged and dropped while the rest of the array carries on.
     */
    @Throws(IOException::class)
    private fun readTrips(vin: String, reader: JsonReader) {
        reader.beginArray()
        val tripToInsert = mutableListOf<Trip>()
        // Decided once per array; with an empty VIN this is false, and processTripsWithVIN decides
        // again later.
        val isCEA = vinCEAList.contains(vin)
        while (reader.hasNext()) {
            val jsonTrip = gson.fromJson<TripJSON>(reader, TripJSON::class.java)
            if (jsonTrip != null) {
                try {
                    val trip = readTrip(vin, jsonTrip)
                    if (!jsonTrip.alertsActive.isNullOrEmpty() || !jsonTrip.alertsResolved.isNullOrEmpty()) {
                        if (vin.isNotEmpty()) {
                            // Existing active alerts are fetched again for each trip that has
                            // alerts, so a trip sees alerts inserted by earlier trips of the same
                            // array.
                            val activeAlertBOs = if (isCEA) alertCeaDAO.getAllActiveAlerts(vin) else alertAltranDAO.getAllActiveAlerts(vin)
                            readActiveAlerts(vin, trip, jsonTrip.alertsActive, activeAlertBOs, isCEA)
                            readResolvedAlerts(trip, jsonTrip.alertsResolved, activeAlertBOs, isCEA)
                        } else {
                            // Without a VIN the alert lists cannot be checked against stored
                            // alerts, so they are kept by trip number for processTripsWithVIN.
                            alertActiveNeedVin.put(trip.tripNumber, jsonTrip.alertsActive)
                            alertResolvedNeedVin.put(trip.tripNumber, jsonTrip.alertsResolved)
                        }
                    }

                    tripToInsert.add(trip)
                } catch (e: Exception) {
                    Logger.get().e(javaClass, " ", "readTrips", "An unexpected error occured for a trip =>", e)
                }
            }
        }

        if (vin.isNotEmpty()) {
            if (isCEA) {
                doInsertTripsCea(readVin, tripToInsert)
            } else {
                doInsertTripsAltran(readVin, tripToInsert)
            }
        }
        else {
            // Replaces the parked list instead of adding to it, and the trips wait for the next
            // "vin" key.
            tripsToInsertNeedVin = ArrayList(tripToInsert)
        }

        reader.endArray()
    }

    /**
     * Builds an unsaved Trip from one JSON trip; number conversions here may throw, which
     * readTrips catches and logs for that trip only.
     */
    private fun readTrip(vin: String, t: TripJSON): Trip {
        val trip = Trip().apply {
            this.setVin(vin)
            this.setTripNumber(t.id.toInt())
            this.vin = vin

            // A position is copied only when latitude and longitude are both non-zero; otherwise
            // the Trip keeps its default values for that position.
            if (t.startPosLatitude != 0.0 && t.startPosLongitude != 0.0) {
                this.startPositionLatitude = t.startPosLatitude.toFloat()
                this.startPositionLongitude = t.startPosLongitude.toFloat()
            }

            if (t.endPosLatitude != 0.0 && t.endPosLongitude != 0.0) {
                this.endPositionLatitude = t.endPosLatitude.toFloat()
                this.endPositionLongitude = t.endPosLongitude.toFloat()
                this.endPositionAddressText = t.endPosAddress
            }

            if (t.destLatitude != 0.0 && t.destLongitude != 0.0) {
                this.destinationPositionLatitude = t.destLatitude.toFloat()
                this.destinationPositionLongitude = t.destLongitude.toFloat()
            } else {
                // A missing destination is stored as -1.0 for both coordinates, not as 0 or null.
                this.destinationPositionLatitude = -1.0f
                this.destinationPositionLongitude = -1.0f
            }

            if (t.destAddress != null) {
                this.destinationAddressText = t.destAddress
            } else {
                this.destinationPositionAddressTextLength = -1
                this.destinationAddressText = null
            }

            // JSON times are seconds and are stored as milliseconds, e.g. 1600000000 becomes
            // 1600000000000; travelTime is their difference in milliseconds.
            this.startDateTime = t.startDateTime.toLong() * 1000
            this.endDateTime = t.endDateTime.toLong() * 1000
            this.travelTime = this.endDateTime - this.startDateTime
            this.startMileage = t.startMileage
            this.endMileAge = t.endMileage
            // When distance is 0 or negative it is derived from the mileages, e.g. start 1200 and
            // end 1250 give 50.
            this.distance = if (t.distance > 0)
                t.distance
            else
                this.endMileAge - this.startMileage
            this.tripFuelConsumption = t.consumption.toFloat()
            this.daysUntilNextMaintenance = t.maintenanceDays.toInt()
            // toInt().toShort() keeps only the low 16 bits, so values above 32767 wrap to negative
            // numbers.
            this.fuelAutonomy = t.fuelAutonomy.toInt().toShort()
            this.fuelLevel = t.fuelLevel.toInt().toShort()
            this.distanceToNextMaintenance = t.maintenanceDistance.toInt()
            this.isMaintenancePassed = t.isMaintenancePassed;
        }

        return trip
    }

    /**
     * Inserts one alert per distinct code that has no stored active alert yet, dated at the trip
     * start. For example, codes A, A, B with B already active insert only A, once.
     */
    private fun readActiveAlerts(vin: String, trip: Trip, activeAlertsJSON: List<TripJSON.AlertsJSON>?,
                                 activeAlertBOs: List<AlertBO>, isCEA: Boolean) {
        if (!activeAlertsJSON.isNullOrEmpty()) {
            val alertCodeReadedSet = mutableSetOf<String>()
            for (alertsJSON in activeAlertsJSON) {
                val activeAlertBO = AlertBO()

                val code = alertsJSON.code
                // activeAlertBOs is a snapshot taken before these inserts, so duplicates within
                // this trip are caught by alertCodeReadedSet instead.
                if (null != code && !alertCodeReadedSet.contains(code)
                        && getLastActiveAlert(activeAlertBOs, code) == null) {
                    activeAlertBO.setCode(code)
                    activeAlertBO.setCarID(vin)
                    activeAlertBO.setIdTrip(trip.tripNumber.toLong())
                    activeAlertBO.setDateAlert(Date(trip.startDateTime))
                    if (isCEA) {
                        alertCeaDAO.insertAlert(activeAlertBO)
                    } else {
                        alertAltranDAO.insertAlert(activeAlertBO)
                    }
                    alertCodeReadedSet.add(code)
                }
            }
        }
    }

    /**
     * Resolves a code only if it was active in the snapshot taken before this trip's inserts, so
     * an alert raised and resolved in the same trip stays active.
     */
    private fun readResolvedAlerts(trip: Trip, resolvedAlertsJSON: List<TripJSON.AlertsJSON>?,
                                   activeAlertBOs: List<AlertBO>, isCEA: Boolean) {
        if (!resolvedAlertsJSON.isNullOrEmpty()) {
            for (alertsJSON in resolvedAlertsJSON) {

                val code = alertsJSON.code
                if (null != code) {
                    val activeAlert = getLastActiveAlert(activeAlertBOs, code)

                    if (activeAlert != null) {
                        // The resolution date is the start time of the resolving trip, not its
                        // end.
                        activeAlert.dateResolved = Date(trip.startDateTime)
                        val alert =
                            if (isCEA) alertCeaDAO.updateAlert(activeAlert) else alertAltranDAO.updateAlert(activeAlert)

                        if (alert != null) {
                            Logger.get().d(javaClass, " ", "", "alert resolved =>$alert")
                        }
                    }
                }

            }

        }
    }

    /**
     * Converts to the CEA Trip type and bulk inserts. For a non-empty list it posts two sticky
     * events: the last trip in the list, read back by number, and the list of all trip numbers.
     */
    private fun doInsertTripsCea(vin : String, tripToInsert : List<Trip>) {
        Logger.get()
            .d(
                javaClass,
                " ",
                "doInsertTripsCea",
                "Number of trips to be inserted into database CEA = " + tripToInsert.size
            )
        val bulk = arrayListOf<TripCea>()
        for (trip in tripToInsert) {
            bulk.add((toTripCea(trip)))
        }

        tripCount = tripCeaDAO.bulkInsertTrips(bulk)
        if (tripToInsert.isNotEmpty()) {
            val newTrip = tripCeaDAO.getTripById(vin, bulk[bulk.size - 1].tripNumber.toLong())
            EventBus.getDefault().postSticky(
                CarProtocolNewTripEvent(vin, newTrip)
            )
            val trips = arrayListOf<Long>()
            for (b in bulk) {
                trips.add(b.tripNumber.toLong())
            }
            EventBus.getDefault().postSticky(
                CarProtocolNewTripsEvent(vin, trips)
            )
        }
        // processTripsWithVIN passes tripsToInsertNeedVin itself as tripToInsert, so this clear
        // has to stay after the list is converted and the events are built.
        tripsToInsertNeedVin.clear()
        Logger.get().d(javaClass, " ", "doInsertTripsCea", "finished importing trips.")
    }

    /**
     * Copies field by field; travelTime is computed again from the copied times rather than
     * copied.
     */
    private fun toTripCea(trip : Trip) : TripCea {
        return TripCea().apply {
            this.tripNumber = trip.tripNumber
            this.vin = trip.vin
            this.startPositionLatitude = trip.startPositionLatitude
            this.startPositionLongitude = trip.startPositionLongitude
            this.endPositionLatitude = trip.endPositionLatitude
            this.endPositionLongitude = trip.endPositionLongitude
            this.endPositionAddressText = trip.endPositionAddressText
            this.destinationPositionLatitude = trip.destinationPositionLatitude
            this.destinationPositionLongitude = trip.destinationPositionLongitude
            this.destinationAddressText = trip.destinationAddressText
            this.destinationPositionAddressTextLength = trip.destinationPositionAddressTextLength
            this.startDateTime = trip.startDateTime
            this.endDateTime = trip.endDateTime
            this.travelTime = this.endDateTime - this.startDateTime
            this.startMileage = trip.startMileage
            this.endMileAge = trip.endMileAge
            this.distance = trip.distance
            this.tripFuelConsumption = trip.tripFuelConsumption
            this.daysUntilNextMaintenance = trip.daysUntilNextMaintenance
            this.fuelAutonomy = trip.fuelAutonomy
            this.fuelLevel = trip.fuelLevel
            this.distanceToNextMaintenance = trip.distanceToNextMaintenance
            this.isMaintenancePassed = trip.isMaintenancePassed
        }
    }

    /**
     * Same flow as doInsertTripsCea, but inserts Trip rows directly through the non-CEA trip DAO.
     */
    private fun doInsertTripsAltran(defaultVin : String, tripToInsert : List<Trip>) {
        Logger.get()
            .d(
                javaClass,
                " ",
                "doInsertTripsAltran",
                "Number of trips to be inserted into database ALTRAN= " + tripToInsert.size
            )
        // The DAO's return value replaces tripCount and is not added to it.
        tripCount = tripDAOSmartApps.bulkInsertTrips(tripToInsert)
        if (tripToInsert.isNotEmpty()) {
            val newTrip = tripDAOSmartApps.getTripById(defaultVin, tripToInsert[tripToInsert.size - 1].tripNumber.toLong())
            EventBus.getDefault().postSticky(
                CarProtocolNewTripEvent(defaultVin, newTrip)
            )
            val trips = arrayListOf<Long>()
            for(b in tripToInsert) {
                trips.add(b.tripNumber.toLong())
            }
            EventBus.getDefault().postSticky(
                CarProtocolNewTripsEvent(defaultVin, trips)
            )
        }
        tripsToInsertNeedVin.clear()
        Logger.get().d(javaClass, " ", "doInsertTripsAltran", "finished importing trips.")
    }

    /**
     * Returns the first alert in list order whose code equals alertCode, or null if none matches.
     */
    private fun getLastActiveAlert(alertBOs: List<AlertBO>, alertCode: String): AlertBO? {
        var ret: AlertBO? = null
        for (alertBO in alertBOs) {
            if (alertBO.getCode() == alertCode) {
                ret = alertBO
                break
            }
        }

        return ret
    }

    /**
     * Gives the parked trips the VIN just read, handles their held-back alerts with that VIN's
     * active alerts, then inserts them into the store picked by the CEA flag.
     */
    private fun processTripsWithVIN() {

        val isCEA = vinCEAList.contains(readVin)

        for (trip in tripsToInsertNeedVin) {
            trip.vin = readVin
            val alertsActive = alertActiveNeedVin.get(trip.tripNumber)
            val alertsResolved = alertResolvedNeedVin.get(trip.tripNumber)
            if (!alertsActive.isNullOrEmpty() || !alertsResolved.isNullOrEmpty()) {
                // readCar calls this only after setting readVin, but an empty VIN from the file
                // with an empty default leaves it empty, and then nothing is inserted.
                if (readVin.isNotEmpty()) {
                    val activeAlertBOs = if (isCEA) {
                        alertCeaDAO.getAllActiveAlerts(readVin)
                    } else {
                        alertAltranDAO.getAllActiveAlerts(readVin)
                    }
                    try {
                        readActiveAlerts(readVin, trip, alertsActive, activeAlertBOs, isCEA)
                        readResolvedAlerts(trip, alertsResolved, activeAlertBOs, isCEA)
                    } catch (e: JSONException) {
                        Logger.get().e(
                            javaClass,
                            " ",
                            "processTripsWithVIN",
                            "An unexpected error occured for a trip =>",
                            e
                        )
                    }

                } else {
                    Logger.get().e(
                        javaClass,
                        " ",
                        "processTripsWithVIN",
                        "VIN is still unknown !! cannot process trips"
                    )
                }
            }
        }
        // The insert methods clear tripsToInsertNeedVin after inserting, so parked trips are
        // written only once; with an empty VIN they stay parked.
        if (readVin.isNotEmpty()) {
            if (isCEA) {
                doInsertTripsCea(readVin, tripsToInsertNeedVin)
            } else {
                doInsertTripsAltran(readVin, tripsToInsertNeedVin)
            }
        }
    }

    /**
     * Sticky, so a screen that subscribes after the import ends still gets the last error code: -1
     * for open or read failures, -2 for structural JSON errors.
     */
    private fun postError(errorCode: Int) {
        EventBus.getDefault().postSticky(CarProtocolTripsImportErrorEvent(errorCode))
    }
}
