/*
 * Turns a received trip message into a stored trip record and reconciles the message's alert bit
 * field with the vehicle's active alerts in the database. insertTrip maps the message through
 * tripMessageToTrip, marks the vehicle's destination feature when destination data is present, and
 * then inserts the trip. extractAlerts walks every bit of the alert bytes against one read of the
 * active alerts, inserting new alerts, stamping resolved ones and posting EventBus events. Both
 * paths date their records with getRealGMTDateInMs. Invalid raw readings are mapped to -1, or to
 * Float.MAX_VALUE for coordinates.
 */
package com.peldeto.mmx.car.protocol.smartapps.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolAlertResolvedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripMessageProcessService
{
	private Context context;
	private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private VehicleConfigDAO vehicleConfigDAO;

	public TripMessageProcessService(Context context)
	{
		// All three DAOs are built on the application context, not the caller's context.
		this.context = context.getApplicationContext();
		tripDAO = new TripDAO(this.context);
        alertDAO = new AlertDAO(this.context);
        vehicleConfigDAO = new VehicleConfigDAO(this.context);

	}

	/**
	 * Insert base data of a trip into database
	 * 
	 * @param tripMessage
	 * @param vin
	 * @return
	 * @throws ObjectAlreadyExistsException
	 */
	public long insertTrip(String vin, TripMessage tripMessage) throws ObjectAlreadyExistsException
	{
		// Stays -1 when the DAO reports a negative row ID, so callers can tell a failed insert
		// apart.
		long tripID = -1L;
		Trip trip;
		long rowID;

		trip = tripMessageToTrip(tripMessage);
		trip.setVin(vin);

        //Enable destination feature for this vehicle
        if (trip.getDestinationAddressText() != null ||
                GeoUtils.isValidCoordinates(trip.getDestinationPositionLatitude(),
                        trip.getDestinationPositionLongitude())){
            // A missing vehicle record is only logged here, and the trip is still inserted
            // afterwards.
            try {
                VehicleConfigBO vehicleConfigBO = vehicleConfigDAO.getRegisteredVehicle(vin);
                vehicleConfigBO.setDestinationFeatureAvailable(true);
                vehicleConfigDAO.updateRegisteredVehicle(vehicleConfigBO);

            } catch (ObjectNotFoundException e) {
                Logger.get()
                        .e(this.getClass(),
                                "SMARTAPPALTRAN",
                                "insertTrip", "Could not set DESTINATION_FEATURE_AVAILABLE flag to true for vehicle = " + vin, e);
            }
        }

        rowID = tripDAO.insertTrip(trip);
		if (rowID >= 0)
		{
			// The returned ID is the trip number carried in the message, not the database row ID.
			tripID = trip.getTripNumber();
		}

		return tripID;
	}

	/**
	 * Returns a Trip object filled with the information contained in the received TripMessage object.
     *
	 * @param tripMessage The TripMessage object to convert

	 * @return Trip object
	 */
	private Trip tripMessageToTrip(TripMessage tripMessage)
	{

		Trip trip;

		trip = new Trip();

		trip.setTripNumber(tripMessage.getUnsignedTripNumber());
		trip.setStartDateTime( getRealGMTDateInMs(tripMessage.getStartDateTime()));

        long tripFuelConsumptionLiters = tripMessage.getTripFuelConsumptionConverted();

        // Example: 2,500,000 microlitres becomes 2.5 litres; the -1 marker is kept as -1.0f
        // instead of being divided.
        float tripFuelConsumptionFloat = tripFuelConsumptionLiters != -1L ?
                tripFuelConsumptionLiters/1000000.f : -1.0f; //Cast from microlitres to litres after checking invalid value
		trip.setTripFuelConsumption(tripFuelConsumptionFloat);

        int startMileage = tripMessage.getUnsignedStartMileage();
        // The raw mileage is in tenths, so 12345 becomes 1234.5.
        float startMileageFloat = startMileage != -1 ?
                startMileage/10.f : -1.0f; //Cast from integer to float after checking invalid value
        trip.setStartMileage(startMileageFloat);

		trip.setStartPositionPQI((short)tripMessage.getStartPositionPQI());
		trip.setStartPositionLongitude(getConvertedCoordinate(tripMessage.getStartPositionLongitude()));
		trip.setStartPositionLatitude(getConvertedCoordinate(tripMessage.getStartPositionLatitude()));
		trip.setStartPositionAltitude(tripMessage.getStartPositionAltitude());
		trip.setEndDateTime(getRealGMTDateInMs(tripMessage.getEndDateTime()));

        int endMileage = tripMessage.getUnsignedEndMileage();
        trip.setEndMileAge(endMileage != -1 ? endMileage/10.f : -1.0f);

		// If either date is invalid, the time difference is computed from the sentinel
		// values anyway. If either mileage is invalid, the distance is stored as -1.
		trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
		// Both readings must be valid before subtracting. For example, 1250.0 - 1234.5 gives 15.5;
		// otherwise the distance is -1.
		trip.setDistance(trip.getEndMileAge() != -1.0f && trip.getStartMileage() != -1.0f ?
                trip.getEndMileAge() - trip.getStartMileage() : -1.0f);
		trip.setEndPositionPQI((short)tripMessage.getEndPositionPQI());
		trip.setEndPositionLongitude(getConvertedCoordinate(tripMessage.getEndPositionLongitude()));
		trip.setEndPositionLatitude(getConvertedCoordinate(tripMessage.getEndPositionLatitude()));
		trip.setEndPositionAltitude(tripMessage.getEndPositionAltitude());
		trip.setDestinationPositionLongitude(getConvertedCoordinate(tripMessage.getDestinationPositionLongitude()));
		trip.setDestinationPositionLatitude(getConvertedCoordinate(tripMessage.getDestinationPositionLatitude()));
		trip.setDestinationPositionAddressTextLength(tripMessage.getDestinationAddrTextLength());

		//if destination address is present, build the destination address text
		if(tripMessage.getDestinationAddrTextLength() > 0){
            // Text is set only when the length is positive, so it stays null otherwise, and
            // insertTrip's null check depends on that.
            trip.setDestinationAddressText(new String(tripMessage.getDestinationAddrText()
			));
		}


		trip.setDistanceToNextMaintenance( tripMessage.getUnsignedDistanceToNextMaintenance() != -1 ?
                tripMessage.getUnsignedDistanceToNextMaintenance() : -1);


        long daysUntilNextMaintenance = tripMessage.getUnsignedDaysUntilNextMaintenance();
		// 65535 is treated as unavailable and stored as -1; other values fit an int unchanged.
		trip.setDaysUntilNextMaintenance( daysUntilNextMaintenance != 65535 ?
                (int) daysUntilNextMaintenance : -1);

		if(tripMessage.getMaintenancePassed() == 1){
			trip.setMaintenancePassed(true);
		}else{
			trip.setMaintenancePassed(false);
		}


		// A raw fuel level of 255 is stored as -1.
		trip.setFuelLevel( tripMessage.getUnsignedFuelLevelConverted() != 255 ?
                tripMessage.getUnsignedFuelLevelConverted() : (short) -1);


		trip.setFuelAutonomy(tripMessage.getUnsignedFuelAutonomy() != 65535 ?
                tripMessage.getUnsignedFuelAutonomy() : (short) -1);

        short otherEnergyType = (short)tripMessage.getOtherEnergyType();
		trip.setOtherEnergyType(otherEnergyType);

		// The level is passed through with no invalid-value check, unlike the autonomy fields.
		trip.setOtherEnergyLevel(tripMessage.getUnsignedOtherEnergyLevel());

		trip.setOtherEnergyAutonomy(tripMessage.getUnsignedOtherEnergyAutonomy() != 65535 ?
                tripMessage.getUnsignedOtherEnergyAutonomy() : (short) -1);

        Logger.get()
				.d(this.getClass(), "SMARTAPPALTRAN", "tripMessageToTrip", "Trip to insert =" + trip
						.toString());

        return trip;
	}

    /**
     * Extracts active alerts form database and build an Alert object for each new active alert detected and sent Alert event for each resolved Alert
     * @param carId unique identifier of the vehicle
     * @param tripMessage TripMesage object representing a received trip
     * @return the number of extracted active alerts
     */
    public int extractAlerts(String carId, TripMessage tripMessage){
        // Counts only alerts that the DAO confirms by returning a non-null result.
        int alertsNbres = 0;
        int idTrip = tripMessage.getUnsignedTripNumber();
        byte[] alerts = tripMessage.getMiscIndicatorsAndAlerts();
        long tripStartDateInMs =  getRealGMTDateInMs(tripMessage.getStartDateTime());
        int bitNumber = 0;
        long alertCode = 0;
        int alertsLen = alerts.length;
        AlertBO newAlert, oldAlert;
        List<AlertBO> listOfAN = new ArrayList<>();
        // This list is read once before the loop and is never refreshed, so every bit is matched
        // against this snapshot.
        List<AlertBO> oldUnresolvedAlerts = alertDAO.getAllActiveAlerts(carId);

        for(int i=0; i<alertsLen;i++){

            for(int j=0; j < 8;j++){
                //Each bit of the alerts bytes stands for one alert code
                bitNumber = (i*8)+j;

                // Bit j of byte i gives alert code i*8+j, counted from the least significant bit.
                // For example, byte 1 with value 0x04 sets bit 2, which gives code 10.
                if ((alerts[i] >> j & 1) != 0) {
                    // A set bit that already has an active alert is skipped, so the same alert is
                    // not inserted again on each trip.
                    if(getLastActiveAlert(oldUnresolvedAlerts,String.valueOf(bitNumber)) == null){

                        newAlert = new AlertBO();
                        newAlert.setCarID(carId);
                        newAlert.setIdTrip(idTrip);

                        alertCode = bitNumber;
                        newAlert.setCode(String.valueOf(alertCode));

                        // The alert is dated by the trip start, not by the time the message was
                        // processed.
                        newAlert.setDateAlert(new Date(tripStartDateInMs));
                        newAlert = alertDAO.insertAlert(newAlert);
                        if (newAlert != null) {
                            Logger.get()
                                    .d(this.getClass(),
                                            "SMARTAPPALTRAN",
                                            "", "active alert inserted =>" + newAlert.toString());
                            alertsNbres++;
                            listOfAN.add(newAlert);
                        }
                    }
                }else{
                    // A cleared bit resolves a matching active alert; a cleared bit with no active
                    // alert does nothing.
                    oldAlert = getLastActiveAlert(oldUnresolvedAlerts,String.valueOf(bitNumber));
                    if(oldAlert != null){

                        //update resolution date of corresponding alert
                        oldAlert.setDateResolved(new Date(tripStartDateInMs));
                        oldAlert = alertDAO.updateAlert(oldAlert);

                        if (oldAlert != null) {
                            Logger.get()
                                    .d(this.getClass(),
                                            "SMARTAPPALTRAN",
                                            "", "alert resolved =>" + oldAlert.toString());

                            // A resolved event is posted once for each alert, inside the loop,
                            // unlike new alerts, which are sent together in one event after the
                            // loop.
                            EventBus.getDefault().post(new CarProtocolAlertResolvedEvent(oldAlert));
                        }

                    }

                }
            }
        }

        //Send event for new alerts to "deliver" them
        if(alertsNbres>=1) EventBus.getDefault().post(new CarProtocolNewAlertsSuccessEvent(carId,listOfAN));

        return alertsNbres;

    }

    /**
     * Returns the last match in list order, or null when no alert has the code. Codes are compared
     * as decimal strings, such as "10".
     */
    private AlertBO getLastActiveAlert(List<AlertBO> alerts, String code){
        AlertBO lastOne=null;
        for (AlertBO alert : alerts) {

            if(alert.getCode().equals(code)) lastOne = alert;
        }
        return lastOne;
    }

	/**
	 * The message carries seconds. Subtracting the device's current zone and DST offsets gives
	 * UTC, e.g. 1000 s at UTC+1 -> 1,000,000 - 3,600,000 ms. The offsets are those in force at
	 * the trip date.
	 */
	public static long getRealGMTDateInMs(long tripMessageDateTime)
	{
		Calendar c;
		long realGMTDateTimeInMillis;

		c = Calendar.getInstance();
		// Moving the calendar to the trip's approximate UTC instant makes the DST lookup below use
		// the trip date rather than the current date.
		c.setTimeInMillis(tripMessageDateTime * 1000 - c.get(Calendar.ZONE_OFFSET));

		realGMTDateTimeInMillis = tripMessageDateTime * 1000;
		// Example: 1000 s during summer time at UTC+1 gives 1,000,000 - (3,600,000 + 3,600,000) =
		// -6,200,000 ms.
		realGMTDateTimeInMillis -= c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET);

		return realGMTDateTimeInMillis;
	}

	private static float getConvertedCoordinate(int coordinate){
		// Example: 4,850,000 becomes 48.5 degrees; -1 becomes Float.MAX_VALUE.
		return coordinate == -1 ? Float.MAX_VALUE :  coordinate / 100000.f  ;
	}
}
