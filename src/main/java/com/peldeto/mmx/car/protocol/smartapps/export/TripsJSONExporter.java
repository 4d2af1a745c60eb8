/*
 * Builds a JSON export of trips per vehicle, writes it to a file in the app cache and returns a
 * Uri to it. export loads each VIN's trips and alerts from the DAOs. exportVehicle then adds one
 * vehicle object to the vehiclesJSONArray field, using toTripJSONObject and the two alert helpers
 * for each trip. Gson re-parses the finished array to pretty-print it. getCacheDir empties the
 * logs folder before exportJSONInCache writes, so only the newest file remains there.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

import android.content.Context;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripsJSONExporter {

    /**
     * Subfolder of the app cache whose existing files are deleted at the start of every export.
     */
    private static final String CACHE_DIR = "logs";
    private String filename;
    private JSONArray vehiclesJSONArray;
    private TripDAO tripDAO;
    private AlertDAO alertDAO;

    /**
     * The DAOs are built once from this context, while export takes its own context to locate the
     * cache directory.
     */
    public TripsJSONExporter(Context context, String tripsFileName) {
        this.filename = tripsFileName;
        tripDAO = new TripDAO(context);
        alertDAO = new AlertDAO(context);
    }

    /**
     * Returns a Uri parsed from a bare absolute path with no scheme. If the write fails,
     * tempFileName is null and string concatenation makes the path end in the text null.
     */
    public Uri export(Context context, List<String> listVin) {
        // The array is reset here, so each call exports only the VINs passed in.
        vehiclesJSONArray = new JSONArray();
        for (String vin : listVin) {
            List<TripBO> trips = tripDAO.getAllTrips(vin);
            // Reverses the list in place from the order the DAO returned it.
            Collections.reverse(trips);
            // Every alert of the VIN is passed on; the per-trip helpers decide which of them apply
            // to each trip.
            List<AlertBO> activeAlerts = alertDAO.getAllAlerts(vin);
            exportVehicle(vin, trips, activeAlerts);
        }

        String jsonstring = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                .toJson(new JsonParser().parse(vehiclesJSONArray.toString()));
        // Must run before the write, because it deletes every file already in the folder.
        File cacheDir = getCacheDir(context);
        String tempFileName = exportJSONInCache(cacheDir, jsonstring);
        // The directory path is joined to the bare file name with a separator between them.
        return Uri.parse(cacheDir.getAbsolutePath() + File.separator + tempFileName);
    }

    /**
     * A JSONException on one trip is logged and skips only that trip. One on the vehicle keys
     * leaves the whole vehicle out of the array.
     */
    private void exportVehicle(String vin, List<TripBO> trips, List<AlertBO> activeAlerts) {
        JSONObject vehicleJSONObject = new JSONObject();
        try {
            vehicleJSONObject.put(JSONFields.VIN, vin);

            JSONArray tripsJSONArray = new JSONArray();
            for (TripBO tripBO : trips) {
                try {
                    JSONObject tripsJSONObject = toTripJSONObject(tripBO, activeAlerts);
                    // Null means the trip lacked a start or end date, so it is left out without an
                    // error.
                    if (tripsJSONObject != null)
                        tripsJSONArray.put(tripsJSONObject);
                } catch (JSONException je) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "toTripJSONObject", "Could not parse TripBO", je);
                }
            }
            vehicleJSONObject.put(JSONFields.TRIPS, tripsJSONArray);

            // Added only after both keys succeed, so a failed vehicle never appears half-built.
            vehiclesJSONArray.put(vehicleJSONObject);

        } catch (JSONException je) {
            Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "exportVehicle", "Could not parse Vehicle Data", je);
        }
    }

    private JSONObject toTripJSONObject(TripBO tripBO, List<AlertBO> activeAlerts) throws JSONException {
        // Both car infos are used without a null check; only the dates inside them are checked.
        if (tripBO.getCarInfoStart().getDateInfo() == null || tripBO.getCarInfoEnd().getDateInfo() == null) {
            // Important: A trip can be considered correct only if it has start and end info
            return null;
        }
        JSONObject tripJSONObject = new JSONObject();
        tripJSONObject.put(JSONFields.TRIP_ID, tripBO.getIdTrip());
        // getTime gives milliseconds, and integer division by 1000 truncates to whole epoch
        // seconds, e.g. 1500000000999 becomes 1500000000.
        tripJSONObject.put(JSONFields.START_DATE_TIME, tripBO.getCarInfoStart().getDateInfo().getTime() / 1000);
        // Mileage is rounded half up to one decimal through BigDecimal, e.g. 100.25f is written as
        // 100.3.
        tripJSONObject.put(JSONFields.START_MILEAGE, round(tripBO.getCarInfoStart().getMileage(), 1));
        tripJSONObject.put(JSONFields.START_POS_LATITUDE, tripBO.getCarInfoStart().getLatitude());
        tripJSONObject.put(JSONFields.START_POS_LONGITUDE, tripBO.getCarInfoStart().getLongitude());
        tripJSONObject.put(JSONFields.START_POS_ADDRESS, tripBO.getCarInfoStart().getAddress());

        tripJSONObject.put(JSONFields.END_DATE_TIME, tripBO.getCarInfoEnd().getDateInfo().getTime() / 1000);
        tripJSONObject.put(JSONFields.END_MILEAGE, round(tripBO.getCarInfoEnd().getMileage(), 1));
        tripJSONObject.put(JSONFields.END_POS_LATITUDE, tripBO.getCarInfoEnd().getLatitude());
        tripJSONObject.put(JSONFields.END_POS_LONGITUDE, tripBO.getCarInfoEnd().getLongitude());
        tripJSONObject.put(JSONFields.END_POS_ADDRESS, tripBO.getCarInfoEnd().getAddress());

        // Destination values come from the end info, like the end position above.
        tripJSONObject.put(JSONFields.DEST_POS_LATITUDE, tripBO.getCarInfoEnd().getDestinationLatitude());
        tripJSONObject.put(JSONFields.DEST_POS_LONGITUDE, tripBO.getCarInfoEnd().getDestinationLongitude());
        tripJSONObject.put(JSONFields.DEST_POS_ADDRESS, tripBO.getCarInfoEnd().getDestinationAddress());

        tripJSONObject.put(JSONFields.DISTANCE, tripBO.getDistance());
        tripJSONObject.put(JSONFields.CONSUMPTION, tripBO.getConsumption());
        tripJSONObject.put(JSONFields.FUEL_AUTONOMY, tripBO.getCarInfoEnd().getFuelAutonomy());
        tripJSONObject.put(JSONFields.FUEL_LEVEL, tripBO.getCarInfoEnd().getFuelLevel());
        tripJSONObject.put(JSONFields.MAINTENANCE_DAYS, tripBO.getCarInfoEnd().getNextMaintenanceDays());
        tripJSONObject.put(JSONFields.MAINTENANCE_DISTANCE, tripBO.getCarInfoEnd().getNextMaintenanceDistance());
        tripJSONObject.put(JSONFields.MAINTENANCE_PASSED, tripBO.getCarInfoEnd().isMaintenancePassed());

        // Alert matching uses the start time in milliseconds, not the seconds written to
        // START_DATE_TIME.
        tripJSONObject.put(JSONFields.ALERTS_ACTIVE, alertsBOActiveToJSON(activeAlerts, tripBO.getIdTrip(), tripBO.getCarInfoStart().getDateInfo().getTime()));
        tripJSONObject.put(JSONFields.ALERTS_RESOLVED, alertsBOResolvedToJSON(activeAlerts, tripBO.getCarInfoStart().getDateInfo().getTime()));
        return tripJSONObject;
    }

    /**
     * An alert counts as active when it belongs to this trip, or when it was raised strictly
     * before the start and was unresolved then (resolved null or later). Example: raised at 100
     * and resolved at 500. A trip starting at 300 includes it. A trip starting at 500 does not,
     * and lists it as resolved instead.
     */
    private JSONArray alertsBOActiveToJSON(List<AlertBO> activeAlerts, long idTrip, long startTime) {
        final JSONArray alertsJSONArray = new JSONArray();
        for (AlertBO alertBO : activeAlerts) {
            // Either (1) alert is associated to the trip it is being created OR
            // (2) the trip start is in between alert date and resolved date
            if (alertBO.getIdTrip() == idTrip || ( // (1)
                    startTime > alertBO.getDateAlert().getTime() && // (2)
                            (alertBO.getDateResolved() == null || alertBO.getDateResolved().getTime() > startTime))) {
                JSONObject alertJSONObject = new JSONObject();
                try {
                    alertJSONObject.put(JSONFields.ALERT_CODE, alertBO.getCode());
                    alertsJSONArray.put(alertJSONObject);
                } catch (JSONException je) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "alertsBOActiveToJSON", "Could not parse alerts active", je);
                }
            }
        }
        return alertsJSONArray;
    }

    /**
     * Matches only alerts resolved exactly at the trip start, to the millisecond; an alert
     * resolved at any other moment, even during the trip, is not listed.
     */
    private JSONArray alertsBOResolvedToJSON(List<AlertBO> activeAlerts, long startTime) {
        final JSONArray alertsJSONArray = new JSONArray();
        for (AlertBO alertBO : activeAlerts) {
            if (alertBO.getDateResolved() != null && alertBO.getDateResolved().getTime() == startTime) {
                JSONObject alertJSONObject = new JSONObject();
                try {
                    alertJSONObject.put(JSONFields.ALERT_CODE, alertBO.getCode());
                    alertsJSONArray.put(alertJSONObject);
                } catch (JSONException je) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "alertsBOResolvedToJSON", "Could not parse alerts active", je);
                }
            }

        }
        return alertsJSONArray;
    }

    /**
     * Writes the string to filename inside the cache folder and returns only the file's name, or
     * null on IOException. If createNewFile returns false, that is logged, but FileWriter still
     * truncates and overwrites the file.
     */
    private String exportJSONInCache(File cacheDir, String jsonString) {
        FileWriter fileWriter = null;
        BufferedWriter bufferFileWriter = null;

        try {
            File jsonFile = new File(cacheDir, filename);

            // if file doesn't exists, then create it
            if (!jsonFile.createNewFile()) {
                Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "exportJSONInCache", "File " + jsonFile.getPath() + " already exists.");
            }

            fileWriter = new FileWriter(jsonFile);
            bufferFileWriter = new BufferedWriter(fileWriter);
            // The text may sit in the buffer until the close in finally flushes it to the file.
            bufferFileWriter.write(jsonString);

            return jsonFile.getName();
        } catch (IOException e) {
            Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "exportJSONInCache", "A error occurred while writing the JSON File =>", e);
        } finally {
            // Close the buffer and the file if necessary
            if (bufferFileWriter != null) {
                try {
                    bufferFileWriter.close();
                } catch (IOException e) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "exportJSONInCache", "Error when closing buffer.", e);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "exportJSONInCache", "Error when closing file writer.", e);
                }
            }
        }
        return null;
    }

    /**
     * Creates the folder if it is absent, or else deletes each entry directly inside it. A
     * non-empty subfolder fails to delete and is only logged. mkdir creates one level under the
     * app cache directory.
     */
    private File getCacheDir(Context context) {
        File folder = new File(context.getCacheDir(), CACHE_DIR);
        if (!folder.exists()) {
            folder.mkdir();
        } else {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (!file.delete()) {
                    Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "getCacheDir", "File " + file.getPath() + " cannot be deleted.");
                }
            }
        }
        return folder;
    }

    /**
     * Float.toString yields the shortest decimal for the float, so BigDecimal starts from e.g. 0.1
     * rather than 0.100000001490116…. setScale then rounds half up to the given number of places.
     */
    private BigDecimal round(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP);
    }
}
