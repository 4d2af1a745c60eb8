/*
 * Imports trips and their alerts from a JSON file holding an array of car objects, each with a
 * "vin" string and a "trips" array, streaming it with JsonReader and binding each trip with Gson.
 * One importFile overload parses on an AsyncTask and reports the total through a sticky imported
 * event; the other parses on the caller's thread and returns the total. readStream walks the cars,
 * readCar tracks the VIN and hands each trips array to readTrips, which builds Trip rows, writes
 * alerts and bulk-inserts through doInsertTrips. When a trips array comes before its car's VIN,
 * the trips and their alert lists are parked in fields and written once the VIN key is read.
 * Failures post a sticky error event with code -1, or -2 for an unexpected JSON structure.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Import state lives in instance fields and is reset at the start of each import, so overlapping
 * imports on one instance would share it.
 */
public class TripsJSONOptimizedImporter {

    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private Gson gson;

    /**
     * Trips read while the current car's VIN was still unknown; null when nothing is waiting, and
     * set back to null by doInsertTrips after every insert.
     */
    private List<Trip> tripsToInsertNeedVin;
    /**
     * Active alert lists of parked trips, keyed by trip number; a second trip with the same number
     * replaces the first entry. Both maps are cleared by processTripsWithVIN.
     */
    private SparseArray<List<TripJSON.AlertsJSON>> alertActiveNeedVin = new SparseArray<>();
    private SparseArray<List<TripJSON.AlertsJSON>> alertResolvedNeedVin = new SparseArray<>();

    /**
     * Sum of the row counts returned by bulk inserts in the current import; the synchronous
     * importFile sets it to -1 when the file cannot be opened.
     */
    private int tripCount;

    /**
     * VIN of the car object being read; reset to null at the start of each car so that trips
     * appearing before the vin key are parked.
     */
    private String readVin;

    /**
     * Set by readStream when parsing throws; the async path checks it in onPostExecute so a failed
     * import posts only its error event, not an imported event.
     */
    private boolean importFailed;

    /**
     * The DAOs are given the application context rather than the context passed in.
     */
    public TripsJSONOptimizedImporter(Context context) {
        tripDAO = new TripDAO(context.getApplicationContext());
        alertDAO = new AlertDAO(context.getApplicationContext());
    }

    /**
     * Shifts a timestamp by the default time zone's offset at that instant, standard plus daylight
     * saving: in a zone one hour ahead of GMT with daylight saving in effect, 7,200,000 ms are
     * subtracted; in a zone behind GMT the offset is negative and the time moves forward.
     */
    private static long getRealGMTDateInMs(long time) {
        Calendar jsonTimeCalendar = Calendar.getInstance();
        jsonTimeCalendar.setTimeInMillis(time);
        return time - (jsonTimeCalendar.get(Calendar.ZONE_OFFSET) + jsonTimeCalendar.get(Calendar.DST_OFFSET));
    }

    /**
     * Returns at once; the count arrives later as a sticky CarProtocolTripsImportedEvent, while a
     * URI that cannot be opened posts error code -1 immediately.
     */
    public void importFile(Context context, final String selectedCarVIN, Uri fileUri) {
        tripCount = 0;
        try {
            parseFile(selectedCarVIN, fileUri, context.getContentResolver().openInputStream(fileUri));
        } catch (FileNotFoundException e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "importFile", "Error opening file URI : %s", e.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
        }

    }

    /**
     * Synchronous import on the calling thread. Returns the total of all bulk inserts, or -1
     * if the URI cannot be opened. Parse errors post an error event but do not change the returned
     * count.
     */
    public int importFile(Context context, final String selectedCarVIN, Uri fileUri, boolean convertTimeSearchFlow) {
        // read file synchronously
        tripCount = 0;
        // Unlike the asynchronous overload, which always passes false, this path forwards
        // convertTimeSearchFlow and runs all database writes on the calling thread.
        try {
            readStream(selectedCarVIN, context.getContentResolver().openInputStream(fileUri), convertTimeSearchFlow);
        } catch (FileNotFoundException e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "importFile", "Error opening file URI : %s", e.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
            tripCount = -1;
        }
        return tripCount;
    }

