/*
 * Imports trip records from a JSON array, either read from a content URI on a background AsyncTask
 * or handed in as a string and parsed synchronously. Each array entry names a VIN and holds a
 * "trips" array. Each trip becomes a Trip, its active alerts are inserted, and its resolved alerts
 * are marked. The trips are then bulk-inserted and announced in a CarProtocolNewTripsEvent. The
 * asynchronous path ends with a CarProtocolTripsImportedEvent carrying the stored count, or -1 on
 * failure. Both import entry points reset the shared tripCount and jsonAsString fields and then
 * write them, so their values belong to the latest import started.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TripsJSONImporter {

    private TripDAO tripDAO;

    private VehicleConfigDAO vehicleConfigDAO;

    private AlertDAO alertDAO;

    private final Context context;

    /**
     * Input for parseJSON. readFile sets it on the worker thread in the URI path, and the
     * synchronous overload sets it directly.
     */
    private String jsonAsString;

    /**
     * Running total of the values returned by bulkInsertTrips across all VIN entries. It is set to
     * -1 when parseJSON catches an exception, which discards the counts already added even though
     * those trips stay stored.
     */
    private int tripCount;

    public TripsJSONImporter(Context context) {
        // The application context is kept so the DAOs and this object do not hold on to the
        // caller's Activity or Service context.
        this.context = context.getApplicationContext();
        this.vehicleConfigDAO = new VehicleConfigDAO(this.context);
        this.tripDAO = new TripDAO(this.context);
        this.alertDAO = new AlertDAO(this.context);
    }

    /**
     * Subtracts the default time zone's raw offset plus its DST offset, both taken at the given
     * instant. Example: at UTC+1 with DST active the offset is 7,200,000 ms, so 1,000,000,000
     * becomes 992,800,000.
     */
    public static long getRealGMTDateInMs(long milliS) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliS);
        int timezoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

        long result = milliS - timezoneOffset;

        return result;
    }

    /**
     * parse a given file and extract car information for the given VIN
     *
     * @param c              context used to open the file
     * @param selectedCarVIN vehicle identifier
     * @param uri            file uri to import
     */

    public void importFile(Context c, final String selectedCarVIN, Uri uri) {

        // The count is reset before any work starts, so a failed open still leaves a fresh value.
        tripCount = 0;

        InputStream inputStream = null;
        try {
            // A missing or unreadable URI throws FileNotFoundException, which is reported below as
            // a -1 completion event.
            inputStream = c.getContentResolver().openInputStream(uri);

            // The stream is handed to the background task, which closes it inside readFile. When it
            // is not handed over, parseFile closes it. An empty or null stream posts no completion event.
            parseFile(selectedCarVIN, uri, inputStream);
        } catch (FileNotFoundException e) {
            Logger.get().e(this.getClass(), "SMARTAPPALTRAN",
                    "importFile", "Error opening file URI : %s", e.getMessage());
            EventBus.getDefault().post(new CarProtocolTripsImportedEvent(-1));
        }

    }

    private void parseFile(final String selectedCarVIN, final Uri uri,
                           final InputStream inputStream) {
        try {
            // available() counts the bytes readable without blocking, so only a stream that
            // reports data right away starts the background task.
            if (inputStream != null && inputStream.available() > 0) {
                Logger.get().e(
                        this.getClass(),
                        "SMARTAPPALTRAN",
                        "parseFile",
                        "Starting trips imports from file =".concat(uri.toString()));

                // doInBackground runs on a worker thread and onPostExecute runs on the main
                // thread, so the completion event is posted from the main thread after all parsing
                // and inserts are done.
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... strings) {

                        // 1. get JSON from File
                        jsonAsString = readFile(inputStream);

                        // 2. parse JSONArray
                        parseJSON(selectedCarVIN, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // parseJSON has already posted the -1 completion event on failure.
                        if (tripCount != -1) {
                            EventBus.getDefault().post(
                                    new CarProtocolTripsImportedEvent(tripCount));
                        }
                        Logger.get().e(getClass(),
                                "SMARTAPPALTRAN", "parseFile",
                                "Trips export finished ");
                    }
                };

                // execute only schedules the task, so importFile returns before any trip is read.
                asyncTask.execute();


            } else {
                closeQuietly(inputStream);
            }
        } catch (IOException e) {
            Logger.get().e(TripsJSONImporter.this.getClass(),
                    "SMARTAPPALTRAN", "parseFile",
                    "Error reading file with URI : %s", e.getMessage());
            EventBus.getDefault().post(new CarProtocolTripsImportedEvent(-1));
            closeQuietly(inputStream);
        }

    }

    /**
     * This overload is synchronous. It returns the stored count of all VIN entries processed,
     * or -1 if parsing failed.
     */
    public int importFile(String _vin, String jsonAsString, boolean isRealGMT) {
        // Unlike the URI path, this overload posts no completion event on success. A parse failure
        // still posts the -1 event from parseJSON.
        tripCount = 0;

        this.jsonAsString = jsonAsString;
        parseJSON(_vin, isRealGMT);
        return tripCount;
    }

    /**
     * tripCount ends up holding the total of all extractTrips calls, or -1 if any exception
     * escapes the loop. A missing "vin" or "trips" key aborts the remaining entries.
     */
    private void parseJSON(final String selectedVin, boolean realgmt) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonAsString);

            for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                JSONObject tripJSONObject = jsonArray
                        .getJSONObject(arrayIndex);

                String tmpVin = tripJSONObject.getString("vin");

                // An empty "vin" falls back to the caller's VIN. If both are empty, the entry is
                // skipped and adds nothing to the count.
                if (TextUtils.isEmpty(tmpVin) && !TextUtils.isEmpty(selectedVin)) {
                    tmpVin = selectedVin;
                }

                if (!TextUtils.isEmpty(tmpVin)) {

                    this.extractTrips(tmpVin,
                            tripJSONObject.getJSONArray("trips"), realgmt);
                }
            }

        } catch (Exception e) {
            Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "parseJSON", "Error : %s", e.getMessage());
            tripCount = -1;
            EventBus.getDefault().post(
                    new CarProtocolTripsImportedEvent(tripCount));
        }

    }

    /**
     * Each trip is parsed inside its own try, so a malformed trip is logged and left out while the
     * rest of the batch continues. The survivors are bulk-inserted together, and the new-trip
     * event is sent once per VIN entry.
     */
    private void extractTrips(String vin, JSONArray tripsArray, boolean realgmt) {

        // parseJSON only calls this with a non-empty VIN, so this guard matters for other callers
        // only.
        if (TextUtils.isEmpty(vin))
            throw new IllegalArgumentException("VIN must not be null !!");

        if (tripsArray == null)
            return;

        Logger.get().d(TripsJSONImporter.this.getClass(),
                "SMARTAPPALTRAN", "extractTrips",
                "starting importing trips for VIN = " + vin);

        List<Trip> tripList = new ArrayList<Trip>();
        for (int tripIndex = 0; tripIndex < tripsArray.length(); tripIndex++) {
            try {
                JSONObject tripJSONObject = tripsArray.getJSONObject(tripIndex);
                if (tripJSONObject != null) {
                    /********************************************
                     * Trip parsing
                     ********************************************/
                    Trip trip = parseTrip(vin, tripJSONObject);

                    /************************************************
                     * Alert parsing
                     ************************************************/
                    JSONArray alertsResolvedJSONArray = tripJSONObject
                            .optJSONArray("alertsResolved");
                    JSONArray alertsActiveJSONArray = tripJSONObject
                            .optJSONArray("alertsActive");

                    // The active-alert list is loaded again for each trip that has an alert array,
                    // so codes inserted by earlier trips in the batch count as already active. It
                    // is passed as null only when both arrays are null, and both parsers then
                    // return before using it.
                    List<AlertBO> alertBOList = null;
                    if (alertsActiveJSONArray != null
                            || alertsResolvedJSONArray != null) {
                        alertBOList = alertDAO.getAllActiveAlerts(vin);
                    }

                    // Both parsers see the same list, loaded before this trip's inserts. A code
                    // that is new in "alertsActive" and also listed in "alertsResolved" of the
                    // same trip is therefore inserted but not resolved.
                    parseActiveAlerts(vin, trip, alertsActiveJSONArray,
                            alertBOList);
                    parseResolvedAlerts(trip, alertsResolvedJSONArray,
                            alertBOList);
                    // The shift runs after the alert parsers, so alert dates use the start time as
                    // read, not the shifted one.
                    if (realgmt) {
                        trip.setStartDateTime(getRealGMTDateInMs(trip.getStartDateTime()));
                        trip.setEndDateTime(getRealGMTDateInMs(trip.getEndDateTime()));
                    }
                    tripList.add(trip);
                }
            } catch (Exception e) {
                Logger.get().e(this.getClass(), "SMARTAPPALTRAN",
                        "extractTrips",
                        "An unexpected error occured for a trip =>", e);
            }
        }

        tripCount += tripDAO.bulkInsertTrips(tripList);

        // do not notify if no trips were parsed
        if (!tripList.isEmpty()) {
            // These are trip numbers taken from each trip's "id" field, and getTripById looks them
            // up together with the VIN.
            List<Long> idTrips = new ArrayList<>();
            for (Trip trip : tripList) {
                idTrips.add((long) trip.getTripNumber());
            }
            List<TripBO> tripResult = new ArrayList<>();

            // Read after all inserts, so the list includes alerts added by this batch. Codes
            // shorter than three characters are left-padded with zeros: 7 becomes "007", 42
            // becomes "042", and 123 stays as it is.
            List<AlertBO> list = alertDAO.getAllActiveAlerts(vin);
            List<String> reminderList = new ArrayList<>();
            for (AlertBO alertBO : list) {
                String code = String.valueOf(alertBO.getCode());
                if (code.length() < 2) code = "00" + code;
                else if (code.length() < 3) code = "0" + code;
                reminderList.add(code);
            }
            for (Long id : idTrips) {
                TripBO tripTemp = this.tripDAO.getTripById(vin, id);
                // Every trip in the batch gets the same comma-joined list of all active codes for
                // the VIN, for example "007,042".
                tripTemp.setConcat_al(TextUtils.join(",", reminderList));
                try {
                    // If the VIN has no registered vehicle, the exception is printed and the
                    // BtelType is left unset on that trip.
                    tripTemp.setBtelType(vehicleConfigDAO.getRegisteredVehicle(vin).getBtelType());
                } catch (ObjectNotFoundException e) {
                    e.printStackTrace();
                }
                if (tripTemp != null) tripResult.add(tripTemp);
            }

            EventBus.getDefault().post(
                    new CarProtocolNewTripsEvent(vin, idTrips, tripResult));
        }
        Logger.get().d(TripsJSONImporter.this.getClass(),
                "SMARTAPPALTRAN", "extractTrips", "finished importing trips.");
    }

    /**
     * "id" is required. Coordinate and distance strings go through Float.valueOf, so a non-numeric
     * value throws NumberFormatException, and extractTrips drops that trip.
     */
    private Trip parseTrip(String vin, JSONObject tripJSONObject)
            throws JSONException, ObjectAlreadyExistsException {
        Trip trip = new Trip();
        trip.setTripNumber(tripJSONObject.getInt("id"));
        trip.setVin(vin);

        // Start and end positions are set only when both coordinates are present. Otherwise their
        // setters are not called.
        if (tripJSONObject.has("startPosLatitude")
                && tripJSONObject.has("startPosLongitude")) {
            trip.setStartPositionLatitude(Float.valueOf(tripJSONObject
                    .optString("startPosLatitude")));
            trip.setStartPositionLongitude(Float.valueOf(tripJSONObject
                    .optString("startPosLongitude")));
        }

        if (tripJSONObject.has("endPosLatitude")
                && tripJSONObject.has("endPosLongitude")) {
            trip.setEndPositionLatitude(Float.valueOf(tripJSONObject
                    .optString("endPosLatitude")));
            trip.setEndPositionLongitude(Float.valueOf(tripJSONObject
                    .optString("endPosLongitude")));
            trip.setEndPositionAddressText(tripJSONObject
                    .optString("endPosAddress"));
        }

        if (tripJSONObject.has("destLatitude")
                && tripJSONObject.has("destLongitude")) {
            trip.setDestinationPositionLatitude(Float.valueOf(tripJSONObject.optString("destLatitude")));
            trip.setDestinationPositionLongitude(Float.valueOf(tripJSONObject.optString("destLongitude")));
        } else {
            // -1.0f marks a trip without destination coordinates.
            trip.setDestinationPositionLatitude(-1.0f);
            trip.setDestinationPositionLongitude(-1.0f);
        }

        // A destination address marks the VIN's registered vehicle as supporting the destination
        // feature. insertVin runs first so the update has a row to act on.
        if (tripJSONObject.has("destAddress")) {
            trip.setDestinationAddressText(tripJSONObject
                    .getString("destAddress"));

            //In case the registered vehicle table is not initialized for a given VIN
            vehicleConfigDAO.insertVin(vin);

            VehicleConfigBO v = new VehicleConfigBO(vin, (short) 0, false);
            v.setDestinationFeatureAvailable(true);
            vehicleConfigDAO.updateRegisteredVehicle(v);
        } else {
            // A length of -1 and null text mark a trip without a destination address.
            trip.setDestinationPositionAddressTextLength(-1);
            trip.setDestinationAddressText(null);
        }

        // The JSON times are in seconds and are stored as milliseconds, with a missing key giving
        // 0. Example: start 1,000 and end 1,900 give a travel time of 900,000 ms.
        trip.setStartDateTime(tripJSONObject.optLong("startDateTime") * 1000);
        trip.setEndDateTime((tripJSONObject.optLong("endDateTime")) * 1000);
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());

        // -1.0 marks a missing mileage.
        trip.setStartMileage((float) tripJSONObject.optDouble("startMileage", -1.0));
        trip.setEndMileAge((float) tripJSONObject.optDouble("endMileage", -1.0));

        if (tripJSONObject.has("distance")) {
            trip.setDistance(Float.valueOf(tripJSONObject.getString("distance")));
        } else {
            // Without "distance", the distance is the mileage difference: 1200.5 to 1250.0 gives
            // 49.5. With only "endMileage" 1500 present, the -1 start gives 1501.
            trip.setDistance(trip.getEndMileAge() - trip.getStartMileage());
        }

        // Each missing value is stored as -1. Fuel autonomy and fuel level are narrowed to short.
        trip.setTripFuelConsumption((float) tripJSONObject.optDouble("consumption", -1.0));
        trip.setDaysUntilNextMaintenance(tripJSONObject.optInt("maintenanceDays", -1));

        trip.setFuelAutonomy((short) tripJSONObject.optInt("fuelAutonomy", -1));
        trip.setFuelLevel((short) tripJSONObject.optInt("fuelLevel", -1));
        trip.setDistanceToNextMaintenance(tripJSONObject.optInt("maintenanceDistance", -1));

        return trip;
    }

    /**
     * Each listed code that matches an alert in the active list gets the trip's start time, as
     * read, as its resolution date, and the change is saved through updateAlert. Codes with no
     * active match are ignored. An entry without "code" throws and drops the whole trip after its
     * active alerts were already inserted.
     */
    private void parseResolvedAlerts(final Trip trip,
                                     JSONArray alertsResolvedJSONArray, List<AlertBO> alertBOList)
            throws JSONException {

        if (alertsResolvedJSONArray != null) {
            for (int alertIndex = 0; alertIndex < alertsResolvedJSONArray
                    .length(); alertIndex++) {
                JSONObject alertJSONObject = alertsResolvedJSONArray
                        .getJSONObject(alertIndex);

                String code = alertJSONObject.getString("code");

                if (code != null) {
                    AlertBO alertBO = getLastActiveAlert(alertBOList, code);

                    if (alertBO != null) {
                        alertBO.setDateResolved(new Date(trip.getStartDateTime()));
                        AlertBO alert = alertDAO.updateAlert(alertBO);
                        if (alert != null) {
                            Logger.get().d(this.getClass(),
                                    "SMARTAPPALTRAN", "",
                                    "alert resolved =>" + alert.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * A new alert is inserted for each code that is not in the active list and not seen earlier in
     * this array. It is tied to the trip number and dated at the trip start. Example: codes A, A,
     * B with B already active insert a single A.
     */
    private void parseActiveAlerts(String vin, final Trip trip,
                                   JSONArray alertsActiveJSONArray, List<AlertBO> alertBOList)
            throws JSONException {
        if (alertsActiveJSONArray != null) {
            Set<String> uniqueAlertCodeSet = new HashSet<String>();

            for (int alertIndex = 0; alertIndex < alertsActiveJSONArray
                    .length(); alertIndex++) {
                AlertBO alertBO = new AlertBO();
                JSONObject alertJSONObject = alertsActiveJSONArray
                        .getJSONObject(alertIndex);

                String code = alertJSONObject.getString("code");

                if (code != null && !uniqueAlertCodeSet.contains(code)
                        && getLastActiveAlert(alertBOList, code) == null) {

                    alertBO.setCode(code);
                    alertBO.setCarID(vin);
                    alertBO.setIdTrip(trip.getTripNumber());
                    alertBO.setDateAlert(new Date(trip.getStartDateTime()));
                    alertDAO.insertAlert(alertBO);
                    uniqueAlertCodeSet.add(code);

                }
            }
        }
    }

    /**
     * Returns the first alert in list order whose code equals the given one, or null if none does.
     */
    private AlertBO getLastActiveAlert(List<AlertBO> alertBOList, String code) {
        AlertBO alertBO = null;

        for (AlertBO alert : alertBOList) {
            if (alert.getCode().equals(code)) {
                alertBO = alert;
                break;
            }
        }
        return alertBO;
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8. Returns null on
     * IOException, which makes the JSON parse fail and report -1.
     */
    private String readFile(InputStream inputStream) {
        // The stream is read in 4096-byte chunks until end of stream. An empty file only logs an
        // error and yields an empty string, which is still passed to the JSON parser.
        String result = null;
        try {

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            if (output.size() <= 0) {
                Logger.get().e(TripsJSONImporter.this.getClass(),
                        "SMARTAPPALTRAN", "readFile", "Could not read file");
            }
            inputStream.close();

            result = new String(output.toByteArray(), "UTF-8");
        } catch (IOException ioe) {
            Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "readFile",
                    "An error occured =>", ioe);
        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Null-safe close that ignores any IOException, so it can be called on a stream that may
     * already be closed.
     */
    static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
