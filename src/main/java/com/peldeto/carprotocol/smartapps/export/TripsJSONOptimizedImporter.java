package com.peldeto.carprotocol.smartapps.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolTripsImportErrorEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolTripsImportedEvent;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.Trip;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.export.TripJSON.AlertsJSON;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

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
 * Reads the JSON trips file with Gson's streaming reader, so the whole file is not loaded in memory.
 */
public class TripsJSONOptimizedImporter {

    /**
     * Each field below is shared state for one import run, so one instance should not run two
     * imports at the same time.
     */
    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private String readVin;
    private int tripCount;
    private boolean importFailed;
    private List<Trip> tripsToInsertNeedVin;
    /**
     * Alerts from trips read before their car's VIN, keyed by trip number. If two such trips share
     * a number, the later one replaces the earlier.
     */
    private SparseArray<List<AlertsJSON>> alertActiveNeedVin = new SparseArray<>();
    private SparseArray<List<AlertsJSON>> alertResolvedNeedVin = new SparseArray<>();
    private Gson gson;

    /**
     * The DAOs keep the application context, so an Activity passed in is not held by them.
     */
    public TripsJSONOptimizedImporter(Context context) {
        tripDAO = new TripDAO(context.getApplicationContext());
        alertDAO = new AlertDAO(context.getApplicationContext());
    }

    /**
     * Converts a date given without timezone to GMT by removing the local zone and DST offsets.
     * 
     * @param dateInMilliSecWithNoTimezone
     * @return the GMT date in ms
     */
    private static long getRealGMTDateInMs(final long dateInMilliSecWithNoTimezone) {
        final Calendar now = Calendar.getInstance();
        now.setTimeInMillis(dateInMilliSecWithNoTimezone);
        // get the offset (that may include DST specific to the timezone)
        final long offsetFromGMTInMs = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        return dateInMilliSecWithNoTimezone - offsetFromGMTInMs;
    }