    /**
     * The background parse starts only when the stream reports bytes available; an empty stream is
     * closed with no event of either kind, while an IOException from the check posts error code
     * -1.
     */
    private void parseFile(String selectedCarVIN, Uri mUri, final InputStream stream) {
        try {
            if (stream != null && stream.available() > 0) {
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "parseFile", "Starting trips imports from file =" + mUri.toString());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        // readStream closes the stream itself in its finally block, so ownership
                        // of the stream passes to the task here.
                        readStream(selectedCarVIN, stream, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // onPostExecute runs on the main thread after doInBackground has returned,
                        // so tripCount here holds the final total of the import.
                        if (!importFailed) {
                            EventBus.getDefault().postSticky(new CarProtocolTripsImportedEvent(tripCount));
                        }
                        Logger.get().i(getClass(), "SMARTAPPALTRAN", "parseFile", "Trips import finished ");
                    }
                }.execute();
            } else {
                TripsJSONImporter.closeQuietly(stream);
            }

        } catch (IOException e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "parseFile", "Error reading file with URI : %s", e.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
            TripsJSONImporter.closeQuietly(stream);
        }

    }

    /**
     * Expects the top-level value to be an array of car objects. JsonReader throws
     * IllegalStateException when a token is not of the expected kind, which is reported as code
     * -2; any other failure, including I/O and encoding errors, as -1. Trips inserted before a
     * failure are not rolled back here.
     */
    private void readStream(String selectedCarVIN, InputStream stream, boolean convertTimeSearchFlow) {
        importFailed = false;
        try {
            JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(stream, "UTF-8")));
            // A fresh Gson for each run; readTrips uses it to bind each trip object straight from
            // the reader.
            gson = (new GsonBuilder()).create();
            reader.beginArray();
            while (reader.hasNext()) {
                readCar(reader, selectedCarVIN, convertTimeSearchFlow);
            }
            reader.endArray();
            reader.close();
        } catch (IllegalStateException e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "readStream", "Error unknown JSON structure", e.getMessage());
            importFailed = true;
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-2));
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "readStream", "Error reading stream", e.getMessage());
            importFailed = true;
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
        } finally {
            TripsJSONImporter.closeQuietly(stream);
        }
    }

    private void readCar(JsonReader reader, String selectedCarVIN, boolean convertTimeSearchFlow) throws IOException {
        reader.beginObject();
        readVin = null;
        while (reader.hasNext()) {
            final String name = reader.nextName();

            if ("vin".equalsIgnoreCase(name)) {
                String vinFromFile = reader.nextString();
                // An empty VIN in the file falls back to the selected car's VIN; if that is also
                // empty, the file's value is kept as it is.
                if (TextUtils.isEmpty(vinFromFile) && !TextUtils.isEmpty(selectedCarVIN)) {
                    readVin = selectedCarVIN;
                    Logger.get().d(getClass(), "SMARTAPPALTRAN", "readCar", "No VIN in node, using default VIN = " + readVin);
                } else {
                    readVin = vinFromFile;
                    Logger.get().d(getClass(), "SMARTAPPALTRAN", "readCar", "Using VIN in node = " + readVin);
                }

                // Trips parked because the trips array preceded this key now receive the VIN, get
                // their alerts written and are inserted.
                if(tripsToInsertNeedVin != null) {
                    processTripsWithVIN();
                }
            } else if ("trips".equalsIgnoreCase(name)) {
                // Passes the VIN known so far; null makes readTrips park the trips instead of
                // inserting them.
                readTrips(readVin, reader, convertTimeSearchFlow);
            }

        }
        reader.endObject();

    }

    /**
     * Sets each parked trip's VIN, replays the alerts stored under its trip number against the
     * car's active alerts, which are fetched again for each trip, then clears both alert maps and
     * inserts all parked trips in one bulk call.
     */
    private void processTripsWithVIN() {
        for (Trip t : tripsToInsertNeedVin) {

            // set VIN of trip
            t.setVin(readVin);

            List<TripJSON.AlertsJSON> alerts = alertActiveNeedVin.get(t.getTripNumber());
            List<TripJSON.AlertsJSON> resolvedAlerts = alertResolvedNeedVin.get(t.getTripNumber());
            if ((alerts != null && !alerts.isEmpty()) ||
                    (resolvedAlerts != null && !resolvedAlerts.isEmpty())) {
                if(readVin != null) {
                    final List<AlertBO> activeAlerts = alertDAO.getAllActiveAlerts(readVin);
                    try {
                        readActiveAlerts(readVin, t, alerts, activeAlerts);
                        readResolvedAlerts(t, resolvedAlerts, activeAlerts);
                    } catch (JSONException e) {
                        Logger.get().e(getClass(), "SMARTAPPALTRAN", "processTripsWithVIN", "An unexpected error occured for a trip =>", e);
                    }
                }
                else{
                    Logger.get().e(getClass(), "SMARTAPPALTRAN", "processTripsWithVIN", "VIN is still unknown !! cannot process trips");
                }
            }
        }

        // clean up
        alertActiveNeedVin.clear();
        alertResolvedNeedVin.clear();

        // insert all remaining trips
        Logger.get().d(getClass(), "SMARTAPPALTRAN", "processTripsWithVIN",
                "VIN for stand-by trips resolved. Now inserting...");
        doInsertTrips(readVin, tripsToInsertNeedVin);
    }

    /**
     * Binds each element of the trips array into a TripJSON, converts it with readTrip and handles
     * its alerts; a trip whose conversion throws is logged and dropped while the rest continue.
     * With a known VIN the batch is inserted at once, otherwise it replaces any earlier parked
     * batch.
     */
    private void readTrips(String vin, JsonReader reader, boolean convertTimeSearchFlow) throws IOException {
        Logger.get().d(getClass(), "SMARTAPPALTRAN", "readTrips", "starting extracting trips for VIN = " + vin);

        reader.beginArray();
        final List<Trip> tripsToInsert = new ArrayList<>();
        while (reader.hasNext()) {

            TripJSON tripJSON = gson.fromJson(reader, TripJSON.class);
            if (tripJSON != null) {
                try {
                    Trip trip = readTrip(vin, tripJSON);
                    // alerts
                    if ((tripJSON.getAlertsActive() != null && !tripJSON.getAlertsActive().isEmpty()) ||
                            (tripJSON.getAlertsResolved() != null && !tripJSON.getAlertsResolved().isEmpty())) {
                        // Alerts need the VIN because both the lookup of active alerts and the new
                        // alert rows are keyed by it.
                        if(vin != null) {
                            final List<AlertBO> activeAlerts = alertDAO.getAllActiveAlerts(vin);
                            readActiveAlerts(vin, trip, tripJSON.getAlertsActive(), activeAlerts);
                            readResolvedAlerts(trip, tripJSON.getAlertsResolved(), activeAlerts);
                        }
                        else{
                            Logger.get().d(getClass(), "SMARTAPPALTRAN", "readTrips", "VIN for these alerts have not been resolved yet.");
                            // store alerts for later processing (need VIN !)
                            // but don't forget to insert the trip
                            alertActiveNeedVin.put(trip.getTripNumber(), tripJSON.getAlertsActive());
                            // With a null VIN the alerts are kept by trip number and the trip
                            // still joins the batch below, to be inserted once the VIN is read.
                            alertResolvedNeedVin.put(trip.getTripNumber(), tripJSON.getAlertsResolved());
                        }
                    }

                    // Alerts written just above already took the unshifted start time; alerts of
                    // parked trips are written later and see the shifted one.
                    if(convertTimeSearchFlow) {
                        trip.setStartDateTime(getRealGMTDateInMs(trip.getStartDateTime()));
                        trip.setEndDateTime(getRealGMTDateInMs(trip.getEndDateTime()));
                    }
                    tripsToInsert.add(trip);
                } catch (Exception e) {
                    Logger.get().e(getClass(), "SMARTAPPALTRAN", "readTrips", "An unexpected error occured for a trip =>", e);
                }
            }
        }

        // insert is VIN is known
        if(vin != null) {
            Logger.get().d(getClass(), "SMARTAPPALTRAN", "readTrips",
                    "Number of trips to be inserted into database = " + tripsToInsert.size());
            doInsertTrips(vin, tripsToInsert);
        }
        // else save it,
        else {
            Logger.get().d(getClass(), "SMARTAPPALTRAN", "readTrips",
                    "VIN for these trips have not been resolved yet. Not inserting the trips right now...");
            // A copy of the batch; a second trips array read before the VIN replaces, rather than
            // extends, the parked list.
            tripsToInsertNeedVin = new ArrayList<>(tripsToInsert);
        }

        reader.endArray();
    }

    /**
     * Adds the bulk insert's return value to tripCount, then, for a non-empty batch, reloads the
     * last trip of the list from the database to post a sticky new-trip event and posts the
     * numbers of all trips in the batch as longs. Clearing tripsToInsertNeedVin afterwards stops a
     * later vin key from inserting the same trips again.
     */
    private void doInsertTrips(String vin, List<Trip> tripsToInsert) {
        Logger.get().d(getClass(), "SMARTAPPALTRAN", "doInsertTrips", "Number of trips to be inserted into database = " + tripsToInsert.size());
        // tripCount is added to, so after several car objects it holds the total of all bulk
        // inserts.
        tripCount += tripDAO.bulkInsertTrips(tripsToInsert);
        if (!tripsToInsert.isEmpty()) {

            // new trip event for the last trip
            final TripBO lastTrip = tripDAO.getTripById(vin, tripsToInsert.get(tripsToInsert.size() - 1).getTripNumber());
            EventBus.getDefault().postSticky(new CarProtocolNewTripEvent(vin, lastTrip));

            ArrayList<Long> objects = new ArrayList<>();
            for (Trip trip : tripsToInsert) {
                objects.add((long) trip.getTripNumber());
            }

            EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, objects));
        }

        // clear trips
        tripsToInsertNeedVin = null;
        Logger.get().d(getClass(), "SMARTAPPALTRAN", "doInsertTrips", "finished importing trips.");
    }

    /**
     * Start, end and destination points are copied only when both latitude and longitude are
     * non-zero, so a point on the equator or prime meridian counts as missing; a missing
     * destination is stored as -1, -1 and a missing destination address as length -1 with null
     * text.
     */
    private Trip readTrip(String vin, TripJSON tripJSON) {
        final Trip trip = new Trip();
        // Add vin
        trip.setVin(vin);
        trip.setTripNumber((int) tripJSON.getId());
        trip.setVin(vin);

        if (tripJSON.getStartPosLatitude() != 0 && tripJSON.getStartPosLongitude() != 0) {
            trip.setStartPositionLatitude((float) tripJSON.getStartPosLatitude());
            trip.setStartPositionLongitude((float) tripJSON.getStartPosLongitude());
        }
        if (tripJSON.getEndPosLatitude() != 0 && tripJSON.getEndPosLongitude() != 0) {
            trip.setEndPositionLatitude((float) tripJSON.getEndPosLatitude());
            trip.setEndPositionLongitude((float) tripJSON.getEndPosLongitude());
            trip.setEndPositionAddressText(tripJSON.getEndPosAddress());
        }

        if (tripJSON.getDestLatitude() != 0 && tripJSON.getDestLongitude() != 0) {
            trip.setDestinationPositionLatitude((float) tripJSON.getDestLatitude());
            trip.setDestinationPositionLongitude((float) tripJSON.getDestLongitude());
        } else {
            trip.setDestinationPositionLatitude(-1);
            trip.setDestinationPositionLongitude(-1);
        }

        if (tripJSON.getDestAddress() != null) {
            trip.setDestinationAddressText(tripJSON.getDestAddress());
        } else {
            trip.setDestinationPositionAddressTextLength(-1);
            trip.setDestinationAddressText(null);
        }
        // convert date to java time

        trip.setStartDateTime(tripJSON.getStartDateTime() * 1000L);
        trip.setEndDateTime(tripJSON.getEndDateTime() * 1000L);
        // File times are in seconds and Trip times in milliseconds: a start of 1,000 s and an end
        // of 1,900 s become 1,000,000 and 1,900,000 ms, giving a travel time of 900,000 ms.
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
        trip.setStartMileage(tripJSON.getStartMileage());
        trip.setEndMileAge(tripJSON.getEndMileage());
        // A non-positive distance is derived from the odometer instead: start mileage 12,300 and
        // end mileage 12,450 give 150.
        if (tripJSON.getDistance() > 0) {
            trip.setDistance(tripJSON.getDistance());
        } else {
            trip.setDistance(trip.getEndMileAge() - trip.getStartMileage());
        }
        trip.setTripFuelConsumption((float) tripJSON.getConsumption());

        trip.setDaysUntilNextMaintenance((int) tripJSON.getMaintenanceDays());
        // Narrowing casts keep only the low bits, so values outside the short or int range wrap
        // rather than clamp.
        trip.setFuelAutonomy((short) tripJSON.getFuelAutonomy());
        trip.setFuelLevel((short) tripJSON.getFuelLevel());
        trip.setDistanceToNextMaintenance((int) tripJSON.getMaintenanceDistance());

        trip.setMaintenancePassed(tripJSON.isMaintenancePassed());
        return trip;
    }

    /**
     * For each non-null code, the first active alert of the car with that code gets the trip's
     * start time as its resolved date and is updated; codes with no active alert are skipped. The
     * same active list serves every code, so two resolved entries with one code update the same
     * alert twice.
     */
    private void readResolvedAlerts(Trip trip, List<TripJSON.AlertsJSON> resolvedAlerts, List<AlertBO> activeAlerts) throws JSONException {
        if (resolvedAlerts != null && !resolvedAlerts.isEmpty()) {
            for (TripJSON.AlertsJSON resolvedAlert : resolvedAlerts) {
                final String code = resolvedAlert.getCode();
                if(code != null) {
                    final AlertBO alert = getLastActiveAlert(activeAlerts, code);
                    if (alert != null) {
                        alert.setDateResolved(new Date(trip.getStartDateTime()));
                        final AlertBO updated = alertDAO.updateAlert(alert);
                        if (updated != null) {
                            Logger.get().d(getClass(), "SMARTAPPALTRAN", "", "alert resolved =>" + updated.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts one new alert per distinct code, dated at the trip's start, unless the car already
     * has an active alert with that code. The set is needed because actives was loaded before this
     * loop and does not include alerts inserted in it; without it, a code repeated in the list
     * would be inserted twice.
     */
    private void readActiveAlerts(String vin, Trip trip, List<TripJSON.AlertsJSON> activeAlerts, List<AlertBO> actives) throws JSONException {
        if (activeAlerts != null && !activeAlerts.isEmpty()) {
            final Set<String> codesAlreadyInserted = new HashSet<>();
            for (TripJSON.AlertsJSON active : activeAlerts) {
                AlertBO alert = new AlertBO();
                String code = active.getCode();
                // check if code has not been already added by other occurence !
                if(code != null
                        && !codesAlreadyInserted.contains(code)
                        && getLastActiveAlert(actives, code) == null) {
                    alert.setCode(code);
                    alert.setCarID(vin);
                    alert.setIdTrip(trip.getTripNumber());
                    alert.setDateAlert(new Date(trip.getStartDateTime()));
                    alertDAO.insertAlert(alert);
                    codesAlreadyInserted.add(code);
                }
            }
        }
    }

    /**
     * Linear scan returning the first alert in list order whose code equals the given one, or null
     * when none matches.
     */
    private AlertBO getLastActiveAlert(List<AlertBO> actives, String code) {
        AlertBO lastActiveAlert = null;
        for (AlertBO a : actives) {
            if (a.getCode().equals(code)) {
                lastActiveAlert = a;
                break;
            }
        }
        return lastActiveAlert;
    }

}
