package com.peldeto.carprotocol.smartapps.export;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.smartapps.R;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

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

/**
 * Class is mainly working to export information to desired file
 */
public class TripsJSONExporter {

    /** Path for logs*/
    private static final String CACHE_DIR = "logs";

    /** file where is kept information*/
    private String filename;

    /** json array, which is filled by information about all vehicles*/
    private JSONArray vehiclesJSONArray;

    /** TripDAO class is connected with DAO layer*/
    private TripDAO tripDAO;

    /** AlertDAO class is connected with DAO layer*/
    private AlertDAO alertDAO;

    /**
     * TripsJSONExporter Constructor
     * @param context
     *            Android context
     * @param filename
     *            file name
     */
    public TripsJSONExporter(Context context, String filename) {
        this.filename = filename;
        tripDAO = new TripDAO(context);
        alertDAO = new AlertDAO(context);
    }


    /**
     * Export all data to structured output file
     * @param context
     * Android context
     * @param vins
     * list of vins
     * @return
     * Uri
     */
    public Uri export(Context context, List<String> vins) {
        // Json array to hold results
        vehiclesJSONArray = new JSONArray();

        // Each VIN becomes one element of the top-level array, in the order of the given list; an
        // empty list produces an empty array.
        for(String vin : vins) {
            // Get trips and revert order
            List<TripBO> tripBOs = tripDAO.getAllTrips(vin);
            // Reverses the order returned by the DAO, so the file lists trips in the opposite
            // order to getAllTrips.
            Collections.reverse(tripBOs);

            // Get Alerts
            List<AlertBO> alertBOs = alertDAO.getAllAlerts(vin);

            // Export Datas
            exportVehicle(vin, tripBOs, alertBOs);
        }

        // Pretty print this ..
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        JsonParser jp = new JsonParser();

        // Goes through a string and Gson only to pretty-print; HTML escaping is disabled so
        // characters such as '<' and '&' in addresses appear as written.
        JsonElement je = jp.parse(vehiclesJSONArray.toString());
        String prettyJsonString = gson.toJson(je);

        // Write JSON to the cache dir and expose it through the ContentProvider
        String filename = exportJSONInCache(getCacheDir(context), prettyJsonString);
        // The URI is built from the provider authority resource and the file name, so a
        // ContentProvider with that authority has to serve files from the cache "logs" folder.
        String uriLogCache = "content://" + context.getString(R.string.log_provider_authority) + "/";
        return Uri.parse(uriLogCache + filename);
    }

    /**
     * Export all trips for desired vin
     * @param vin
     * vin
     * @param tripBOs
     * tripBOs in desired vin
     * @param alertBOs
     * alerts which is held for desired vin
     */
    private void exportVehicle(String vin, List<TripBO> tripBOs, List<AlertBO> alertBOs){
        JSONObject vehJSON = new JSONObject();
        try {
            vehJSON.put(JSONFields.VIN,vin);
            JSONArray tripsJSON = new JSONArray();
            for (TripBO tripBO : tripBOs) {
                try {
                    // Serialize TripBO to JSONObject
                    JSONObject tripJSONObj = toTripJSONObject(tripBO, alertBOs);

                    // A null object means the trip lacks a start or end date; such trips are
                    // dropped without a log entry.
                    if(tripJSONObj != null){
                        tripsJSON.put(tripJSONObj);
                    }
                } catch (JSONException e) {
                    LibLogger.get().e(getClass(), "toTripJSONObject", "Could not parse TripBO", e);
                }
            }
            vehJSON.put(JSONFields.TRIPS,tripsJSON);
            vehiclesJSONArray.put(vehJSON);
        } catch (JSONException e) {
            LibLogger.get().e(getClass(), "exportVehicle", "Could not parse Vehicle Data", e);
        }
    }

