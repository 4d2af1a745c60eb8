/*
 * Converts one trip entry of a nested key/value map into a Trip object and works out the trip's
 * alert list. mapFromHashMap looks the trip up by its key and drops it when its stored user id
 * differs from the caller's customer id. Otherwise it calls map to copy typed values into a new
 * Trip, then mapAlerts to turn a hex bitfield into new or resolved AlertBO records. map must run
 * first, because the alert ids and dates are read back from the Trip it fills. The typed getters
 * share one convention: a missing, null or wrongly typed value yields null, -1 or false, and map
 * skips the matching setter on those results, except for the boolean.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.mapper;

import android.text.TextUtils;
import android.util.Log;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.DateUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Has only static members and keeps no per-call state; the key strings below are the full dotted
 * names looked up in the inner trip map.
 */
public class TripMapper {

    /**
     * API map's key
     */
    private static String TRIP_CUSTOMER_ID = "technical.userID";
    private static String VEHICLE_DATA_DAYS_FOR_NEXT_MAINTENANCE = "CEA.VehicleData.Maintenance.DaysForNextMaintenance";
    private static String PRIVACY = "CEA.SmartApps.Privacy";
    /**
     * The TripStart and TripEnd GPS keys are read only inside map's privacy block, so they are
     * ignored unless the privacy value is 2.
     */
    private static String TRIP_START_GPS_NUMBER = "CEA.SmartApps.TripStart.GPS.Current.number";
    private static String TRIP_START_GPS_STREET = "CEA.SmartApps.TripStart.GPS.Current.street";
    private static String TRIP_START_GPS_INTERSECTION = "CEA.SmartApps.TripStart.GPS.Current.intersection";
    private static String TRIP_START_GPS_POSTAL_CODE = "CEA.SmartApps.TripStart.GPS.Current.postal_code";
    private static String TRIP_START_GPS_CITY = "CEA.SmartApps.TripStart.GPS.Current.city";
    private static String TRIP_START_GPS_COUNTRY = "CEA.SmartApps.TripStart.GPS.Current.country";
    private static String TRIP_START_GPS_ALTITUDE = "CEA.SmartApps.TripStart.GPS.Current.altitude";
    private static String TRIP_START_GPS_LATITUDE = "CEA.SmartApps.TripStart.GPS.Current.latitude";
    private static String TRIP_START_GPS_LONGITUDE = "CEA.SmartApps.TripStart.GPS.Current.longitude";
    private static String TRIP_START_GPS_QUALITY = "CEA.SmartApps.TripStart.GPS.Quality";
    private static String TRIP_END_GPS_ALTITUDE = "CEA.SmartApps.TripEnd.GPS.Current.altitude";
    private static String TRIP_END_GPS_LATITUDE = "CEA.SmartApps.TripEnd.GPS.Current.latitude";
    private static String TRIP_END_GPS_LONGITUDE = "CEA.SmartApps.TripEnd.GPS.Current.longitude";
    private static String TRIP_END_GPS_QUALITY = "CEA.SmartApps.TripEnd.GPS.Quality";
    private static String TRIP_END_GPS_NUMBER = "CEA.SmartApps.TripEnd.GPS.Current.number";
    private static String TRIP_END_GPS_STREET = "CEA.SmartApps.TripEnd.GPS.Current.street";
    private static String TRIP_END_GPS_INTERSECTION = "CEA.SmartApps.TripEnd.GPS.Current.intersection";
    private static String TRIP_END_GPS_POSTAL_CODE = "CEA.SmartApps.TripEnd.GPS.Current.postal_code";
    private static String TRIP_END_GPS_CITY = "CEA.SmartApps.TripEnd.GPS.Current.city";
    private static String TRIP_END_GPS_COUNTRY = "CEA.SmartApps.TripEnd.GPS.Current.country";
    private static String VEHICLE_DATA_KM_BEFORE_NEXT_MAINTENANCE = "CEA.VehicleData.Maintenance.KMBeforeNextMaintenance";
    private static String VEHICLE_DATA__FUEL_AUTONOMY = "CEA.VehicleData.Engine.FuelAutonomy";
    private static String VEHICLE_DATA_FUEL_LEVEL = "CEA.VehicleData.Maintenance.FuelLevel";
    private static String VEHICLE_DATA_MAINTENANCE_EXCEED = "CEA.VehicleData.Maintenance.MaintenanceExceed";
    private static String VEHICLE_DATA_OTHER_ENERGY_AUTONOMY = "CEA.VehicleData.Engine.OtherEnergyAutonomy";
    private static String VEHICLE_DATA_OTHER_ENERGY_LEVEL = "CEA.VehicleData.Engine.OtherEnergyLevel";
    private static String VEHICLE_DATA_OTHER_ENERGY_TYPE = "CEA.VehicleData.Engine.OtherEnergyType";
    /**
     * Holds the alert bitfield as a hex string, two characters per byte, which mapAlerts decodes.
     */
    protected static String VEHICLE_DATA_MISC_ALERTS = "CEA.VehicleData.Maintenance.MiscAlerts";
    private static String TRIP_START_TIME = "CEA.SmartApps.TripStart.Time";
    private static String TRIP_END_TIME = "CEA.SmartApps.TripEnd.Time";
    private static String TRIP_START_MILEAGE = "CEA.SmartApps.TripStart.Mileage";
    private static String TRIP_END_MILEAGE = "CEA.SmartApps.TripEnd.Mileage";
    private static String TRIP_FUEL_CONSUMPTION = "CEA.SmartApps.TripFuelConsumption";
    private static String TRIP_NUMBER = "CEA.SmartApps.TripNumber";
    /**
     * The TripEnd.Address keys are read outside the privacy block, so they are mapped whatever the
     * privacy value is.
     */
    private static String TRIP_END_ADDRESS_NUMBER = "CEA.SmartApps.TripEnd.Address.number";
    private static String TRIP_END_ADDRESS_STREET = "CEA.SmartApps.TripEnd.Address.street";
    private static String TRIP_END_ADDRESS_INTERSECTION = "CEA.SmartApps.TripEnd.Address.intersection";
    private static String TRIP_END_ADDRESS_POSTAL_CODE = "CEA.SmartApps.TripEnd.Address.postal_code";
    private static String TRIP_END_ADDRESS_CITY = "CEA.SmartApps.TripEnd.Address.city";
    private static String TRIP_END_ADDRESS_COUNTRY = "CEA.SmartApps.TripEnd.Address.country";
    private static String TRIP_END_ADDRESS_ALTITUDE = "CEA.SmartApps.TripEnd.Address.altitude";
    private static String TRIP_END_ADDRESS_LATITUDE = "CEA.SmartApps.TripEnd.Address.latitude";
    private static String TRIP_END_ADDRESS_LONGITUDE = "CEA.SmartApps.TripEnd.Address.longitude";