    /**
     * import the trip using GSon
     */
    public void importFile(final Context context, final String selectedCarVIN, final Uri fileURI) {

        tripCount = 0;

        try {

            final InputStream inputStream = context.getContentResolver().openInputStream(fileURI);
            parseFile(selectedCarVIN, fileURI, inputStream);

        } catch (final FileNotFoundException eFNF) {
            // then we won't be able to open it
            LibLogger.getOnServer().e(getClass(), "importFile", "Error opening file URI : %s", eFNF.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
        }

    }

    /**
     * import the trip using GSon
     * 
     * @return the number of imported trips, -1 if the file could not be opened
     */
    public int importFile(final Context context, final String selectedCarVIN, final Uri fileURI, final boolean convertDateToTimezone) {

        tripCount = 0;

        try {

            final InputStream inputStream = context.getContentResolver().openInputStream(fileURI);
            readStream(selectedCarVIN, inputStream, convertDateToTimezone);

        } catch (final FileNotFoundException eFNF) {
            // then we won't be able to open it
            LibLogger.getOnServer().e(getClass(), "importFile", "Error opening file URI : %s", eFNF.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
            tripCount = -1;
        }
        // If several cars are read, this holds the total of all bulk inserts.
        return tripCount;
    }

    private void parseFile(final String selectedCarVIN, final Uri fileURI, final InputStream inputStream) {
        try {
            // A null stream posts no event at all, neither imported nor error.
            if (inputStream != null) {
                LibLogger.getOnServer().i(getClass(), "importFile", "Starting trips imports from file =" + fileURI.toString());

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(final Void... arg0) {
                        readStream(selectedCarVIN, inputStream, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Runs on the main thread after reading. It is not posted when readStream
                        // already posted an error event.
                        if (!importFailed) {
                            EventBus.getDefault().postSticky(new CarProtocolTripsImportedEvent(tripCount));
                        }
                        LibLogger.getOnServer().i(getClass(), "importFile", "Trips import finished ");
                    }
                }.execute();

            }

        } catch (final Exception eOf) {
            LibLogger.getOnServer().e(getClass(), "importFile", "Error reading file with URI : %s", eOf.getMessage());
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
        }
    }

    /**
     * read all cars
     * 
     * @param selectedCarVIN
     * @param inputStream
     * @param convertDateToTimezone
     */
    private void readStream(final String selectedCarVIN, final InputStream inputStream, final boolean convertDateToTimezone) {
        JsonReader reader = null;
        importFailed = false;
        try {

            reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream, "UTF-8")));

            // Create a new instance of Gson
            gson = new GsonBuilder().create();
            reader.beginArray();
            while (reader.hasNext()) {
                readCar(reader, selectedCarVIN, convertDateToTimezone);
            }

            reader.endArray();

            reader.close();
        } catch (final IllegalStateException eIS) {
            LibLogger.getOnServer().e(getClass(), "readStream", "Error unknown JSON structure", eIS.getMessage());
            importFailed = true;
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-2));
        } catch (final Exception eGen) {
            LibLogger.getOnServer().e(getClass(), "readStream", "Error reading stream", eGen.getMessage());
            importFailed = true;
            EventBus.getDefault().postSticky(new CarProtocolTripsImportErrorEvent(-1));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException eClose) {
                    LibLogger.getOnServer().e(getClass(), "readStream", "Error closing stream", eClose.getMessage());
                }
            }
        }
    }

    /**
     * read one car
     * 
     * @param reader
     * @param selectedCarVIN
     * @param convertDateToTimezone
     */
    private void readCar(final JsonReader reader, final String selectedCarVIN, final boolean convertDateToTimezone) throws IOException {

        reader.beginObject();
        // Reset for each car, so a VIN from the previous car is never reused.
        readVin = null;
        while (reader.hasNext()) {
            final String node = reader.nextName(); // try to read the vin node

            if ("vin".equalsIgnoreCase(node)) {
                final String value = reader.nextString();
                // An empty VIN node falls back to the selected car's VIN only when one was given.
                // Otherwise the empty value is kept as is.
                if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(selectedCarVIN)) {
                    readVin = selectedCarVIN;
                    LibLogger.getOnServer().d(getClass(), "readCar", "No VIN in node, using default VIN = " + readVin);
                } else {
                    readVin = value;
                    LibLogger.getOnServer().d(getClass(), "readCar", "Using VIN in node = " + readVin);
                }
                // Non-null only when this car's trips were parsed before its VIN. doInsertTrips
                // resets it to null afterwards.
                if (tripsToInsertNeedVin != null) {
                    // process insertion of trips without VIN if needed
                    processTripsWithVIN();
                }
            } else if ("trips".equalsIgnoreCase(node)) {
                // passing readVin = null here will make the trip insert WAIT until we find the VIN (in the next iteration of the node while)
                readTrips(readVin, reader, convertDateToTimezone);
            }
        }
        reader.endObject();
    }

    /**
     * process Insert BO with already set VIN
     */
    private void processTripsWithVIN() {
        for (final Trip trip : tripsToInsertNeedVin) {
            // replace needVIN with right VIN
            trip.setVin(readVin);

            final List<AlertsJSON> alertActives = alertActiveNeedVin.get(trip.getTripNumber());
            final List<AlertsJSON> alertResolved = alertResolvedNeedVin.get(trip.getTripNumber());
            if (((alertActives != null) && !alertActives.isEmpty()) || ((alertResolved != null) && !alertResolved.isEmpty())) {

                // readVin can still be null here when the VIN node held an empty value and no
                // selected VIN was given.
                if (readVin != null) {
                    final List<AlertBO> activeAlertBOs = alertDAO.getAllActiveAlerts(readVin);
                    try {
                        readActiveAlerts(readVin, trip, alertActives, activeAlertBOs);
                        readResolvedAlerts(trip, alertResolved, activeAlertBOs);
                    } catch (final JSONException e) {
                        // in case there is an issue in building a json object there is an issue in the JSON format
                        LibLogger.getOnServer().e(getClass(), "readTrips", "An unexpected error occured for a trip =>", e);
                    }
                } else {
                    LibLogger.getOnServer().e(getClass(), "readTrips", "VIN is still unknown !! cannot process trips");
                }
            }
        }
        // reset the lists of alerts waiting for a VIN
        alertActiveNeedVin.clear();
        alertResolvedNeedVin.clear();
        LibLogger.getOnServer().d(getClass(), "readCar", "VIN for stand-by trips resolved. Now inserting...");
        doInsertTrips(readVin, tripsToInsertNeedVin);
    }

    /**
     * read all trips for a car
     * 
     * @param vin
     * @param reader
     * @param convertDateToTimezone
     */
    private void readTrips(final String vin, final JsonReader reader, final boolean convertDateToTimezone) throws IOException {

        LibLogger.getOnServer().d(getClass(), "readTrips", "starting extracting trips for VIN = " + vin);

        TripJSON trip;

        reader.beginArray();

        final List<Trip> tripToInsert = new ArrayList<>();

        while (reader.hasNext()) {

            // Gson binds one array element at a time from the same reader, which keeps memory
            // bounded to a single trip.
            trip = gson.fromJson(reader, TripJSON.class);
            if (trip != null) {
                try {

                    final Trip tripBO = readTrip(vin, trip);

                    if (((trip.getAlertsActive() != null) && !trip.getAlertsActive().isEmpty())
                            || ((trip.getAlertsResolved() != null) && !trip.getAlertsResolved().isEmpty())) {

                        // Active alerts are read before resolved ones, using the same snapshot of
                        // active alerts. An alert inserted for this trip is not in that snapshot,
                        // so the same trip cannot resolve it.
                        if (vin != null) {
                            final List<AlertBO> activeAlertBOs = alertDAO.getAllActiveAlerts(vin);
                            readActiveAlerts(vin, tripBO, trip.getAlertsActive(), activeAlertBOs);
                            readResolvedAlerts(tripBO, trip.getAlertsResolved(), activeAlertBOs);
                        } else {
                            LibLogger.getOnServer().d(getClass(), "readTrips", "VIN for these alerts have not been resolved yet.");
                            // keep the alerts until the VIN is known
                            alertActiveNeedVin.put(tripBO.getTripNumber(), trip.getAlertsActive());
                            alertResolvedNeedVin.put(tripBO.getTripNumber(), trip.getAlertsResolved());
                        }
                    }
                    // The conversion also applies to trips held for a VIN, because it runs before
                    // they are buffered.
                    if (convertDateToTimezone) {
                        tripBO.setStartDateTime(getRealGMTDateInMs(tripBO.getStartDateTime()));
                        tripBO.setEndDateTime(getRealGMTDateInMs(tripBO.getEndDateTime()));
                    }
                    // now add the trip to insert list
                    tripToInsert.add(tripBO);

                } catch (final Exception e) {
                    // in case there is an issue in building a json object there is an issue in the JSON format
                    LibLogger.getOnServer().e(getClass(), "readTrips", "An unexpected error occured for a trip =>", e);
                }
            }
        }

        if (vin != null) {
            // inserting trips right away (most probable case)
            LibLogger.getOnServer().d(getClass(), "readTrips", "Number of trips to be inserted into database = " + tripToInsert.size());
            doInsertTrips(vin, tripToInsert);
        } else {
            LibLogger.getOnServer().d(getClass(), "readTrips", "VIN for these trips have not been resolved yet. "
                    + "Not inserting the trips right now...");
            // keep the trips until the VIN is known
            tripsToInsertNeedVin = new ArrayList<>(tripToInsert);
        }

        reader.endArray();

    }

    private void doInsertTrips(final String vin, final List<Trip> tripToInsert) {
        LibLogger.getOnServer().d(getClass(), "doInsertTrips", "Number of trips to be inserted into database = " + tripToInsert.size());

        // Adds this batch's result to tripCount.
        tripCount += tripDAO.bulkInsertTrips(tripToInsert);

        if (!tripToInsert.isEmpty()) {

            // The last trip number comes from the list's order, which is the file's order, not the
            // highest number.
            EventBus.getDefault().postSticky(
                    new CarProtocolNewTripEvent(vin, tripToInsert.get(tripToInsert.size() - 1).getTripNumber()));
            final ArrayList<Long> l = new ArrayList<>();
            for (final Trip t : tripToInsert) {
                l.add((long) t.getTripNumber());
            }
            EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, l));
        }

        // Clears the pending buffer even when the trips had a VIN from the start.
        tripsToInsertNeedVin = null;
        LibLogger.getOnServer().d(getClass(), "doInsertTrips", "finished importing trips.");
    }

    private Trip readTrip(final String vin, final TripJSON t) {

        final Trip trip = new Trip();

        trip.setVin(vin);

        // The long id is narrowed to int. It also serves as the key for the pending alert maps.
        trip.setTripNumber((int) t.getId());
        trip.setVin(vin);

        // Zero in either coordinate is treated as missing, so a position on the equator or the
        // prime meridian is dropped.
        if ((t.getStartPosLatitude() != 0) && (t.getStartPosLongitude() != 0)) {
            trip.setStartPositionLatitude((float) t.getStartPosLatitude());
            trip.setStartPositionLongitude((float) t.getStartPosLongitude());
        }

        if ((t.getEndPosLatitude() != 0) && (t.getEndPosLongitude() != 0)) {
            trip.setEndPositionLatitude((float) t.getEndPosLatitude());
            trip.setEndPositionLongitude((float) t.getEndPosLongitude());
            trip.setEndPositionAddressText(t.getEndPosAddress());
        }

        if ((t.getDestLatitude() != 0) && (t.getDestLongitude() != 0)) {
            trip.setDestinationPositionLatitude((float) t.getDestLatitude());
            trip.setDestinationPositionLongitude((float) t.getDestLongitude());
        } else {
            // -1 marks a missing destination.
            trip.setDestinationPositionLatitude(-1);
            trip.setDestinationPositionLongitude(-1);
        }

        if (t.getDestAddress() != null) {
            trip.setDestinationAddressText(t.getDestAddress());
        } else {
            // A missing destination address is stored as length -1 with null text.
            trip.setDestinationPositionAddressTextLength(-1);
            trip.setDestinationAddressText(null);
        }

        // they are given in seconds, we want them in ms
        // Date of the start
        trip.setStartDateTime(t.getStartDateTime() * 1000L);
        // Date of the end
        trip.setEndDateTime(t.getEndDateTime() * 1000L);
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());

        trip.setStartMileage(t.getStartMileage());
        trip.setEndMileAge(t.getEndMileage());

        // A distance of zero or below falls back to end mileage minus start mileage. Example:
        // 12,350 - 12,300 gives 50.
        if (t.getDistance() > 0.0f) {
            trip.setDistance(t.getDistance());
        } else {
            trip.setDistance(trip.getEndMileAge() - trip.getStartMileage());
        }

        trip.setTripFuelConsumption((float) t.getConsumption());
        trip.setDaysUntilNextMaintenance((int) t.getMaintenanceDays());

        trip.setFuelAutonomy((short) t.getFuelAutonomy());
        trip.setFuelLevel((short) t.getFuelLevel());
        trip.setDistanceToNextMaintenance((int) t.getMaintenanceDistance());
        return trip;
    }

    /**
     * read resolved alerts for trip
     * 
     * @param tripBO
     * @param resolvedAlertsJSON
     * @param activeAlertBOs
     * @throws JSONException
     */
    private void readResolvedAlerts(final Trip tripBO, final List<AlertsJSON> resolvedAlertsJSON, final List<AlertBO> activeAlertBOs)
            throws JSONException {

        // Only alerts already active before this trip can be resolved. The resolution date is the
        // trip start.
        if ((resolvedAlertsJSON != null) && !resolvedAlertsJSON.isEmpty()) {
            for (final AlertsJSON alertJSON : resolvedAlertsJSON) {
                final String code = alertJSON.getCode();
                if (code != null) {

                    final AlertBO existingAlert = getLastActiveAlert(activeAlertBOs, code);

                    if (existingAlert != null) {
                        existingAlert.setDateResolved(new Date(tripBO.getStartDateTime()));

                        final AlertBO updatedAlert = alertDAO.updateAlert(existingAlert);
                        if (updatedAlert != null) {
                            LibLogger.getOnServer().d(getClass(), "", "alert resolved =>" + updatedAlert.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * read active alerts for trip
     * 
     * @param vin
     * @param tripBO
     * @param activeAlertsJSON
     * @param activeAlertBOs
     * @throws JSONException
     */
    private void readActiveAlerts(final String vin, final Trip tripBO, final List<AlertsJSON> activeAlertsJSON,
            final List<AlertBO> activeAlertBOs) throws JSONException {

        // A code is inserted only once per trip, and only if it is not already active for the VIN.
        // tripAlertsCodes covers duplicates within this trip, because the snapshot list is not
        // updated as alerts are inserted.
        if ((activeAlertsJSON != null) && !activeAlertsJSON.isEmpty()) {

            final Set<String> tripAlertsCodes = new HashSet<>();

            for (final AlertsJSON alertJSON : activeAlertsJSON) {

                final AlertBO alert = new AlertBO();

                final String code = alertJSON.getCode();

                if ((code != null) && !tripAlertsCodes.contains(code) && (getLastActiveAlert(activeAlertBOs, code) == null)) {

                    alert.setCode(code);
                    alert.setVin(vin);
                    alert.setIdTrip(tripBO.getTripNumber());
                    alert.setDateAlert(new Date(tripBO.getStartDateTime()));
                    alertDAO.insertAlert(alert);
                    tripAlertsCodes.add(code);
                }
            }
        }
    }

    /**
     * retrieve alert for code
     * 
     * @param alertBOs
     * @param alertCode
     * @return the first alert with this code, or null
     */
    private AlertBO getLastActiveAlert(final List<AlertBO> alertBOs, final String alertCode) {

        AlertBO result = null;

        for (final AlertBO alertBO : alertBOs) {
            if (alertBO.getCode().equals(alertCode)) {
                result = alertBO;
                break;
            }
        }
        return result;
    }
}