    /**
     * Serialize a trip and its alerts to JSON
     * @param tripBO
     * tripbo
     * @param alertBOs
     * list of alerts
     * @return
     * the trip JSON object, or null if the trip has no start or end date
     * @throws JSONException
     * exception
     */
    private JSONObject toTripJSONObject(TripBO tripBO, List<AlertBO> alertBOs) throws JSONException{
        JSONObject object = null;

        // Don't export trips without start or end date
        if(tripBO.getCarInfoStart().getDateInfo() != null && tripBO.getCarInfoEnd().getDateInfo() != null) {
            object = new JSONObject();
            object.put(JSONFields.TRIP_ID, tripBO.getIdTrip());
            // Dates are written in seconds, e.g. 1500000123456 ms becomes 1500000123, with the
            // milliseconds truncated.
            object.put(JSONFields.START_DATE_TIME,     tripBO.getCarInfoStart().getDateInfo().getTime() / 1000); // ms to s
            // Mileage is rounded half-up to one decimal, e.g. 1234.55 becomes 1234.6.
            object.put(JSONFields.START_MILEAGE,       round(tripBO.getCarInfoStart().getMileage(), 1));
            object.put(JSONFields.START_POS_LATITUDE,  tripBO.getCarInfoStart().getLatitude());
            object.put(JSONFields.START_POS_LONGITUDE, tripBO.getCarInfoStart().getLongitude());
            object.put(JSONFields.START_POS_ADDRESS,   tripBO.getCarInfoStart().getAddress());

            object.put(JSONFields.END_DATE_TIME,       tripBO.getCarInfoEnd().getDateInfo().getTime()  / 1000); // ms to s
            object.put(JSONFields.END_MILEAGE,         round(tripBO.getCarInfoEnd().getMileage(), 1));
            object.put(JSONFields.END_POS_LATITUDE,    tripBO.getCarInfoEnd().getLatitude());
            object.put(JSONFields.END_POS_LONGITUDE,   tripBO.getCarInfoEnd().getLongitude());
            object.put(JSONFields.END_POS_ADDRESS,     tripBO.getCarInfoEnd().getAddress());

            object.put(JSONFields.DEST_POS_LATITUDE,   tripBO.getCarInfoEnd().getDestinationLatitude());
            object.put(JSONFields.DEST_POS_LONGITUDE,  tripBO.getCarInfoEnd().getDestinationLongitude());
            object.put(JSONFields.DEST_POS_ADDRESS,    tripBO.getCarInfoEnd().getDestinationAddress());

            object.put(JSONFields.DISTANCE,                tripBO.getDistance());
            object.put(JSONFields.CONSUMPTION,             tripBO.getConsumption());
            object.put(JSONFields.FUEL_AUTONOMY,           tripBO.getCarInfoEnd().getFuelAutonomy());
            object.put(JSONFields.FUEL_LEVEL,              tripBO.getCarInfoEnd().getFuelLevel());
            object.put(JSONFields.MAINTENANCE_DAYS,        tripBO.getCarInfoEnd().getNextMaintenanceDays());
            object.put(JSONFields.MAINTENANCE_DISTANCE,    tripBO.getCarInfoEnd().getNextMaintenanceDistance());
            object.put(JSONFields.MAINTENANCE_PASSED,      tripBO.getCarInfoEnd().isMaintenancePassed());

            // Both alert arrays are filtered from the full vehicle alert list, and one alert can
            // appear in several trips.
            object.put(JSONFields.ALERTS_ACTIVE,   alertsBOActiveToJSON(alertBOs, tripBO.getIdTrip(), tripBO.getCarInfoStart().getDateInfo().getTime()));
            object.put(JSONFields.ALERTS_RESOLVED, alertsBOResolvedToJSON(alertBOs, tripBO.getCarInfoStart().getDateInfo().getTime()));
        }

        return object;
    }