    /**
     * Map field from API HashMap Object to POJO Object.
     * Returns null when the trip belongs to another customer.
     */
    public static Trip mapFromHashMap(String tripKey, Map<String, Object> hashMapMap, String carID, List<AlertBO> carAlertsTrip, String customerId) {

        // Stays null unless hashMapMap is non-null, contains tripKey and passes the customer
        // check, so callers must handle a null result.
        Trip trip = null;

        if (hashMapMap != null) {

            Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "mapFromHashMap", "Trip Map from API : " + tripKey + " with data : " + hashMapMap);
            Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "mapFromHashMap", "User Customer id : " + customerId);

            if (hashMapMap.containsKey(tripKey)) {

                // The value under tripKey is cast to HashMap; its keys are the dotted names above,
                // not tripKey-prefixed ones.
                HashMap hashMap = (HashMap) hashMapMap.get(tripKey);

                Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "mapFromHashMap", "Trip customer id: " + String.valueOf(hashMap.get(TRIP_CUSTOMER_ID)));

                // Skip trips that belong to another customer
                if (hashMap.containsKey(TRIP_CUSTOMER_ID) && hashMap.get(TRIP_CUSTOMER_ID) != null && !Objects.equals(hashMap.get(TRIP_CUSTOMER_ID), customerId)) {
                    trip = null;
                } else {
                    // A trip with no user id entry, or with a null one, is accepted as the
                    // caller's. Because Objects.equals compares the stored object with the String
                    // customerId, a stored id of another type, such as an Integer, counts as
                    // another customer.
                    trip = map(hashMap);
                    // mapAlerts reads getTripNumber and getStartDateTime from the Trip, so it has
                    // to come after map has filled them.
                    trip.setListAlerts(mapAlerts(hashMap, carID, trip, carAlertsTrip));
                    trip.setVin(carID);
                }
            }
        }
        return trip;
    }


    /**
     * Returns new alerts for bits that are set and have no alert with that code in carAlertsTrip.
     * For bits that are clear and do have an alert with that code, it returns that alert marked
     * resolved. Set bits that already have an alert add nothing. An absent or empty field gives an
     * empty list, and carAlertsTrip is left untouched. carAlertsTrip must not be null, since it is
     * iterated.
     */
    protected static List<AlertBO> mapAlerts(HashMap hashMap, String carID, Trip trip, List<AlertBO> carAlertsTrip) {

        Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "mapAlerts", "Start Alert mapping");

        String alertListStringToByte = getStringWithKey(hashMap, VEHICLE_DATA_MISC_ALERTS);

        List<AlertBO> alertList = new ArrayList<>();

        if (alertListStringToByte != null && alertListStringToByte.length() > 0) {

            Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "mapAlerts", "mapAlerts", "Alerts received : " + alertListStringToByte);
            // Example: "A1" decodes to one byte 0xA1, whose set bits 0, 5 and 7 give alert codes
            // "0", "5" and "7".
            byte[] byteArray = hexStringToByteArray(alertListStringToByte);
            int alertListByte_size = byteArray.length;
            List<Integer> resultAlerts = new ArrayList<>();
            int j = 0;

            // Each set bit is an active alert whose code is its bit index
            for (int byteNumber = 0; byteNumber < alertListByte_size; byteNumber++) {
                for (int bitNumber = 0; bitNumber < 8; bitNumber++) {
                    // Bits count from the least significant bit of each byte, so byte 1, bit 3
                    // gives code 11.
                    j = byteNumber * 8 + bitNumber;
                    // Shifting a negative byte sign-extends it, but masking with 1 keeps only bit
                    // bitNumber for 0 to 7, so bytes of 0x80 and above still read correctly.
                    if (((byteArray[byteNumber] >> bitNumber) & 1) != 0) {
                        if (getLastActiveAlert(carAlertsTrip, String.valueOf(j)) == null) {
                            AlertBO alert = new AlertBO();
                            alert.setCarID(carID);
                            alert.setIdTrip(trip.getTripNumber());
                            // The alert date is the trip start time, not the time of mapping, so a
                            // Trip without a start time gives whatever default its field holds.
                            alert.setDateAlert(new Date(trip.getStartDateTime()));
                            alert.setCode(String.valueOf(j));
                            alertList.add(alert);
                        }

                    } else {
                        // This AlertBO is the caller's own object from carAlertsTrip. Setting its
                        // resolved date changes it in the caller's list as well as adding it to
                        // the returned list.
                        AlertBO lastAlert = getLastActiveAlert(carAlertsTrip, String.valueOf(j));
                        if (lastAlert != null) {
                            lastAlert.setDateResolved(new Date(trip.getStartDateTime()));
                            alertList.add(lastAlert);
                        }
                    }
                }
            }
        }
        return alertList;
    }

    /**
     * Reads two hex digits per byte, high digit first; for example "1F" gives (1 << 4) + 15 = 31.
     * The string is expected to have an even number of hex digits.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Convert each character into a integer (base-16), then bit-shift into it's final position
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }


    /**
     * Allows to know most recent alert for a certain type (i.e. Alert Id)
     */
    private static AlertBO getLastActiveAlert(List<AlertBO> listActiveAlerts, String alertID) {

        // The loop does not stop at the first match, so the last matching element in list order is
        // returned. List position, not any date, decides which alert that is; the result is null
        // when no code matches.
        AlertBO laststAlert = null;
        for (AlertBO alert : listActiveAlerts) {
            // equals is called on the element's code, so every alert in the list needs a non-null
            // code.
            if (alert.getCode().equals(alertID)) {
                laststAlert = alert;
            }
        }
        return laststAlert;
    }

    /**
     * Map fields from Map to POJO
     *
     * @param data
     * @return Trip
     */
    private static Trip map(Map<String, Object> data) {

        Logger.get().d(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "CAR_PROTOCOL_SMARTAPPS_CEA", "map", " Start Trip mapping HashMap:" + String.valueOf(data));
        Trip trip = new Trip();

        // Because -1 is the "missing" sentinel, a real stored value of -1 is skipped just like an
        // absent key.
        int daysResult = getIntWithKey(data, VEHICLE_DATA_DAYS_FOR_NEXT_MAINTENANCE);
        if (daysResult != -1) {
            trip.setDaysUntilNextMaintenance(daysResult);
        }


        // A missing or non-Integer privacy value reads as -1, so the start and end GPS block is
        // skipped.
        int shareData = getIntWithKey(data, PRIVACY);
        // Start and end GPS data is only mapped when the privacy value is 2
        if (shareData == 2) {

            String addressText = "";
            String addressPart = null;

            // Start place decode
            addressPart = getStringWithKey(data, TRIP_START_GPS_NUMBER);
            // A part equal to the text "null" is still passed to its setter but left out of the
            // joined address text.
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += "" + (addressPart.equals("null") ? "" : (addressPart + " "));
                trip.setStartPositionNumber(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_START_GPS_STREET);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart.equals("null") ? "" : (addressPart + " ");
                trip.setStartPositionStreet(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_START_GPS_INTERSECTION);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart.equals("null") ? "" : (addressPart + " ");
                trip.setStartPositionIntersection(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_START_GPS_POSTAL_CODE);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart.equals("null") ? "" : (addressPart + " ");
                trip.setStartPositionPostalCode(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_START_GPS_CITY);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart.equals("null") ? "" : (addressPart + " ");
                trip.setStartPositionCity(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_START_GPS_COUNTRY);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart.equals("null") ? "" : (addressPart + " ");
                trip.setStartPositionCountry(addressPart);
            }
            // The text joins number, street, intersection, postal code, city and country in that
            // order, each followed by a space. For example, "12", "Main St" and "Paris" give "12
            // Main St Paris ". The text is an empty string when no parts are present.
            if (addressText != null) {
                trip.setStartPositionAddressText(addressText);
            }
            // The altitude is narrowed to 16 bits by getShortWithKey; an Integer of 65535 becomes
            // -1 and is treated as missing.
            short shortValue = getShortWithKey(data, TRIP_START_GPS_ALTITUDE);
            if (shortValue != -1) {
                trip.setStartPositionAltitude(shortValue);
            }

            // Start GPS decode
            int startGPSLatitude = getIntWithKey(data, TRIP_START_GPS_LATITUDE);
            if (startGPSLatitude != -1) {
                // Coordinates arrive as integers scaled by 100000, so 4885661 becomes 48.85661.
                trip.setStartPositionLatitude(((float) (startGPSLatitude)) / 100000f);
            }

            int startGPSLongitude = getIntWithKey(data, TRIP_START_GPS_LONGITUDE);
            if (startGPSLongitude != -1) {
                trip.setStartPositionLongitude(((float) (startGPSLongitude)) / 100000f);
            }

            shortValue = getShortWithKey(data, TRIP_START_GPS_QUALITY);
            if (shortValue != -1) {
                trip.setStartPositionPQI(shortValue);
            }

            // The end GPS values share the privacy gate with the start values.
            shortValue = getShortWithKey(data, TRIP_END_GPS_ALTITUDE);
            if (shortValue != -1) {
                trip.setEndPositionAltitude(shortValue);
            }
            int gpsEndLatitude = getIntWithKey(data, TRIP_END_GPS_LATITUDE);
            if (gpsEndLatitude != -1) {
                trip.setEndPositionLatitude(((float) (gpsEndLatitude)) / 100000f);

            }
            int gpsEndLongitude = getIntWithKey(data, TRIP_END_GPS_LONGITUDE);
            if (gpsEndLongitude != -1) {
                trip.setEndPositionLongitude(((float) (gpsEndLongitude)) / 100000f);

            }
            shortValue = getShortWithKey(data, TRIP_END_GPS_QUALITY);
            if (shortValue != -1) {
                trip.setEndPositionPQI(shortValue);
            }

            // End place decode
            addressPart = getStringWithKey(data, TRIP_END_GPS_NUMBER);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart + " ";
                trip.setEndPositionNumber(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_END_GPS_STREET);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart + " ";
                trip.setEndPositionStreet(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_END_GPS_INTERSECTION);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart + " ";
                trip.setEndPositionIntersection(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_END_GPS_POSTAL_CODE);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart + " ";
                trip.setEndPositionPostalCode(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_END_GPS_CITY);
            if (!TextUtils.isEmpty(addressPart)) {
                addressText += addressPart + " ";
                trip.setEndPositionCity(addressPart);
            }
            addressPart = getStringWithKey(data, TRIP_END_GPS_COUNTRY);
            if (!TextUtils.isEmpty(addressPart)) {
                trip.setEndPositionCountry(addressPart);
            }

        }

        // The maintenance, energy, time, mileage and trip-number values are mapped whatever the
        // privacy value is.
        int kmResult = getIntWithKey(data, VEHICLE_DATA_KM_BEFORE_NEXT_MAINTENANCE);
        if (kmResult != -1) {
            trip.setDistanceToNextMaintenance(kmResult);
        }
        // FUEL_AUTONOMY
        short shortResult = getShortWithKey(data, VEHICLE_DATA__FUEL_AUTONOMY);

        if (shortResult != -1) {
            trip.setFuelAutonomy(shortResult);
        }
        // FUEL_LEVEL
        shortResult = getShortWithKey(data, VEHICLE_DATA_FUEL_LEVEL);

        if (shortResult != -1) {
            trip.setFuelLevel(shortResult);
        }

        // MAINTENANCE_EXCEED
        boolean booleanResult = getBooleanWithKey(data, VEHICLE_DATA_MAINTENANCE_EXCEED);
        // Unlike the other fields, this setter always runs, so a missing or non-Boolean value
        // stores false.
        trip.setMaintenancePassed(booleanResult);

        // OTHER_ENERGY_AUTONOMY
        shortResult = getShortWithKey(data, VEHICLE_DATA_OTHER_ENERGY_AUTONOMY);

        if (shortResult != -1) {
            trip.setOtherEnergyAutonomy(shortResult);
        }

        // OTHER_ENERGY_LEVEL
        shortResult = getShortWithKey(data, VEHICLE_DATA_OTHER_ENERGY_LEVEL);

        if (shortResult != -1) {
            trip.setOtherEnergyLevel(shortResult);
        }

        // OTHER_ENERGY_TYPE
        shortResult = getShortWithKey(data, VEHICLE_DATA_OTHER_ENERGY_TYPE);
        if (shortResult != -1) {
            trip.setOtherEnergyType(shortResult);
        }

        String strResult = getStringWithKey(data, TRIP_START_TIME);
        if (!TextUtils.isEmpty(strResult)) {
            // The ISO 8601 text is parsed by DateUtils and stored as epoch milliseconds from
            // getTime.
            trip.setStartDateTime(DateUtils.parseISO8601(strResult).getTime());
        }

        strResult = getStringWithKey(data, TRIP_END_TIME);
        if (!TextUtils.isEmpty(strResult)) {
            trip.setEndDateTime(DateUtils.parseISO8601(strResult).getTime());
        }
        // This is computed even when one or both times were missing, from whatever the Trip holds
        // at that point; for example, a start of 1000 and an end of 4600 give 3600 ms.
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());

        int intResult = getIntWithKey(data, TRIP_START_MILEAGE);
        if (intResult != -1) {
            // Mileage arrives in tenths, so 123456 becomes 12345.6.
            trip.setStartMileage(((float) intResult) / 10f);
        }

        intResult = getIntWithKey(data, TRIP_END_MILEAGE);
        if (intResult != -1) {
            trip.setEndMileAge(((float) intResult) / 10f);
        }
        // As with travel time, this runs even if a mileage was missing; for example, 12345.6 to
        // 12400.0 gives 54.4.
        trip.setDistance(trip.getEndMileAge() - trip.getStartMileage());

        intResult = getIntWithKey(data, TRIP_FUEL_CONSUMPTION);

        if (intResult != -1) {
            // Consumption is scaled by one million, so 2500000 becomes 2.5.
            trip.setTripFuelConsumption(((float) intResult) / 1000000f);
        }
        intResult = getIntWithKey(data, TRIP_NUMBER);

        if (intResult != -1) {
            // This trip number becomes the idTrip of every new alert built in mapAlerts.
            trip.setTripNumber(intResult);
        }

        // The destination text starts fresh here; the address text built inside the privacy block
        // belongs to that block's scope.
        String addressText = ""; // Address parts
        String addressPart = null;

        // Destination place decode
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_NUMBER);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += "" + (addressPart.equals("null") ? "" : (addressPart + " "));
            trip.setDestinationPositionNumber(addressPart);
        }
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_STREET);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += addressPart.equals("null") ? "" : (addressPart + " ");
            trip.setDestinationPositionStreet(addressPart);
        }
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_INTERSECTION);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += addressPart.equals("null") ? "" : (addressPart + " ");
            trip.setDestinationPositionIntersection(addressPart);
        }
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_POSTAL_CODE);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += addressPart.equals("null") ? "" : (addressPart + " ");
            trip.setDestinationPositionPostalCode(addressPart);
        }
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_CITY);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += addressPart.equals("null") ? "" : (addressPart + " ");
            trip.setDestinationPositionCity(addressPart);
        }
        addressPart = getStringWithKey(data, TRIP_END_ADDRESS_COUNTRY);
        if (!TextUtils.isEmpty(addressPart)) {
            addressText += addressPart.equals("null") ? "" : (addressPart + " ");
            trip.setDestinationPositionCountry(addressPart);
        }

        // The same 16-bit narrowing and -1 sentinel rules apply as for the start altitude.
        shortResult = getShortWithKey(data, TRIP_END_ADDRESS_ALTITUDE);
        if (shortResult != -1) {
            trip.setDestinationPositionAltitude(shortResult);
        }

        // Destination GPS decode
        intResult = getIntWithKey(data, TRIP_END_ADDRESS_LATITUDE);
        if (intResult != -1) {
            trip.setDestinationPositionLatitude(((float) (intResult)) / 100000f);
        }

        intResult = getIntWithKey(data, TRIP_END_ADDRESS_LONGITUDE);
        if (intResult != -1) {
            trip.setDestinationPositionLongitude(((float) (intResult)) / 100000f);
        }


        if (addressText != null) {
            // The destination text uses the same order, trailing spaces and "null" filtering as
            // the start address text.
            trip.setDestinationAddressText(addressText);
        }

        Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "map", " END Trip mapping trip:" + trip.toString());

        return trip;
    }

    /**
     * Returns the String value for the key, or null when missing or not a String.
     */
    private static String getStringWithKey(Map<String, Object> data, String key) {

        Object obj = null;

        // A missing key and a key mapped to null both return null and differ only in the log
        // message. A non-String value, such as an Integer street number, is also dropped as null.
        if (data.containsKey(key)) {
            obj = data.get(key);
            if (obj != null) {
                if (obj instanceof String) {
                    return (String) obj;
                } else {
                    Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "getStringWithKey Value is not a String");
                }
            } else {
                Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "getStringWithKey Value is NULL");
            }
        } else {
            Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "key not exist in current map");
        }
        return null;
    }

    /**
     * Returns the Integer value for the key, or -1 when missing or not an Integer.
     */
    private static int getIntWithKey(Map<String, Object> data, String key) {

        Object obj = null;

        // Only Integer instances are accepted, so a Long or Double value, even a whole one like
        // 5L, returns -1.
        if (data.containsKey(key)) {
            obj = data.get(key);
            if (obj != null) {
                if (obj instanceof Integer) {
                    return (int) obj;
                } else {
                    Log.e("Trips Mapping ", "getIntWithKey Value is not an Int");
                }
            } else {
                Log.e("Trips Mapping ", "getIntWithKey Value is NULL");
            }
        } else {
            Log.e("Trips Mapping ", "key not exist in current map");
        }
        return -1;
    }

    /**
     * Returns the Integer value for the key narrowed to a short, or -1 when missing or not an Integer.
     */
    private static short getShortWithKey(Map<String, Object> data, String key) {

        Object obj = null;

        // Only Integer values are accepted. Narrowing keeps the low 16 bits, so 70000 becomes
        // 4464, and 65535 becomes -1, which callers read as missing.
        if (data.containsKey(key)) {
            obj = data.get(key);
            if (obj != null) {
                if (obj instanceof Integer) {
                    return Short.valueOf(((Integer) obj).shortValue());
                } else {
                    Log.e("Trips Mapping ", "getShortWithKey Value is not a Short");
                }
            } else {
                Log.e("Trips Mapping ", "getShortWithKey Value is NULL");
            }
        } else {
            Log.e("Trips Mapping ", "key not exist in current map");
        }
        return -1;
    }

    /**
     * Returns the Boolean value for the key, or false when missing or not a Boolean.
     */
    private static boolean getBooleanWithKey(Map<String, Object> data, String key) {

        Object obj = null;

        // Only Boolean instances count, so a String such as "true" returns false, the same as a
        // missing key.
        if (data.containsKey(key)) {
            obj = data.get(key);
            if (obj != null) {
                if (obj instanceof Boolean) {
                    return (Boolean) obj;
                } else {
                    Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "getBooleanWithKey Value is not a Boolean");
                }
            } else {
                Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "getBooleanWithKey Value is NULL");
            }
        } else {
            Logger.get().e(TripMapper.class, "CAR_PROTOCOL_SMARTAPPS_CEA", "Trips Mapping ", "key not exist in current map");
        }
        return false;
    }

}
