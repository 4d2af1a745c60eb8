package com.peldeto.carprotocol.smartapps.export;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolTripsImportedEvent;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.Trip;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Import tool for JSON formatted trips
 * It extracts only VIN - defined trips
 * 
 */
public class TripsJSONImporter {

	private final Context context;
	private String jsonAsString;
	private TripDAO tripDAO;
	private VehicleConfigDAO vehicleConfigDAO;
	private AlertDAO alertDAO;

	private int tripCount;

	public TripsJSONImporter(Context appContext) {
		// Keeps only the application context, so the importer never holds on to an Activity that
		// the caller passes in.
		this.context = appContext.getApplicationContext();
		vehicleConfigDAO = new VehicleConfigDAO(this.context);
		tripDAO = new TripDAO(this.context);
		alertDAO = new AlertDAO(this.context);
	}

	/**
	 * Convenience method allowing to convert a time expressed in Java epoch format for a time zone to the same date in
	 * GMT.
	 * 
	 * @param dateInMilliSecWithNoTimezone
	 * @return date as long but in GMT format.
	 */
	public static long getRealGMTDateInMs(long dateInMilliSecWithNoTimezone) {
		Calendar dateForGiventimeZone = Calendar.getInstance();
		dateForGiventimeZone.setTimeInMillis(dateInMilliSecWithNoTimezone);
		// The offset is that of the device's default time zone at this instant, DST included. For
		// example, at UTC+1 in summer, 3600000 + 3600000 = 7200000 ms, so a local 10:00 read as
		// epoch becomes 08:00.
		long offsetIngMs = dateForGiventimeZone.get(Calendar.ZONE_OFFSET) + dateForGiventimeZone.get(Calendar.DST_OFFSET);
		return dateInMilliSecWithNoTimezone - offsetIngMs;
	}

	/**
	 * Import trips data from an external JSON file.
	 * 
	 * @param selectedCarVIN
	 *            VIN used for cars whose VIN is empty in the file.
	 * @param inFileURI
	 *            URI of the external file to import data from.
	 */
	public void importFile(Context appContext, String selectedCarVIN, Uri inFileURI) {
		// Each call starts a fresh count. The count is reported through
		// CarProtocolTripsImportedEvent, and -1 there means failure.
		this.tripCount = 0;
		InputStream is = null;
		try {
			is = appContext.getContentResolver().openInputStream(inFileURI);
			parseFile(selectedCarVIN, inFileURI, is);

		} catch (FileNotFoundException e) {
			LibLogger.getOnServer().e(getClass(), "importFile", "Error opening file URI : %s", e.getMessage());
			EventBus.getDefault().post(new CarProtocolTripsImportedEvent(-1));
		}
	}