    /**
     * Get all active alerts for this tripID
     * @param alertBOs
     * List of AlertBOs
     * @param tripID
     * tripID
     * @param tripStartTime
     * Trip start time
     * @return JSONArray
     * return active alerts
     */
    private JSONArray alertsBOActiveToJSON(List<AlertBO> alertBOs, long tripID, long tripStartTime){
        // Json array to hold results
        JSONArray jsonArray = new JSONArray();
        for(AlertBO alertBO : alertBOs){
            // Alerts which are active in the time span for the trip
            if(alertBO.getIdTrip() == tripID // Alert reported during Trip
               ||                            // OR
                   (tripStartTime > alertBO.getDateAlert().getTime() // Alert reported before Trip
                   &&
                    ( alertBO.getDateResolved() == null  ||                                                  // Alert reported, not resolved
                       alertBO.getDateResolved().getTime() > tripStartTime) )) {                             // Alert reported before Trip start, resolved after Trip start
                JSONObject alertJSON = new JSONObject();
                try {
                    alertJSON.put(JSONFields.ALERT_CODE, alertBO.getCode());
                    jsonArray.put(alertJSON);
                } catch (JSONException e) {
                    LibLogger.get().e(getClass(), "alertsBOActiveToJSON", "Could not parse alerts active", e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Get all resolved alerts for this tripID
     * @param alertBOs
     * List of AlertBOs
     * @param tripStartTime
     * Trip start time
     * @return JSONArray
     * return resolved alerts
     */
    private JSONArray alertsBOResolvedToJSON(List<AlertBO> alertBOs, long tripStartTime){
        // Json array to hold results
        JSONArray jsonArray = new JSONArray();
        for(AlertBO alertBO : alertBOs){
            // Alerts which are resolved at trip start time
            if(alertBO.getDateResolved() != null &&
               alertBO.getDateResolved().getTime() == tripStartTime) {
                JSONObject alertJSON = new JSONObject();
                try {
                    alertJSON.put(JSONFields.ALERT_CODE, alertBO.getCode());
                    jsonArray.put(alertJSON);
                } catch (JSONException e) {
                    LibLogger.get().e(getClass(), "alertsBOResolvedToJSON", "Could not parse alerts active", e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Export JSON to file and return filename.
     * @param outputDir
     *            directory to export
     * @param jsonString
     *            json string to export
     * @return
     * return file name
     */
    private String exportJSONInCache(File outputDir, String jsonString) {
        String name = null;
        try {
            File outputFile = new File(outputDir, filename);
            // An existing file of the same name is kept and then overwritten by FileWriter, since
            // createNewFile leaves it untouched.
            outputFile.createNewFile();

            BufferedWriter br = new BufferedWriter(new FileWriter(outputFile));
            try {
                br.write(jsonString);
            } finally {
                br.close();
            }
            name = outputFile.getName();
        }
        catch (IOException e) {
            // On a write failure the method returns null, and the returned URI then ends in
            // "null".
            com.peldeto.loginfo.util.LibLogger.get().e(getClass(), "exportJSONInCache", "A error occured while writing the JSON File =>", e);
        }
        return name;
    }

    /**
     * Get cache directory and create folder if needed
     * @param context
     * Android context
     * @return File
     * return file directory
     */
    private File getCacheDir(Context context){
        File outputDir = new File(context.getCacheDir(), CACHE_DIR);
        // mkdir creates only the last folder, which is enough because the cache directory already
        // exists.
        if (!outputDir.exists()) {
            // This folder will be created during 1st load
            outputDir.mkdir();
        }
        else {
            // Clean old data before adding new one
            for (File file : outputDir.listFiles()) {
                // Every earlier export in this folder is removed, so only the latest file stays
                // reachable through the provider.
                file.delete();
            }
        }
        return outputDir;
    }

    /**
     * Rounding for number
     * @param d
     * desired number
     * @param decimalesCount
     * number of decimals to keep
     * @return BigDecimal
     * solved number
     */
    private BigDecimal round (float d, int decimalesCount) {

        // Going through Float.toString rounds the decimal shown for the float, e.g. 0.15f gives
        // "0.15" and becomes 0.2, where the exact binary value would round down.
        return new BigDecimal(Float.toString(d)).setScale(decimalesCount, BigDecimal.ROUND_HALF_UP);
    }


}
