package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolAlertResolvedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.Trip;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Manages insertion of trip messages into db. 
 * <ul>
 *  <li>{@link #insertTrip(String, TripMessage)}</li>
 *  <li>{@link #extractAlerts(String, TripMessage)}</li>
 * </ul> 
 */
public class TripMessageProcessService {

	private TripDAO tripDAO;
	private Context context;
	private AlertDAO alertDAO;
	private VehicleConfigDAO vehicleConfigDAO;

	/**
	 * Constructor
	 * @param ctx the context
	 */
	public TripMessageProcessService(Context ctx) {
		// The application context is kept instead of the caller's so the DAOs built below can
		// outlive an activity passed in.
		this.context = ctx.getApplicationContext();
		this.tripDAO = new TripDAO(context);
		this.alertDAO = new AlertDAO(context);
		this.vehicleConfigDAO = new VehicleConfigDAO(context);
	}

	/**
	 * Converts SMEG coordinates (which are longs) into float
	 * 
	 * @param smegCoordinate the value of a SMEG coordinate
	 * @return the converted value
	 */
	private static float getConvertedCoordinate(int smegCoordinate) {
		// A raw value of -1 marks an unknown coordinate and becomes Float.MAX_VALUE, which fails
		// GeoUtils range checks; otherwise the value is in 1/100000 degree, e.g. 4885661 gives
		// 48.85661.
		return (smegCoordinate == -1) ? Float.MAX_VALUE : smegCoordinate / 100000f;
	}

	/**
	 * Returns the UTC date in millisecond (given a local time SMEG date in
	 * second)
	 * 
	 * @param smegDateInSec
	 * @return date in millisecond
	 */
	public static long getRealGMTDateInMs(long smegDateInSec) {
		Calendar calendar = Calendar.getInstance();
		// Zone and daylight offsets are those in force at the trip date.
		calendar.setTimeInMillis(smegDateInSec * 1000 - calendar.get(Calendar.ZONE_OFFSET));
		long offsetFromGMTInMs = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
		// The SMEG date is local seconds; e.g. 1000 s with a +1 h offset gives 1000000 - 3600000 =
		// -2600000 ms.
		return (smegDateInSec * 1000) - offsetFromGMTInMs;
	}

	/**
	 * Insert a trip. Must not be needed be used directly by client.
	 * 
	 * @param vin the VIN
	 * @param rawTrip
	 *            the raw byte[] containing the trip data
	 * @return
	 *            the trip number if insertion is ok and -1 if insertion fails
	 * @throws ObjectAlreadyExistsException 
	 */
	public long insertTrip(String vin, TripMessage rawTrip) throws ObjectAlreadyExistsException {
		Trip trip = tripMessageToTrip(rawTrip);
		trip.setVin(vin);
		
		// Flag the vehicle as supporting the destination feature when the trip has a destination
		if((trip.getDestinationAddressText() != null) || GeoUtils.isValidCoordinates(trip.getDestinationPositionLatitude(), trip.getDestinationPositionLongitude())) {
			try {
				VehicleConfigBO vehicle = vehicleConfigDAO.getRegisteredVehicle(vin);
				vehicle.setDestinationFeatureAvailable(true);
				vehicleConfigDAO.updateRegisteredVehicle(vehicle);
			} catch (ObjectNotFoundException e) {
				// A missing vehicle only skips the flag; the trip is still inserted below.
				LibLogger.getOnServer().e(getClass(), "insertTrip", "Could not set DESTINATION_FEATURE_AVAILABLE flag to true for vehicle = " + vin, e);
			}
		}
		
		// A negative DAO result is reported as -1, so callers cannot tell it from a trip number.
		return (tripDAO.insertTrip(trip) >= 0) ? trip.getTripNumber() : -1; 
	}

	/**
	 * Converts a TripMessage into a Trip (DAO style)
	 * 
	 * @param rawTrip
	 *            the TripMessage
	 * @return the Trip
	 */
	private Trip tripMessageToTrip(TripMessage rawTrip) {
		Trip trip = new Trip();

		trip.setTripNumber(rawTrip.getUnsignedTripNumber());
		trip.setStartDateTime(getRealGMTDateInMs(rawTrip.getStartDateTime()));
		// -1 means unavailable and is kept as -1; otherwise the raw value is divided by 1000000,
		// e.g. 2500000 gives 2.5.
		trip.setTripFuelConsumption(
			(rawTrip.getTripFuelConsumptionConverted() != -1)
				? (rawTrip.getTripFuelConsumptionConverted()) / 1000000.0f
				: -1f);
		// Mileage is in tenths, e.g. 123456 gives 12345.6; -1 stays -1.
		trip.setStartMileage(
			(rawTrip.getUnsignedStartMileage() != -1)
				? (rawTrip.getUnsignedStartMileage()) / 10f
				: -1f);

		trip.setStartPositionPQI((short) rawTrip.getStartPositionPQI());
		trip.setStartPositionLongitude(getConvertedCoordinate(rawTrip.getStartPositionLongitude()));
		trip.setStartPositionLatitude(getConvertedCoordinate(rawTrip.getStartPositionLatitude()));
		trip.setStartPositionAltitude(rawTrip.getStartPositionAltitude());

		trip.setEndDateTime(getRealGMTDateInMs(rawTrip.getEndDateTime()));
		trip.setEndMileAge(
			(rawTrip.getUnsignedEndMileage() != -1)
				? (rawTrip.getUnsignedEndMileage()) / 10f
				: -1);
		// Travel time is taken from the already converted dates, so the timezone offset cancels
		// out.
		trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
		// If either mileage is unknown (-1), the distance is meaningless and is stored as
		// -1 (unavailable).
		trip.setDistance(
			(trip.getEndMileAge() != -1 && trip.getStartMileage() != -1)
				? trip.getEndMileAge() - trip.getStartMileage()
				: -1);
		trip.setEndPositionPQI((short) rawTrip.getEndPositionPQI());
		trip.setEndPositionLongitude(getConvertedCoordinate(rawTrip.getEndPositionLongitude()));
		trip.setEndPositionLatitude(getConvertedCoordinate(rawTrip.getEndPositionLatitude()));
		trip.setEndPositionAltitude(rawTrip.getEndPositionAltitude());

		trip.setDestinationPositionLongitude(getConvertedCoordinate(rawTrip.getDestinationPositionLongitude()));
		trip.setDestinationPositionLatitude(getConvertedCoordinate(rawTrip.getDestinationPositionLatitude()));
		trip.setDestinationPositionAddressTextLength(rawTrip.getDestinationAddrTextLength());
		// Text stays null when the length is 0, which insertTrip relies on when it tests for a
		// destination.
		if (rawTrip.getDestinationAddrTextLength() > 0) {
			trip.setDestinationAddressText(new String(rawTrip.getDestinationAddrText()));
		}

		trip.setDistanceToNextMaintenance(
			(rawTrip.getUnsignedDistanceToNextMaintenance() != -1)
				? rawTrip.getUnsignedDistanceToNextMaintenance()
				: -1);
		// 65535 is the unavailable marker for this 16-bit field and is stored as -1.
		trip.setDaysUntilNextMaintenance(
			(rawTrip.getUnsignedDaysUntilNextMaintenance() != 65535)
				? (int) rawTrip.getUnsignedDaysUntilNextMaintenance()
				: -1);
		if (rawTrip.getMaintenancePassed() == 1) {
			trip.setMaintenancePassed(true);
		} else {
			trip.setMaintenancePassed(false);
		}

		// 255 is the unavailable marker for the fuel level and is stored as -1.
		trip.setFuelLevel(
			(rawTrip.getUnsignedFuelLevelConverted() != 255)
				? rawTrip.getUnsignedFuelLevelConverted()
				: -1);
		trip.setFuelAutonomy(
			(rawTrip.getUnsignedFuelAutonomy() != 65535)
				? rawTrip.getUnsignedFuelAutonomy()
				: -1);

		trip.setOtherEnergyType((short) rawTrip.getOtherEnergyType());
		trip.setOtherEnergyLevel(rawTrip.getUnsignedOtherEnergyLevel());
		trip.setOtherEnergyAutonomy(
			(rawTrip.getUnsignedOtherEnergyAutonomy() != 65535)
				? rawTrip.getUnsignedOtherEnergyAutonomy()
				: -1);

		// This goes through getOnServer, which turns on server logging for the shared logger for
		// all later calls too.
		LibLogger.getOnServer().d(getClass(), "tripMessageToTrip", "Trip to insert =" + trip.toString());

		return trip;
	}

	/**
	 * Extracts the alert VDA (alerts from the TripMessage) and insert them into DB
	 * @param vin the VIN
	 * @param rawTripMsg the raw trip message
	 * @return the number of new alerts created in DB
	 */
	public int extractAlerts(String vin, TripMessage rawTripMsg) {

		int nbAlertCreated = 0;
		int tripNumber = rawTripMsg.getUnsignedTripNumber();
		byte[] alerts = rawTripMsg.getMiscIndicatorsAndAlerts();
		long tripStartDateTime = getRealGMTDateInMs(rawTripMsg.getStartDateTime());

		// Read alerts byte by byte
		int miscLength = alerts.length;
		// Active alerts are read once before the loop; alerts inserted during this call are not
		// added to the list, which is fine since each code is visited only once.
		List<AlertBO> activeAlerts = alertDAO.getAllActiveAlerts(vin);
		for (int i = 0; i < miscLength; i++) {
			for (int j = 0; j < 8; j++) {
				int currentJDAIdx = i * 8 + j;
				if (((alerts[i] >> j) & 1) != 0) {
					
					// check if the alert already exists and is not resolved
					AlertBO lastActiveAlert = getLastActiveAlert(activeAlerts, String.valueOf(currentJDAIdx));
					if (lastActiveAlert == null) {
						// alert is active but is not yet inserted
						AlertBO alertBO = new AlertBO();
						alertBO.setVin(vin);
						alertBO.setIdTrip(tripNumber);
						alertBO.setCode(String.valueOf(currentJDAIdx));
						// Both new and resolved alerts are dated with the trip start, not its end.
						alertBO.setDateAlert(new Date(tripStartDateTime));
						AlertBO alertInsertedBO = alertDAO.insertAlert(alertBO);
						if (alertInsertedBO != null) {
							LibLogger.get().d(getClass(), "", "active alert inserted =>" + alertInsertedBO.toString());
							nbAlertCreated++;
							
							// Post event 
							EventBus.getDefault().post(new CarProtocolNewAlertsSuccessEvent(vin, Collections.singletonList(alertInsertedBO)));
						}
					}
				} else {
					// check if alert must be resolved 
					AlertBO lastActiveAlert = getLastActiveAlert(activeAlerts, String.valueOf(currentJDAIdx));
					if (lastActiveAlert != null) {
						// alert must be resolved
						lastActiveAlert.setDateResolved(new Date(tripStartDateTime));
						AlertBO updatedAlert = alertDAO.updateAlert(lastActiveAlert);
						if (updatedAlert != null) {
							LibLogger.get().d(getClass(), "", "alert resolved =>" + updatedAlert.toString());
							
							// post RESOLVED alert
							EventBus.getDefault().post(new CarProtocolAlertResolvedEvent(lastActiveAlert));
						}
					}
				}
			}
		}
		
		return nbAlertCreated;
	}
	
	/**
	 * Gets the last active alert that matches the given JDA index
	 * 
	 * @param alertBOs
	 *            the list of alert that may be active
	 * @param jdaIdx
	 *            the alert code
	 * @return the last active alert for the JDA or <code>null</code> if not
	 *         found
	 */
	private AlertBO getLastActiveAlert(List<AlertBO> alertBOs, String jdaIdx) {
		// The last match in list order wins, so the result depends on the DAO's ordering when
		// several active alerts share a code.
		AlertBO res = null;
		for (AlertBO alert : alertBOs) {
			// A null code in the DAO list would throw here.
			if (alert.getCode().equals(jdaIdx)) {
				res = alert;
			}
		}
		return res;
	}
}