	// Reads and parses the stream in the background, then posts the number of imported trips.
	private void parseFile(String selectedCarVIN, Uri inFileURI, final InputStream is) {
		try {
			// If the stream is null or reports no available bytes, nothing is parsed and a zero
			// count is posted.
			if (is != null && is.available() > 0) {
				LibLogger.getOnServer().i(getClass(), "importFile", "Starting trips imports from file =" + inFileURI.toString());

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread. The stream is read and closed here, not by the
						// caller.
						jsonAsString = readFile(is);
						parseJSON(selectedCarVIN, false);
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);

						// Posted on the main thread after parsing, with the total count of all
						// cars' batch inserts. A failure was already posted by parseJSON.
						if (tripCount != -1) {
							EventBus.getDefault().post(new CarProtocolTripsImportedEvent(tripCount));
						}
						LibLogger.getOnServer().i(getClass(), "importFile", "Trips export finished ");
					}
				}.execute();

			} else {
				if (is != null) {
					is.close();
				}
				EventBus.getDefault().post(new CarProtocolTripsImportedEvent(0));
			}
		} catch (IOException e) {
			LibLogger.getOnServer().e(getClass(), "importFile", "Error reading file with URI : %s", e.getMessage());
			try {
				is.close();
			} catch (IOException ignored) {
			}
			EventBus.getDefault().post(new CarProtocolTripsImportedEvent(-1));
		}
	}

	/**
	 * Import trips data synchronously.
	 * 
	 * @param selectedCarVIN
	 *            VIN used for cars whose VIN is empty in the content.
	 * @param jsonString
	 *            JSON content to be imported.
	 * @return the total of trips imported.
	 */
	public int importFile(String selectedCarVIN, String jsonString, boolean useDeviceTimeZone) {

		this.tripCount = 0;
		// The synchronous variant parses on the caller's thread, so it must not be called from the
		// UI thread with large content.
		this.jsonAsString = jsonString;
		parseJSON(selectedCarVIN, useDeviceTimeZone);
		return this.tripCount;
	}

	/**
	 * Trips data are embedded in a "cars" JSON array structure. It is then of primary importance to keep the VIN consistent
	 * between all trips of a file.
	 * 
	 * @param currentCarVIN
	 *            the VIN used for cars whose VIN is empty.
	 */
	private void parseJSON(final String currentCarVIN, final boolean useDeviceTimeZone) {

		String vin;
		JSONArray tripsArray;
		try {
			// Getting top level "cars" JSONArray
			JSONArray carsJSON = new JSONArray(this.jsonAsString);

			// Iterating through "cars"
			for (int i = 0; i < carsJSON.length(); i++) {
				JSONObject carObject = carsJSON.getJSONObject(i);
				vin = carObject.getString("vin");
				// A car with an empty VIN in the file borrows the selected car's VIN. If both are
				// empty, the car and its trips are skipped.
				if (TextUtils.isEmpty(vin) && !TextUtils.isEmpty(currentCarVIN)) {
					vin = currentCarVIN;
				}
				if (!TextUtils.isEmpty(vin)) {
					tripsArray = carObject.getJSONArray("trips");
					extractTrips(vin, tripsArray, useDeviceTimeZone);
				}
			}
		} catch (Exception e) {
			LibLogger.getOnServer().e(getClass(), "parseJSON", "Error : %s", e.getMessage());
			// Any parse error aborts the rest of the file, and the count becomes -1.
			this.tripCount = -1;
			EventBus.getDefault().post(new CarProtocolTripsImportedEvent(tripCount));
		}

	}

	private void extractTrips(final String vin, final JSONArray tripsArray, final boolean useDeviceTimeZone) {

		if (TextUtils.isEmpty(vin)) {
			throw new IllegalArgumentException("VIN must not be null !!");
		}
		if (tripsArray != null) {
			LibLogger.getOnServer().d(getClass(), "extractTrips", "starting importing trips for VIN = " + vin);
			JSONObject tripObj;
			List<Trip> tripToInsert = new ArrayList<Trip>();
			for (int j = 0; j < tripsArray.length(); j++) {
				try {
					tripObj = tripsArray.getJSONObject(j);
					if (tripObj != null) {
						Trip trip = parseTrip(vin, tripObj);
						
						JSONArray resolvedAlertsJSON = tripObj.optJSONArray("alertsResolved");
						JSONArray activeAlertsJSON = tripObj.optJSONArray("alertsActive");

						List<AlertBO> activeAlertBOs = null;
						// The stored active alerts are fetched only when the trip carries alert
						// arrays. Each parse method only searches this list when its own array is
						// present, so the list is never null there.
						if (activeAlertsJSON != null || resolvedAlertsJSON != null) {
							activeAlertBOs = alertDAO.getAllActiveAlerts(vin);
						}
						
						// Active alerts are handled before resolved ones. Both compare against the
						// list fetched before this trip's inserts, so an alert inserted here is
						// not found by the resolved pass.
						parseActiveAlerts(vin, trip, activeAlertsJSON, activeAlertBOs);
						parseResolvedAlerts(trip, resolvedAlertsJSON, activeAlertBOs);
						
						// The time zone shift happens after the alerts are dated, so alert dates
						// keep the unshifted start time.
						if (useDeviceTimeZone) {
							trip.setStartDateTime(getRealGMTDateInMs(trip.getStartDateTime()));
							trip.setEndDateTime(getRealGMTDateInMs(trip.getEndDateTime()));
						}

						tripToInsert.add(trip);
					}
				} catch (Exception e) {
					LibLogger.getOnServer().e(getClass(), "extractTrips", "An unexpected error occured for a trip =>", e);
				}
			}
			this.tripCount += tripDAO.bulkInsertTrips(tripToInsert);
			if (!tripToInsert.isEmpty()) {
				// The single-trip event carries only the first trip's number. The list event that
				// follows carries all of them in file order.
				EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripToInsert.get(0).getTripNumber()));
				ArrayList<Long> l = new ArrayList<Long>();
				for (Trip trip : tripToInsert) {
					l.add((long) trip.getTripNumber());
				}
				EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, l));
			}
			LibLogger.getOnServer().d(getClass(), "extractTrips", "finished importing trips.");
		}
	}

	@NonNull
	private Trip parseTrip(final String vin, final JSONObject tripObj) throws JSONException, ObjectAlreadyExistsException {

		Trip trip = new Trip();
		// A missing or non-integer "id" throws, so that trip is skipped.
		trip.setTripNumber(tripObj.getInt("id"));
		trip.setVin(vin);

		if (tripObj.has("startPosLatitude") && tripObj.has("startPosLongitude")) {
			trip.setStartPositionLatitude(Float.valueOf(tripObj.optString("startPosLatitude")));
			trip.setStartPositionLongitude(Float.valueOf(tripObj.optString("startPosLongitude")));
		}

		if (tripObj.has("endPosLatitude") && tripObj.has("endPosLongitude")) {
			trip.setEndPositionLatitude(Float.valueOf(tripObj.optString("endPosLatitude")));
			trip.setEndPositionLongitude(Float.valueOf(tripObj.optString("endPosLongitude")));
			trip.setEndPositionAddressText(tripObj.optString("endPosAddress"));
		}
		
		if(tripObj.has("destLatitude") && tripObj.has("destLongitude")){
			trip.setDestinationPositionLatitude(Float.valueOf(tripObj.optString("destLatitude")));
			trip.setDestinationPositionLongitude(Float.valueOf(tripObj.optString("destLongitude")));
		}else{
			// -1 marks "no destination", as it does for the address length.
			trip.setDestinationPositionLatitude(-1);
			trip.setDestinationPositionLongitude(-1);
		}
		
		if (tripObj.has("destAddress")) {
			trip.setDestinationAddressText(tripObj.getString("destAddress"));
			// A destination address in any trip registers the VIN and enables the destination
			// feature for that vehicle.
			vehicleConfigDAO.insertVin(vin);
			VehicleConfigBO vehicle = new VehicleConfigBO(vin, (short) 0, false);
			vehicle.setDestinationFeatureAvailable(true);
			vehicleConfigDAO.updateRegisteredVehicle(vehicle);
			
		} else {
			trip.setDestinationPositionAddressTextLength(-1);
			trip.setDestinationAddressText(null);
		}

		// timestamps in JSON are in seconds, need to convert to ms.
		trip.setStartDateTime(tripObj.optLong("startDateTime") * 1000L);
		trip.setEndDateTime(tripObj.optLong("endDateTime") * 1000L);
		// Derived from the ms values, for example 1800000 - 1500000 = 300000 ms.
		trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
		
		// -1 marks a missing mileage, and the same holds for the optional fields below.
		trip.setStartMileage((float) tripObj.optDouble("startMileage", -1d));
		trip.setEndMileAge((float) tripObj.optDouble("endMileage", -1d));
		if(tripObj.has("distance")){
			trip.setDistance(Float.valueOf(tripObj.getString("distance")));
		}else{
			// Without "distance", this is the end mileage minus the start mileage, for example
			// 1250.5 - 1200.0 = 50.5. If both mileages are missing, it gives -1 - -1 = 0.
			trip.setDistance(trip.getEndMileAge() - trip.getStartMileage());
		}
		
		trip.setTripFuelConsumption((float) tripObj.optDouble("consumption", -1d));

		trip.setDaysUntilNextMaintenance(tripObj.optInt("maintenanceDays", -1));
		trip.setFuelAutonomy((short) tripObj.optInt("fuelAutonomy", -1));
		trip.setFuelLevel((short) tripObj.optInt("fuelLevel", -1));
		trip.setDistanceToNextMaintenance(tripObj.optInt("maintenanceDistance", -1));
		return trip;
	}

	private void parseResolvedAlerts(Trip trip, JSONArray resolvedAlertsJSON, List<AlertBO> activeAlertBOs) throws JSONException {
		
		AlertBO existingAlert;
		AlertBO updatedAlert;
		JSONObject alertJSONObject;
		String code;
		
		if (resolvedAlertsJSON != null) {
			// Parsing resolved alerts
			for (int l = 0; l < resolvedAlertsJSON.length(); l++) {
				alertJSONObject = resolvedAlertsJSON.getJSONObject(l);

				// Getting the last exact alert marked as active matching the code (by changing its resolution date)
				code = alertJSONObject.getString("code");
				if (code != null) {
					existingAlert = getLastActiveAlert(activeAlertBOs, code);
					if (existingAlert != null) {
						// Resolution is dated at the start of the trip that reports it.
						existingAlert.setDateResolved(new Date(trip.getStartDateTime()));
						updatedAlert = alertDAO.updateAlert(existingAlert);
						if (updatedAlert != null) {
							LibLogger.getOnServer().d(getClass(), "", "alert resolved =>" + updatedAlert.toString());
						}
					}
				}
			}
		}
	}

	private void parseActiveAlerts(final String vin, Trip trip, final JSONArray activeAlertsJSON, final List<AlertBO> activeAlertBOs) throws JSONException {
		
		String code;
		AlertBO alert;
		JSONObject alertJSONObject;
		if (activeAlertsJSON != null) {

			// Parsing active alerts
			// No exact alert is present, creating a new one.
			for (int j = 0; j < activeAlertsJSON.length(); j++) {
				alert = new AlertBO();
				alertJSONObject = activeAlertsJSON.getJSONObject(j);
				code = alertJSONObject.getString("code");
				// A new alert is stored only if no active alert with the same code already exists
				// for this VIN.
				if (code != null && getLastActiveAlert(activeAlertBOs, code) == null) {
					alert.setCode(code);
					alert.setVin(vin);
					alert.setIdTrip(trip.getTripNumber());

					alert.setDateAlert(new Date(trip.getStartDateTime()));
					alertDAO.insertAlert(alert);
				}
			}
		}
	}
	
	private AlertBO getLastActiveAlert(final List<AlertBO> alertBOs, final String alertCode){
		
		AlertBO result = null;
		for(AlertBO alertBO : alertBOs){
			// Returns the first entry with the code, in the order the DAO returned them.
			if(alertBO.getCode().equals(alertCode)){
				result = alertBO;
				break;
			}
		}
		return result;
	}

	// Read the whole content of the stream as a UTF-8 string.
	private String readFile(InputStream is) {
		byte[] buffer;
		int size;
		String tripAsString = null;
		try {

			// The whole content is read in chunks until the end of the stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			buffer = new byte[8192];
			while ((size = is.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			if (out.size() <= 0) {
				LibLogger.getOnServer().e(getClass(), "readFile", "Could not read file");
			}
			is.close();
			// Convert the content into a string.
			tripAsString = out.toString("UTF-8");

		} catch (IOException e) {
			LibLogger.getOnServer().e(getClass(), "readFile", "An error occured =>", e);
		}
		return tripAsString;
	}
}
