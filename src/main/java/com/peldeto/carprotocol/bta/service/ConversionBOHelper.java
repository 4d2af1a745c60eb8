/*
 * Converts BTA REST mapping objects (trips, alerts, car status and positions) into the app's
 * business objects, with static methods that each build a new BO from one input and usually the
 * VIN. BTA timestamps are read as seconds since the epoch and go through one shared helper to
 * become Date values. Trips and locations are tagged with the source "BTA". No state is kept
 * between calls.
 */
package com.peldeto.carprotocol.bta.service;

import android.text.TextUtils;

import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip;
import com.peldeto.carprotocol.bta.rest.mapping.Position;
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper class to map Services BTA BO with MyM BO
 */
final class ConversionBOHelper
{
	private ConversionBOHelper(){}

	/**
	 * The input is in seconds and Date wants milliseconds, so 90 becomes 90000 ms after the epoch.
	 * The multiplication is done in long arithmetic.
	 */
	private static Date fromTimestamp(long timestamp) {
		return new Date(timestamp * 1000);
	}

	/**
	 * Builds a trip from its start and end readings. The length is the end timestamp minus the
	 * start timestamp in seconds, so 3600 to 5400 gives 1800. The distance is end mileage minus
	 * start mileage, and each end of the trip gets its own CarInfoBO.
	 */
	public static TripBO toTripBO(String vin, TripInfo tripInfo) {
		TripBO trip = new TripBO();
		// The trip id arrives as a string. A non-numeric id throws NumberFormatException to the
		// caller, because nothing here catches it.
		trip.setIdTrip(Long.parseLong(tripInfo.getId()));
		trip.setCarID(vin);
		trip.setConsumption(tripInfo.getConsumption());
		trip.setLength(tripInfo.getEndDate() - tripInfo.getStartDate());
		trip.setDistance(tripInfo.getEndMileage() - tripInfo.getStartMileage());

		CarInfoBO startCarInfoBO = new CarInfoBO();
		CarInfoBO endCarInfoBO = new CarInfoBO();

		startCarInfoBO.setDateInfo(fromTimestamp(tripInfo.getStartDate()));
		startCarInfoBO.setMileage((long)tripInfo.getStartMileage());
		startCarInfoBO.setAddress(tripInfo.getStartAddress());
		startCarInfoBO.setLatitude(tripInfo.getStartLatitude());
		startCarInfoBO.setLongitude(tripInfo.getStartLongitude());
		startCarInfoBO.setAddress(tripInfo.getStartAddress());
		trip.setCarInfoStart(startCarInfoBO);

		endCarInfoBO.setDateInfo(fromTimestamp(tripInfo.getEndDate()));
		endCarInfoBO.setMileage((long)tripInfo.getEndMileage());
		endCarInfoBO.setAddress(tripInfo.getEndAddress());
		endCarInfoBO.setLatitude(tripInfo.getEndLatitude());
		endCarInfoBO.setLongitude(tripInfo.getEndLongitude());
		endCarInfoBO.setAddress(tripInfo.getEndAddress());
        // Fuel autonomy, fuel level and destination are set only on the end reading. The start
        // reading leaves them unset.
        endCarInfoBO.setFuelAutonomy(tripInfo.getFuelAutonomy());
        endCarInfoBO.setFuelLevel(tripInfo.getFuelLevel());
		endCarInfoBO.setDestinationAddress(tripInfo.getDestAddress());
		endCarInfoBO.setDestinationLatitude(tripInfo.getEndLatitude());
		endCarInfoBO.setDestinationLongitude(tripInfo.getEndLongitude());
		trip.setCarInfoEnd(endCarInfoBO);

		trip.setSource("BTA");
		// An untrusted trip keeps all its other values, but its distance is overwritten with -1.
		if(!tripInfo.isTrusted()) {
			trip.setDistance(-1);
		}
		return trip;
	}

	public static AlertBO toAlertBO(AlertBTAInformation.AlertBTA alertBta, String vin) {
		AlertBO alert = new AlertBO();
		alert.setCarID(vin);
		alert.setCode(alertBta.getId());
		// When the title is null or empty, the alert id is used as the text instead.
		if (!TextUtils.isEmpty(alertBta.getTitle()))
			alert.setText(alertBta.getTitle());
		else
			alert.setText(alertBta.getId());
		// The regex matches a literal backslash followed by n, so escaped newlines in the
		// description become real line breaks. A null or empty description leaves the field unset.
		if (!TextUtils.isEmpty(alertBta.getDescription()))
			alert.setDescription(alertBta.getDescription().replaceAll("\\\\n", "\n"));
		alert.setSeverity(alertBta.getSeverity());
		alert.setDateAlert(fromTimestamp(alertBta.getTimeStampBegin()));
		return alert;
	}

	public static CarInfoBO toCarInfoBO(BTAInformation btaInformation, String vin) {
		CarInfoBO carInfo = new CarInfoBO();
		carInfo.setCarID(vin);
		carInfo.setMileage(btaInformation.getTotalMileage());
		carInfo.setFuelLevel(btaInformation.getFuelLevel());
		carInfo.setFuelAutonomy(btaInformation.getResidualAutonomy());
		carInfo.setDateInfo(fromTimestamp(btaInformation.getLastUpdate()));
		return carInfo;
	}

	public static LocationBO toLocationBO(Position btaPosition) {
		LocationBO locationBO = new LocationBO();
		locationBO.setDate(fromTimestamp(btaPosition.getTimestamp()));
		// Without coordinates, the location carries only its date and source, and latitude and
		// longitude keep their defaults.
		if (btaPosition.getCoordinates() != null) {
			locationBO.setLatitude(btaPosition.getCoordinates().getLatitude());
			locationBO.setLongitude(btaPosition.getCoordinates().getLongitude());
		}
		locationBO.setSource("BTA");
		return locationBO;
	}

	/**
	 * Creates one TripPositionBO per position, each with the trip's VIN and numeric id. Any
	 * exception is logged and the list built so far is returned. This covers a null position list
	 * or a null position, and an id that is not numeric fails on the first position, which gives
	 * an empty list.
	 */
	public static List<TripPositionBO> toTripPositionsBO(BTAPositionTrip btaPositionTrip) {
		List<TripPositionBO> positionTrips = new ArrayList<>();
        try {
			for (Position position : btaPositionTrip.getPositions()) {
			    TripPositionBO trip = new TripPositionBO();
			    trip.setVin(btaPositionTrip.getVin());
			    trip.setIdTrip(Long.parseLong(btaPositionTrip.getId()));
                if(position.getCoordinates() != null)
				{
                    trip.setLatitude(position.getCoordinates().getLatitude());
                    trip.setLongitude(position.getCoordinates().getLongitude());
				}
			    // Every position gets its own timestamp.
			    trip.setDate(position.getTimestamp());
				positionTrips.add(trip);
			}
        }
        catch (Exception e)
        {
            Logger.get().e(ConversionBOHelper.class, " ", "toTripPositionsBO", e.toString());
        }
		return positionTrips;
	}
}
