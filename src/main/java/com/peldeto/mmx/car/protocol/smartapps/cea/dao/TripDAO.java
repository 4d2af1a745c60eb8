/*
 * Persists vehicle trips in an SQLite table keyed by VIN plus trip number, and reads them back as
 * TripBO, CarInfoBO or LocationBO objects. Writes arrive as Trip objects through insertTrip or
 * bulkInsertTrips and are flattened column by column into ContentValues. Reads select ALL_COLUMNS
 * or a narrower projection, and cursorToTripBO splits one row into a start snapshot and an end
 * snapshot. Every public method that touches storage calls the inherited openDatabase(), runs one
 * query or write against the inherited database field, and calls closeDatabase() before it returns
 * normally. Several lookups accept a null VIN and fall back to the string stored under
 * PREF_VIN_SELECTED in the default shared preferences, throwing IllegalArgumentException when that
 * is missing too.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectNotFoundException;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.GeoUtils;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the Trip table. The context, the database handle and the open and close helpers
 * are not declared here and come from the parent classes. The only instance state of its own is
 * columnsToReturn, which each UIN/VIN lookup overwrites.
 */
public class TripDAO extends AbstractDAO {

    /**
     * Each column constant is used both in SQL_CREATE_TABLE and in every query, so changing a
     * string renames the column everywhere in this class at once. A table already created under
     * the old name would no longer match the queries.
     */
    public static final String TABLE_NAME = "Trip";
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TRAVEL_TIME = "travelTime";
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    /**
     * The protected constants are visible to subclasses and to the package, while the public ones
     * can also be used from other packages.
     */
    protected static final String COLUMN_END_DATE_TIME = "endDateTime";
    protected static final String COLUMN_DESTINATION_POSITION_ALTITUDE = "destinationAltitude";
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    protected static final String COLUMN_START_MILEAGE = "startMileage";
    /**
     * The stored column name is exactly this string, with its own capitalisation. Java lookups by
     * getColumnIndex must use this same constant.
     */
    protected static final String COLUMN_END_MILEAGE = "endMileAge";
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";
    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    /**
     * Length columns exist for the end and destination addresses only. getEndPositionOfLastTrip
     * and getDestinationOfLastTrip treat a positive length as proof that an address is present.
     */
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH = "endPositionAddressTextLength";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH = "destinationPositionAddressTextLength";
    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";
    protected static final String COLUMN_START_POSITION_CITY_TEXT = "startPositionCity";
    protected static final String COLUMN_END_POSITION_CITY_TEXT = "endPositionCity";
    protected static final String COLUMN_DESTINATION_POSITION_CITY_TEXT = "destinationCity";
    protected static final String COLUMN_START_POSITION_COUNTRY_TEXT = "startPositionCountry";
    protected static final String COLUMN_END_POSITION_COUNTRY_TEXT = "endPositionCountry";
    protected static final String COLUMN_DESTINATION_POSITION_COUNTRY_TEXT = "destinationCountry";
    protected static final String COLUMN_START_POSITION_INTERSECTION_TEXT = "startPositionIntersection";
    protected static final String COLUMN_END_POSITION_INTERSECTION_TEXT = "endPositionIntersection";
    protected static final String COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT = "destinationIntersection";
    protected static final String COLUMN_START_POSITION_NUMBER_TEXT = "startPositionNumber";
    protected static final String COLUMN_END_POSITION_NUMBER_TEXT = "endPositionNumber";
    protected static final String COLUMN_DESTINATION_POSITION_NUMBER_TEXT = "destinationNumber";
    protected static final String COLUMN_START_POSITION_POSTAL_CODE_TEXT = "startPositionPostalCode";
    protected static final String COLUMN_END_POSITION_POSTAL_CODE_TEXT = "endPositionPostalCode";
    protected static final String COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT = "destinationPostalCode";
    protected static final String COLUMN_START_POSITION_STREET_TEXT = "startPositionStreet";
    protected static final String COLUMN_END_POSITION_STREET_TEXT = "endPositionStreet";
    protected static final String COLUMN_DESTINATION_POSITION_STREET_TEXT = "destinationStreet";
    protected static final String COLUMN_DESTINATION_POSITION_PQI = "destinationPQI";
    /**
     * Holds 1 for true and 0 for false. The readers only map the exact value 1 back to true.
     */
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";
    /**
     * Declared with DEFAULT -1 in the schema, so a row inserted without this value reads back as
     * -1.
     */
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    public static final String COLUMN_TRIP_NUMBER = "tripNumber";
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_UIN = "uin";
    /**
     * -1 marks a trip without a category. insertTrip writes it explicitly, the schema uses it as
     * the default, and deleteCategoryForTrips resets trips to it.
     */
    protected static final String COLUMN_CATEGORY_ID = "categoryId";
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";
    /**
     * Neither insert path puts this column, so rows they add take the schema default
     * 'SMARTAPPS_V2'.
     */
    protected static final String COLUMN_SOURCE = "source";
    /**
     * Composite key. The same trip number may appear once per VIN, and a second row with an
     * identical VIN and trip number pair is rejected by SQLite.
     */
    private static final String PK_COLUMN =  COLUMN_VIN + ", " + COLUMN_TRIP_NUMBER;
    /**
     * The INTEGER affinity still keeps fractional coordinates. SQLite stores 48.85 as REAL and
     * only converts a REAL to INTEGER when no precision is lost, so 12.0 is stored as 12. The vin
     * column is NOT NULL, so an insert without a VIN fails with a constraint error.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_VIN              + " TEXT NOT NULL, " +
            COLUMN_TRIP_NUMBER      + " INTEGER ," +
            COLUMN_UIN              + " TEXT ," +
            COLUMN_TRAVEL_TIME      + " INTEGER ," +
            COLUMN_DISTANCE         + " INTEGER ," +
            COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER," +
            COLUMN_START_DATE_TIME  + " INTEGER ," +
            COLUMN_START_MILEAGE    + " INTEGER ," +
            COLUMN_START_POSITION_PQI + " INTEGER ," +
            COLUMN_START_POSITION_LATITUDE + " INTEGER ," +
            COLUMN_START_POSITION_LONGITUDE + " INTEGER ," +
            COLUMN_START_POSITION_ALTITUDE + " INTEGER ," +
            COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT ," +
            COLUMN_START_POSITION_CITY_TEXT + " TEXT ," +
            COLUMN_START_POSITION_COUNTRY_TEXT + " TEXT ," +
            COLUMN_START_POSITION_INTERSECTION_TEXT + " TEXT ," +
            COLUMN_START_POSITION_NUMBER_TEXT + " TEXT ," +
            COLUMN_START_POSITION_POSTAL_CODE_TEXT + " TEXT ," +
            COLUMN_START_POSITION_STREET_TEXT + " TEXT ," +
            COLUMN_END_DATE_TIME + " INTEGER ," +
            COLUMN_END_MILEAGE + " INTEGER ," +
            COLUMN_END_POSITION_PQI + " INTEGER ," +
            COLUMN_END_POSITION_LATITUDE + " INTEGER ," +
            COLUMN_END_POSITION_LONGITUDE + " INTEGER ," +
            COLUMN_END_POSITION_ALTITUDE + " INTEGER ," +
            COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH + " INTEGER ," +
            COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT ," +
            COLUMN_END_POSITION_CITY_TEXT + " TEXT ," +
            COLUMN_END_POSITION_COUNTRY_TEXT + " TEXT ," +
            COLUMN_END_POSITION_INTERSECTION_TEXT + " TEXT ," +
            COLUMN_END_POSITION_NUMBER_TEXT + " TEXT ," +
            COLUMN_END_POSITION_POSTAL_CODE_TEXT + " TEXT ," +
            COLUMN_END_POSITION_STREET_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER ," +
            COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER ," +
            COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH + " INTEGER ," +
            COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_CITY_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_COUNTRY_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_NUMBER_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_STREET_TEXT + " TEXT ," +
            COLUMN_DESTINATION_POSITION_ALTITUDE + " INTEGER ," +
            COLUMN_DESTINATION_POSITION_PQI + " INTEGER ," +
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," +
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," +
            COLUMN_MAINTENANCE_PASSED + " INTEGER ," +
            COLUMN_FUEL_LEVEL + " INTEGER ," +
            COLUMN_FUEL_AUTONOMY + " INTEGER ," +
            COLUMN_OTHER_ENERGY_TYPE + " INTEGER ," +
            COLUMN_OTHER_ENERGY_LEVEL + " INTEGER ," +
            COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER ," +
            COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 ," +
            COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ," +
            COLUMN_SOURCE + " TEXT DEFAULT 'SMARTAPPS_V2' ," +
            "PRIMARY KEY ("     + PK_COLUMN + ")" +
            ");";
    /**
     * Lists every column of the schema. cursorToTripBO reads start, end and destination fields by
     * name, and getColumnIndex returns -1 for a column missing from the projection, so any query
     * whose rows go through cursorToTripBO must select this array.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_UIN,
            COLUMN_TRAVEL_TIME, COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION,
            COLUMN_START_DATE_TIME, COLUMN_START_MILEAGE, COLUMN_START_POSITION_PQI, COLUMN_START_POSITION_LATITUDE, COLUMN_START_POSITION_LONGITUDE, COLUMN_START_POSITION_ALTITUDE, COLUMN_START_POSITION_ADDRESS_TEXT, COLUMN_START_POSITION_CITY_TEXT, COLUMN_START_POSITION_COUNTRY_TEXT, COLUMN_START_POSITION_INTERSECTION_TEXT, COLUMN_START_POSITION_NUMBER_TEXT, COLUMN_START_POSITION_POSTAL_CODE_TEXT, COLUMN_START_POSITION_STREET_TEXT,
            COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_END_POSITION_PQI, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, COLUMN_END_POSITION_ADDRESS_TEXT, COLUMN_END_POSITION_CITY_TEXT, COLUMN_END_POSITION_COUNTRY_TEXT, COLUMN_END_POSITION_INTERSECTION_TEXT, COLUMN_END_POSITION_NUMBER_TEXT, COLUMN_END_POSITION_POSTAL_CODE_TEXT, COLUMN_END_POSITION_STREET_TEXT,
            COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, COLUMN_DESTINATION_ADDRESS_TEXT, COLUMN_DESTINATION_POSITION_CITY_TEXT, COLUMN_DESTINATION_POSITION_COUNTRY_TEXT, COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT, COLUMN_DESTINATION_POSITION_NUMBER_TEXT, COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT, COLUMN_DESTINATION_POSITION_STREET_TEXT, COLUMN_DESTINATION_POSITION_ALTITUDE, COLUMN_DESTINATION_POSITION_PQI,
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED, COLUMN_FUEL_LEVEL, COLUMN_FUEL_AUTONOMY,
            COLUMN_OTHER_ENERGY_TYPE, COLUMN_OTHER_ENERGY_LEVEL, COLUMN_OTHER_ENERGY_AUTONOMY, COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE
    };
    /**
     * This narrower projection covers the end snapshot read by getCarInfoFromLastTrip and
     * getCarInfoFromFirstTrip. It has no start columns and no end address text, so cursorToTripBO
     * cannot be used on a cursor built from it.
     */
    private static final String[] CAR_INFO_END_COLUMNS = {COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_UIN,
            COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED,
            COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_LATITUDE, COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY, COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER,
            COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_CITY_TEXT,
            COLUMN_END_POSITION_COUNTRY_TEXT, COLUMN_END_POSITION_INTERSECTION_TEXT,
            COLUMN_END_POSITION_NUMBER_TEXT, COLUMN_END_POSITION_POSTAL_CODE_TEXT,
            COLUMN_END_POSITION_STREET_TEXT};
    /**
     * Written by getVinFromUin and getUinFromVin just before their query and read only by that
     * query. Its value has no meaning between calls.
     */
    private String[] columnsToReturn;

    /**
     * Instantiates a new trip dao.
     *
     * @param context
     *            the context
     */
    public TripDAO(final Context context) {
        // Hands the context to the parent class. The context is later used for the shared
        // preferences VIN fallback and, through the parent, for opening the database.
        super(context);
    }

    /**
     * Cursor to list.
     *
     * @param cursor
     *            the cursor
     * @return the list
     */

    protected List<TripBO> cursorToTripBOList(final Cursor cursor) {
        // Walks the whole cursor and builds one TripBO per row, in the cursor's order. A null
        // cursor or a cursor with no rows yields an empty list, never null.
        final List<TripBO> tripBOList = new ArrayList<>();

        if (cursor != null) {
            // On an empty cursor moveToFirst fails and the cursor already reports isAfterLast, so
            // the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The cursor must come from a query selecting ALL_COLUMNS, since cursorToTripBO
                // reads nearly every column by name.
                TripBO trip = cursorToTripBO(cursor);
                tripBOList.add(trip);
                cursor.moveToNext();
            }
        }
        return tripBOList;
    }

    /**
     * Cursor to entity.
     *
     * @param cursor
     *            the cursor
     *
     * @return the trip
     */
    private TripBO cursorToTripBO(final Cursor cursor) {
        // Maps the current row without moving the cursor. The caller must already have positioned
        // it on a row. The single table row holds both ends of the trip, so the row is split into
        // a start CarInfoBO and an end CarInfoBO that share the VIN, trip number, maintenance and
        // fuel columns.
        TripBO trip = new TripBO();
        trip.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        trip.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        trip.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        // The stored travel time is divided by 1000 with long division, so the remainder is
        // dropped. For example, 125400 becomes 125, and anything below 1000 becomes 0.
        trip.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME))/1000);
        trip.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
        trip.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

        CarInfoBO carInfoStart = new CarInfoBO();
        carInfoStart.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        final long startDate = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
        // A start time of 0 or less gives a null date instead of a date at the epoch. getAllTrips
        // filters such rows out, but the single-trip lookups can return them.
        carInfoStart.setDateInfo(startDate > 0 ? new Date(startDate) : null);
        carInfoStart.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
        // The maintenance columns exist once per row, so the start and end snapshots receive
        // identical maintenance values.
        carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        // Only the stored value 1 counts as passed. Any other value, including 0, gives false.
        carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
        carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
        carInfoStart.setAltitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_ALTITUDE)));
        carInfoStart.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_CITY_TEXT)));
        carInfoStart.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_COUNTRY_TEXT)));
        carInfoStart.setIntersection(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_INTERSECTION_TEXT)));
        carInfoStart.setStreetNumber(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_NUMBER_TEXT)));
        carInfoStart.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_POSTAL_CODE_TEXT)));
        carInfoStart.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_STREET_TEXT)));
        carInfoStart.setPositionPQI(cursor.getInt(cursor.getColumnIndex(COLUMN_START_POSITION_PQI)));
        // The fuel level and autonomy columns are also single-valued per row, so both snapshots
        // carry the same fuel figures.
        carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        trip.setCarInfoStart(carInfoStart);

        CarInfoBO carInfoEnd = new CarInfoBO();
        carInfoEnd.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        final long endDate = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
        // The same rule as the start date applies here: an end time of 0 or less is reported as a
        // null date.
        carInfoEnd.setDateInfo(endDate > 0 ? new Date(endDate) : null);
        carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
        carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
        carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
        carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
        carInfoEnd.setAltitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_ALTITUDE)));
        carInfoEnd.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_CITY_TEXT)));
        carInfoEnd.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_COUNTRY_TEXT)));
        carInfoEnd.setIntersection(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_INTERSECTION_TEXT)));
        carInfoEnd.setStreetNumber(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_NUMBER_TEXT)));
        carInfoEnd.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_POSTAL_CODE_TEXT)));
        carInfoEnd.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_STREET_TEXT)));
        carInfoEnd.setPositionPQI(cursor.getInt(cursor.getColumnIndex(COLUMN_END_POSITION_PQI)));

        // Destination fields are attached to the end snapshot only. The start snapshot carries no
        // destination data.
        carInfoEnd.setDestinationAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
        carInfoEnd.setDestinationLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE)));
        carInfoEnd.setDestinationLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE)));
        carInfoEnd.setDestinationAltitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_ALTITUDE)));
        carInfoEnd.setDestinationCity(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_CITY_TEXT)));
        carInfoEnd.setDestinationCountry(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_COUNTRY_TEXT)));
        carInfoEnd.setDestinationIntersection(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT)));
        carInfoEnd.setDestinationStreetNumber(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_NUMBER_TEXT)));
        carInfoEnd.setDestinationPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT)));
        carInfoEnd.setDestinationStreet(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_STREET_TEXT)));
        carInfoEnd.setDestinationPositionPQI(cursor.getInt(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_PQI)));
        carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        trip.setCarInfoEnd(carInfoEnd);
        // Category and price live on the TripBO itself rather than on either snapshot. updateTrip
        // writes these same two fields back.
        trip.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        trip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));
        return trip;
    }

    /**
     * Insert a trip in database
     *
     * @param trip
     *            the trip to insert
     * @return the row-id of the new trip
     * @throws ObjectAlreadyExistsException
     *             if the trip already exists for this VIN
     */
    public long insertTrip(final Trip trip) throws ObjectAlreadyExistsException {
        // Builds the same column mapping as tripToContentValues, and in addition puts the UIN, a
        // category of -1 and a price of 0. A column added to the schema must be added to both
        // mappings.
        final ContentValues values = new ContentValues();

        values.put(COLUMN_VIN, trip.getVin());
        values.put(COLUMN_UIN, trip.getUin());
        values.put(COLUMN_TRIP_NUMBER, trip.getTripNumber());
        values.put(COLUMN_START_DATE_TIME, trip.getStartDateTime());
        values.put(COLUMN_TRAVEL_TIME, trip.getTravelTime());
        values.put(COLUMN_DISTANCE, trip.getDistance());
        values.put(COLUMN_TRIP_FUEL_CONSUMPTION, trip.getTripFuelConsumption());
        values.put(COLUMN_START_MILEAGE, trip.getStartMileage());
        values.put(COLUMN_START_POSITION_PQI, trip.getStartPositionPQI());
        values.put(COLUMN_START_POSITION_LATITUDE, trip.getStartPositionLatitude());
        values.put(COLUMN_START_POSITION_LONGITUDE, trip.getStartPositionLongitude());
        values.put(COLUMN_START_POSITION_ALTITUDE, trip.getStartPositionAltitude());
        values.put(COLUMN_START_POSITION_CITY_TEXT, trip.getStartPositionCity());
        values.put(COLUMN_START_POSITION_COUNTRY_TEXT, trip.getStartPositionCountry());
        values.put(COLUMN_START_POSITION_INTERSECTION_TEXT, trip.getStartPositionIntersection());
        values.put(COLUMN_START_POSITION_NUMBER_TEXT, trip.getStartPositionNumber());
        values.put(COLUMN_START_POSITION_POSTAL_CODE_TEXT, trip.getStartPositionPostalCode());
        values.put(COLUMN_START_POSITION_STREET_TEXT, trip.getStartPositionStreet());
        values.put(COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());
        values.put(COLUMN_END_POSITION_CITY_TEXT, trip.getEndPositionCity());
        values.put(COLUMN_END_POSITION_COUNTRY_TEXT, trip.getEndPositionCountry());
        values.put(COLUMN_END_POSITION_INTERSECTION_TEXT, trip.getEndPositionIntersection());
        values.put(COLUMN_END_POSITION_NUMBER_TEXT, trip.getEndPositionNumber());
        values.put(COLUMN_END_POSITION_POSTAL_CODE_TEXT, trip.getEndPositionPostalCode());
        values.put(COLUMN_END_POSITION_STREET_TEXT, trip.getEndPositionStreet());
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());
        values.put(COLUMN_DESTINATION_POSITION_CITY_TEXT, trip.getDestinationPositionCity());
        values.put(COLUMN_DESTINATION_POSITION_COUNTRY_TEXT, trip.getDestinationPositionCountry());
        values.put(COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT, trip.getDestinationPositionIntersection());
        values.put(COLUMN_DESTINATION_POSITION_NUMBER_TEXT, trip.getDestinationPositionNumber());
        values.put(COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT, trip.getDestinationPositionPostalCode());
        values.put(COLUMN_DESTINATION_POSITION_STREET_TEXT, trip.getDestinationPositionStreet());
        values.put(COLUMN_DESTINATION_POSITION_ALTITUDE, trip.getDestinationPositionAltitude());
        values.put(COLUMN_DESTINATION_POSITION_PQI, trip.getDestinationPositionPQI());
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        // The boolean is stored as 1 or 0, matching the == 1 test used by the readers.
        values.put(COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ?  1 : 0);
        values.put(COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());
        // These explicit values equal the schema defaults, so the stored row is the same as if the
        // columns were left out.
        values.put(COLUMN_CATEGORY_ID, -1);
        values.put(COLUMN_PRICE_PER_LITER, 0);


        // The database is opened before the try block, so closeDatabase in finally runs after the
        // insert succeeds or after its exception has been translated.
        openDatabase();
        try{
            // insertOrThrow returns the new SQLite row id. It raises SQLiteConstraintException
            // when the VIN and trip number pair already exists, and also when the VIN is null,
            // because that breaks the NOT NULL rule.
            return database.insertOrThrow(TABLE_NAME, null, values);
        }
        catch (SQLiteConstraintException e) {
            // Every constraint violation is reported as an existing trip, whatever the actual
            // cause. The original exception is not attached.
            throw new ObjectAlreadyExistsException("Trip n? " + trip.getTripNumber() + " already exists in database for the VIN = " + trip.getVin());
        }
        finally {
            closeDatabase();
        }
    }

    /**
     * Bulk insert of trips in database: it will be faster than inserting trips one by one
     *
     * @param trips
     *            the list of trips
     * @return the number of trips really inserted in DB
     */
    public int bulkInsertTrips(final List<Trip> trips) {
        // Counts only rows that SQLite actually added, so the result can be lower than the list
        // size.
        int nbTripsInserted = 0;
        try {
            openDatabase();
            // A single transaction for the whole list avoids one commit per trip. If any exception
            // occurs, nothing is marked successful and all inserts of the batch are rolled back,
            // and 0 is returned.
            database.beginTransaction();

            // insert all the trips in one transaction
            ContentValues values;
            // A null list makes the loop throw inside the try block. The catch then logs the error
            // and returns 0 with nothing committed.
            for (Trip trip : trips) {
                values = tripToContentValues(trip);

                // conflict algorithm: IGNORE
                long insertId = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, a trip whose VIN and trip number are already stored yields
                // -1 instead of an exception and is skipped. For example, a list of 5 trips in
                // which 2 already exist inserts 3 and returns 3.
                if (insertId >= 0) {
                    nbTripsInserted++;
                }
            }
            // Only this call marks the transaction for commit. If an exception happens earlier,
            // endTransaction rolls back every insert of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "bulkInsertTrips", "Unexpected error =>", e);
            nbTripsInserted = 0;
        } finally {
            // endTransaction must run on every path that began a transaction. Otherwise the
            // transaction would stay open when closeDatabase is called.
            database.endTransaction();
            closeDatabase();
        }
        return nbTripsInserted;
    }

    /**
     * Converts a Trip to a ContentValues
     *
     * @param trip
     *            the trip to insert
     * @return the conversion
     */
    private ContentValues tripToContentValues(final Trip trip) {
        // Used only by bulkInsertTrips. Unlike insertTrip, it puts no UIN, category or price, so
        // those columns take their schema state: null for the UIN, -1 for the category and 0 for
        // the price.
        final ContentValues values = new ContentValues();

        values.put(COLUMN_VIN, trip.getVin());
        values.put(COLUMN_TRIP_NUMBER, trip.getTripNumber());
        values.put(COLUMN_START_DATE_TIME, trip.getStartDateTime());
        values.put(COLUMN_TRAVEL_TIME, trip.getTravelTime());
        values.put(COLUMN_DISTANCE, trip.getDistance());
        values.put(COLUMN_TRIP_FUEL_CONSUMPTION, trip.getTripFuelConsumption());
        values.put(COLUMN_START_MILEAGE, trip.getStartMileage());
        values.put(COLUMN_START_POSITION_PQI, trip.getStartPositionPQI());
        values.put(COLUMN_START_POSITION_LATITUDE, trip.getStartPositionLatitude());
        values.put(COLUMN_START_POSITION_LONGITUDE, trip.getStartPositionLongitude());
        values.put(COLUMN_START_POSITION_ALTITUDE, trip.getStartPositionAltitude());
        values.put(COLUMN_START_POSITION_CITY_TEXT, trip.getStartPositionCity());
        values.put(COLUMN_START_POSITION_COUNTRY_TEXT, trip.getStartPositionCountry());
        values.put(COLUMN_START_POSITION_INTERSECTION_TEXT, trip.getStartPositionIntersection());
        values.put(COLUMN_START_POSITION_NUMBER_TEXT, trip.getStartPositionNumber());
        values.put(COLUMN_START_POSITION_POSTAL_CODE_TEXT, trip.getStartPositionPostalCode());
        values.put(COLUMN_START_POSITION_STREET_TEXT, trip.getStartPositionStreet());
        values.put(COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());
        values.put(COLUMN_END_POSITION_CITY_TEXT, trip.getEndPositionCity());
        values.put(COLUMN_END_POSITION_COUNTRY_TEXT, trip.getEndPositionCountry());
        values.put(COLUMN_END_POSITION_INTERSECTION_TEXT, trip.getEndPositionIntersection());
        values.put(COLUMN_END_POSITION_NUMBER_TEXT, trip.getEndPositionNumber());
        values.put(COLUMN_END_POSITION_POSTAL_CODE_TEXT, trip.getEndPositionPostalCode());
        values.put(COLUMN_END_POSITION_STREET_TEXT, trip.getEndPositionStreet());
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());
        values.put(COLUMN_DESTINATION_POSITION_CITY_TEXT, trip.getDestinationPositionCity());
        values.put(COLUMN_DESTINATION_POSITION_COUNTRY_TEXT, trip.getDestinationPositionCountry());
        values.put(COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT, trip.getDestinationPositionIntersection());
        values.put(COLUMN_DESTINATION_POSITION_NUMBER_TEXT, trip.getDestinationPositionNumber());
        values.put(COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT, trip.getDestinationPositionPostalCode());
        values.put(COLUMN_DESTINATION_POSITION_STREET_TEXT, trip.getDestinationPositionStreet());
        values.put(COLUMN_DESTINATION_POSITION_ALTITUDE, trip.getDestinationPositionAltitude());
        values.put(COLUMN_DESTINATION_POSITION_PQI, trip.getDestinationPositionPQI());
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        values.put(COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ?  1 : 0);
        values.put(COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());

        return values;
    }

    /**
     * Gets all trips related to a car.
     *
     * @param vin
     *            the vehicle identifier
     * @return List of trips
     */
    public List<TripBO> getAllTrips(final String vin) {
        // A null VIN falls back to the selected VIN in the default shared preferences. If no VIN
        // is stored there either, the method throws before the database is opened.
        String destinationVin = vin;
        if (null == destinationVin) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            destinationVin = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == destinationVin) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        openDatabase();
        // Only rows whose start time is greater than 0 are returned, which also excludes rows with
        // a NULL start. The newest start comes first.
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_START_DATE_TIME + "> 0", new String[] { destinationVin }, null, null, COLUMN_START_DATE_TIME + " DESC");
        final List<TripBO> list = cursorToTripBOList(cursor);
        // The cursor is closed before the database because the rows have already been copied into
        // TripBO objects.
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Gets the trips in the given date range
     *
     * @param vin the vin
     * @param startDate the start date
     * @param endDate the end date
     * @return the trips by range
     */
    public List<TripBO> getTripsByDates(final String vin, final Date startDate, final Date endDate) {
        // Uses the same VIN fallback as getAllTrips. A null startDate or endDate throws a
        // NullPointerException when getTime is called below.
        String destinationVIN = vin;
        if (null == destinationVIN) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            destinationVIN = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == destinationVIN) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        openDatabase();
        // BETWEEN includes both ends. Dates are bound as millisecond strings, and because
        // startDateTime has INTEGER affinity, SQLite converts them to numbers before comparing.
        // For example, a range from 1000 to 2000 matches start times 1000 and 2000. If startDate
        // is later than endDate, nothing matches.
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_START_DATE_TIME), new String[]{destinationVIN, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())}, null, null, COLUMN_START_DATE_TIME + " DESC");
        final List<TripBO> list = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Retrieves the given trip.
     *
     * @param vin
     *            mandatory vehicle identifier to get
     * @param idTrip
     *            mandatory id to retrieve
     * @return the trip requested
     */
    public TripBO getTripById(final String vin, final long idTrip) {
        // This method has no VIN fallback, so a null vin is passed straight to the query.
        openDatabase();
        TripBO tripFound = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " +COLUMN_TRIP_NUMBER + " = ?", new String[] {vin, String.valueOf(idTrip) },  null, null, null);
            // The composite key allows at most one match. A count of 0 leaves the result null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                tripFound = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            // Any query or mapping error is logged and swallowed, so a null result can mean either
            // a missing trip or a failure.
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getTrip", e, "Could not retrieve information from vehicle = %s and idTrip = %d", new Object[]{vin, idTrip});
        } finally {
            if ( null != cursor ) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripFound;
    }

    /**
     * Gets the information of the last trip related to a car
     *
     * @param vin
     *            the vin
     * @return CarInfoBO
     */
    public CarInfoBO getCarInfoFromLastTrip(final String vin) {
        // Returns the end snapshot of the row with the highest trip number for this VIN, or null
        // when none exists or reading fails.
        openDatabase();
        CarInfoBO carInfo = null;
        Cursor cursor = null;

        try {
            // The ordering is by trip number, not by start time, so "last" here can differ from
            // getLastTrip, which orders by start time.
            cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                carInfo = new CarInfoBO();
                carInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                final long endDate = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfo.setDateInfo(endDate > 0 ? new Date(endDate) : null);
                // Mileage is read as a long here, which drops any fraction. cursorToTripBO reads
                // the same column as a float.
                carInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                carInfo.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_CITY_TEXT)));
                carInfo.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_COUNTRY_TEXT)));
                carInfo.setIntersection(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_INTERSECTION_TEXT)));
                carInfo.setStreetNumber(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_NUMBER_TEXT)));
                carInfo.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_POSTAL_CODE_TEXT)));
                carInfo.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_STREET_TEXT)));
                carInfo.setAltitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_ALTITUDE)));
                // Fuel values are read as short here, whereas cursorToTripBO reads them as float.
                // Any fractional part is lost.
                carInfo.setFuelLevel(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfo.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }

        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }

        return carInfo;
    }

    /**
     * Gets the information of the first trip for the given vin
     * @param vin to retrieve
     * @return the CarInfoBO
     */
    public CarInfoBO getCarInfoFromFirstTrip(final String vin) {
        // Mirrors getCarInfoFromLastTrip with ascending trip numbers. It still reads the end date,
        // end mileage and end position of that lowest-numbered trip, not its start fields.
        openDatabase();
        CarInfoBO carInfo = null;
        Cursor cursor = null;

        try {
            // With ASC ordering and a limit of 1, the trip with the smallest trip number for the
            // VIN is chosen.
            cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_TRIP_NUMBER + " ASC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                carInfo = new CarInfoBO();
                carInfo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                final long endDate = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfo.setDateInfo(endDate > 0 ? new Date(endDate) : null);
                carInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                carInfo.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_CITY_TEXT)));
                carInfo.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_COUNTRY_TEXT)));
                carInfo.setIntersection(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_INTERSECTION_TEXT)));
                carInfo.setStreetNumber(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_NUMBER_TEXT)));
                carInfo.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_POSTAL_CODE_TEXT)));
                carInfo.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_STREET_TEXT)));
                carInfo.setAltitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_ALTITUDE)));
                carInfo.setFuelLevel(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfo.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }

        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getCarInfoFromFirstTrip", "Could not retrieve information from first trip from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }

        return carInfo;

    }

    /**
     * Gets the last trip for the given vin
     * @param vin to retrieve
     * @return the TripBO
     */
    public TripBO getLastTrip(final String vin) {
        // Picks the row with the latest start time for the VIN. Unlike getAllTrips, there is no
        // start time > 0 filter.
        openDatabase();
        TripBO trip = null;
        Cursor cursor = null;
        try {
            // A limit of 1 means the cursor count can only be 0 or 1.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[] { vin }, null, null, COLUMN_START_DATE_TIME + " DESC" , String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }
        return trip;
    }

    /**
     * Gets the first travel for the given vin
     * @param vin to retrieve
     * @return the TripBO
     */
    public TripBO getFirstTrip(final String vin) {
        // Picks the row with the earliest start time. SQLite sorts NULL before any value in
        // ascending order, and 0 before real timestamps, so such a row is returned ahead of real
        // trips.
        openDatabase();
        TripBO trip = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, COLUMN_START_DATE_TIME +  " ASC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getFirstTrip", "Could not retrieve information from first trip from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }
        return trip;
    }

    /**
     * Gets the end position of last trip related to a car.
     *
     * @param vin
     *            the vin
     * @return the end position of last trip
     */
    public LocationBO getEndPositionOfLastTrip(final String vin) {
        // Uses the same VIN fallback as getAllTrips and throws IllegalArgumentException when no
        // VIN is available.
        String destinationVin = vin;
        if (null == destinationVin) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            destinationVin = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == destinationVin) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        openDatabase();
        LocationBO location = null;
        Cursor cursor = null;

        try {
            // Only the end date and end position columns are selected. The row with the highest
            // trip number is taken, consistent with getCarInfoFromLastTrip.
            cursor = database.query(
                    TABLE_NAME,
                    new String[] {COLUMN_END_DATE_TIME, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, COLUMN_END_POSITION_ADDRESS_TEXT, COLUMN_END_POSITION_CITY_TEXT, COLUMN_END_POSITION_COUNTRY_TEXT, COLUMN_END_POSITION_INTERSECTION_TEXT, COLUMN_END_POSITION_NUMBER_TEXT, COLUMN_END_POSITION_POSTAL_CODE_TEXT, COLUMN_END_POSITION_STREET_TEXT, COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_PQI},
                    COLUMN_VIN + " = ?",
                    new String[] {destinationVin},
                    null,
                    null,
                    COLUMN_TRIP_NUMBER + " DESC",
                    String.valueOf(1));

            if( cursor.getCount() == 1) {
                cursor.moveToFirst();

                // Address length, street, city and coordinates are read first so the usefulness
                // check below can decide whether to build a location.
                int addressLength   = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH));
                String street       = cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_STREET_TEXT));
                String city         = cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_CITY_TEXT));
                float latitude      = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LATITUDE));
                float longitude     = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LONGITUDE));
                // Altitude is read as an int, so a fractional stored altitude is truncated.
                int altutide        = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ALTITUDE));

                // A location is built only if there is a non-empty city, a positive address
                // length, or coordinates that GeoUtils accepts. For example, a null city, a length
                // of 0 and coordinates rejected by GeoUtils leave the result null even though a
                // trip row exists.
                if ( (city != null && city.length() > 0) || addressLength > 0 || GeoUtils.isValidCoordinates(latitude,longitude)) {

                    location = new LocationBO();
                    // The source is set explicitly here. getDestinationOfLastTrip sets no source
                    // on its location.
                    location.setSource("SMARTAPPS_V2");
                    final long endDate = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                    location.setDate(endDate > 0 ? new Date(endDate) : null);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAltitude(altutide);
                    location.setPositionPQI( cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_PQI)));
                    location.setCity(city);
                    location.setCountry(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_COUNTRY_TEXT)));
                    location.setIntersection(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_INTERSECTION_TEXT)));
                    location.setStreetNumber(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_NUMBER_TEXT)));
                    location.setPostalCode(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_POSTAL_CODE_TEXT)));
                    location.setStreet(street);
                    location.setAddress( cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT)) );
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getEndPositionOfLastTrip", "Could not retrieve last location from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }

        return location;
    }

    /**
     * Retrieves the last destination with add position
     *
     * @param vin the vin to use, or null for current car
     * @return the destination
     */
    public LocationBO getDestinationOfLastTrip(final String vin) {
        // The null check tests the parameter itself, with the same fallback and exception as the
        // other lookups.
        String foundVIN = vin;
        if (null == vin) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            foundVIN = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == foundVIN) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        openDatabase();
        LocationBO location = null;
        Cursor cursor = null;

        try {
            // The cursor and the database are both closed in the finally block.
            cursor = database.query(
                    TABLE_NAME,
                    new String[] {COLUMN_END_DATE_TIME, COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, COLUMN_DESTINATION_ADDRESS_TEXT, COLUMN_DESTINATION_POSITION_CITY_TEXT, COLUMN_DESTINATION_POSITION_COUNTRY_TEXT, COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT, COLUMN_DESTINATION_POSITION_NUMBER_TEXT, COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT, COLUMN_DESTINATION_POSITION_STREET_TEXT, COLUMN_DESTINATION_POSITION_ALTITUDE, COLUMN_DESTINATION_POSITION_PQI},
                    COLUMN_VIN + " = ?",
                    new String[]{foundVIN},
                    null,
                    null,
                    COLUMN_TRIP_NUMBER + " DESC",
                    String.valueOf(1));

            // As with the end position, only the row with the highest trip number for the VIN is
            // considered.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                int addressLength   = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH));
                String street       = cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_STREET_TEXT));
                String city         = cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_CITY_TEXT));
                float latitude      = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude     = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE));
                int altutide        = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_ALTITUDE));

                // The same usefulness rule as getEndPositionOfLastTrip is applied to the
                // destination fields. A trip with no city, address length or valid destination
                // coordinates yields null.
                if ( (city != null && city.length() > 0) || addressLength > 0 || GeoUtils.isValidCoordinates(latitude,longitude)) {

                    location = new LocationBO();
                    // There is no destination date column, so the trip's end time is used as the
                    // date of the destination.
                    final long endDate = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                    location.setDate(endDate > 0 ? new Date(endDate) : null);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAltitude(altutide);
                    location.setPositionPQI( cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_PQI)));
                    location.setCity(city);
                    location.setCountry(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_COUNTRY_TEXT)));
                    location.setIntersection(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_INTERSECTION_TEXT)));
                    location.setStreetNumber(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_NUMBER_TEXT)));
                    location.setPostalCode(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_POSTAL_CODE_TEXT)));
                    location.setStreet(street);
                    location.setAddress( cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT)) );
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getDestinationOfLastTrip", "Could not retrieve last destination from database=>", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }

        return location;
    }

    /**
     * Delete trip.
     *
     * @param vin
     *            mandatory VIN
     * @param idTrip
     *            Id of trip to delete
     * @return number of entity deleted: 1
     */
    public int deleteTrip(final String vin, final long idTrip) {
        // Returns the number of rows removed. Because of the composite key, this is 1 when the
        // trip existed and 0 when it did not.
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", new String[] { vin, String.valueOf(idTrip) });
        closeDatabase();
        return nbDeleted;
    }

    /**
     * Delete all trips
     *
     * @param vin
     *            mandatory vehicle identifier
     * @return the number to entities deleted
     */
    public int deleteAllTrips(final String vin) {
        // Removes every trip of the VIN and returns how many rows were deleted, which is 0 for an
        // unknown VIN.
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] { vin });
        closeDatabase();
        return nbDeleted;

    }

    /**
     * Updates in data base the modified trip
     *
     * @param trip the trip
     */
    public void updateTrip(final TripBO trip) {
        // Updates only category, price, the two address texts and the two dates of an existing
        // row. Every other stored column, including the key, is left untouched.
        openDatabase();
        ContentValues values = new ContentValues();

        // Category and price are always written, so a TripBO read with cursorToTripBO and changed
        // in only one of them still rewrites both.
        values.put(COLUMN_CATEGORY_ID, trip.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());
        // An empty or null address does not overwrite the stored text. A null start snapshot skips
        // this check without failing.
        if (null != trip.getCarInfoStart() && !TextUtils.isEmpty(trip.getCarInfoStart().getAddress())) {
            values.put(COLUMN_START_POSITION_ADDRESS_TEXT, trip.getCarInfoStart().getAddress());
        }
        if (null != trip.getCarInfoEnd() && !TextUtils.isEmpty(trip.getCarInfoEnd().getAddress())) {
            values.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getCarInfoEnd().getAddress());
        }
        // A null date does not overwrite the stored one. Unlike the address checks above, these
        // lines require both snapshots to be non-null. Otherwise they throw before the try block,
        // leaving the database open.
        if (null != trip.getCarInfoStart().getDateInfo()) {
            values.put(COLUMN_START_DATE_TIME, trip.getCarInfoStart().getDateInfo().getTime());
        }
        if (null != trip.getCarInfoEnd().getDateInfo()) {
            values.put(COLUMN_END_DATE_TIME, trip.getCarInfoEnd().getDateInfo().getTime());
        }
        try {
            // The row is matched by carID and idTrip, the same pair cursorToTripBO filled from vin
            // and tripNumber. A TripBO whose pair matches no row updates nothing, and no error is
            // reported.
            database.updateWithOnConflict(TABLE_NAME, values, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER), new String[]{trip.getCarID(), String.valueOf(trip.getIdTrip())}, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "updateTrip", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Each trip is updated with its own open, write and close, with no shared transaction.
     * Failures inside updateTrip's try block are logged and the loop goes on, but an exception
     * thrown before that try block ends the loop.
     */
    public void updatesTrips(final List<TripBO> trips) {
        for (TripBO trip : trips) {
            updateTrip(trip);
        }
    }

    /**
     * Gets a driver trips by categories id and a date range
     *
     * @param vin the vin
     * @param dateFrom the date from
     * @param dateTo the date to
     * @param categoriesId the categories id
     * @return the trips
     */
    public List<TripBO> getTripsByDatesAndCategories(final String vin, final Date dateFrom, final Date dateTo, final List<Integer> categoriesId) {
        // If either date is null, the date filter is dropped entirely, and the result comes back
        // ordered by trip number instead of by start time.
        if (dateFrom == null || dateTo == null) {
            return getTripsByCategories(vin, categoriesId);
        }
        String foundVIN = vin;
        if (null == foundVIN) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            foundVIN = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == foundVIN) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        openDatabase();
        // Category ids are joined into the SQL text rather than bound. For example, [2, 5] gives
        // "categoryId IN (2,5)". Trips without a category are returned only if -1 is in the list.
        // A null list makes TextUtils.join throw.
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", categoriesId)) + " AND (" + COLUMN_START_DATE_TIME + " BETWEEN ? AND ? )", new String[]{foundVIN, String.valueOf(dateFrom.getTime()), String.valueOf(dateTo.getTime())}, null, null, COLUMN_START_DATE_TIME + " DESC");
        final List<TripBO> list = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Gets a driver trips by categories id
     *
     * @param vin the vin
     * @param categoriesId the categories id
     * @return the trips
     */
    public List<TripBO> getTripsByCategories(final String vin, final List<Integer> categoriesId) {
        // Same VIN fallback as the other lookups. The category list is required here as well.
        String foundVIN = vin;
        if (null == foundVIN) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            foundVIN = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == foundVIN) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }
        openDatabase();
        // Uses the same IN clause as getTripsByDatesAndCategories without any date range. Results
        // are ordered by trip number, newest first.
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", categoriesId)), new String[]{foundVIN}, null, null, COLUMN_TRIP_NUMBER + " DESC");
        final List<TripBO> list = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * This method is called when we delete an event from database
     * that is associated to a Drive Awareness category.
     * We want to set the category of all driver trips associated with this category
     * to unknown category
     * @param vin the vehicle identifier
     * @param categoryId the category id
     */
    public void deleteCategoryForTrips(String vin, int categoryId) {
        // Moves every trip of the VIN that uses the given category back to -1. Errors are logged
        // and not rethrown, so the caller cannot tell whether any row changed.
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CATEGORY_ID, -1);
            // Only rows of this VIN with this exact category id are touched. An unknown category
            // changes no rows.
            database.updateWithOnConflict(TABLE_NAME, values, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_CATEGORY_ID), new String[]{vin, String.valueOf(categoryId)}, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "deleteCategoryForTrips", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Retrieves the VIN for a given UIN
     *
     * @param uin the uin
     * @return the vin
     * @throws ObjectNotFoundException the object not found exception
     */
    public String getVinFromUin( final String uin ) throws ObjectNotFoundException {
        // Returns the VIN of the first matching row. Zero rows throw ObjectNotFoundException.
        columnsToReturn = new String[] { COLUMN_VIN };
        openDatabase();
        String vin = null;

        // The query runs without ORDER BY, so when several rows share the UIN, the order of the
        // rows, and thus which VIN comes first, is left to SQLite.
        Cursor cursor = database.query(TABLE_NAME, columnsToReturn, COLUMN_UIN + "=?",
                new String[] { uin }, null, null, null, null);

        try {
            // The VIN found is returned as stored. A VIN cannot be null because of the NOT NULL
            // column rule.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN));
            } else {
                throw new ObjectNotFoundException( "VIN could not be found for UIN = " + uin );
            }
        } finally {
            // The cursor and database are closed even when ObjectNotFoundException is thrown from
            // the else branch.
            cursor.close();
            closeDatabase();
        }
        return vin;
    }

    /**
     * Retrieves the UIN for a given VIN
     *
     * @param vin the vin
     * @return the uin
     * @throws ObjectNotFoundException the object not found exception
     */
    public String getUinFromVin (final String vin) throws ObjectNotFoundException {
        // The mirror lookup returns the UIN of the first matching row. A VIN with no trip throws
        // ObjectNotFoundException.
        columnsToReturn = new String[] { COLUMN_UIN };
        openDatabase();
        String uin = null;

        // This query also has no ORDER BY. Rows written by bulkInsertTrips carry no UIN, so the
        // first row may hold a null UIN.
        Cursor cursor = database.query(TABLE_NAME, columnsToReturn, COLUMN_VIN + "=?",
                new String[] { vin }, null, null, null, null);

        try {
            if( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                // A stored NULL UIN comes back as null here without throwing
                // ObjectNotFoundException. That exception is reserved for a VIN with no rows.
                uin = cursor.getString(cursor.getColumnIndex(COLUMN_UIN));
            } else {
                throw new ObjectNotFoundException( "UIN could not be found for VIN = " + vin );
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return uin;
    }

    /**
     * Gets the invalid trips ID.
     *
     * @param vin
     *            the vin
     * @param invalidVINCondition
     *            the SQL condition; its first three characters are skipped
     * @return the invalid trips ID list
     */
    public List<Integer> getInvalidTripsID(final String vin, final String invalidVINCondition) {
        // Uses the same VIN fallback as the other lookups and throws IllegalArgumentException when
        // no VIN can be found.
        String foundVIN = vin;
        if (null == foundVIN) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            foundVIN = preferences.getString("PREF_VIN_SELECTED", null);
            if (null == foundVIN) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }
        openDatabase();
        // The first three characters of the condition are dropped before it is placed after WHERE.
        // For example, "AND startDateTime = 0" becomes " startDateTime = 0". A condition shorter
        // than three characters throws StringIndexOutOfBoundsException, and a null condition
        // throws NullPointerException.
        String requestSQL = "SELECT " +  COLUMN_TRIP_NUMBER + " FROM " + TABLE_NAME + " WHERE " + invalidVINCondition.substring(3, invalidVINCondition.length()) + " AND " + COLUMN_VIN + " = ?";
        // Only the VIN is bound as a parameter. The condition text goes into the SQL as given.
        final Cursor cursor = database.rawQuery(requestSQL, new String[]{foundVIN});

        final List<Integer> list = cursorToIntegerList(cursor);
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Converts a cursor to an integer list:
     * Warning: in this table, the id is stored in COLUMN_TRIP_NUMBER
     *
     * @param cursor
     *            the Cursor to converts
     * @return the List<Integer>
     */
    protected List<Integer> cursorToIntegerList(final Cursor cursor) {
        // Collects the tripNumber of each row in cursor order. A null or empty cursor gives an
        // empty list.
        List<Integer> listInt = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // The column is looked up by name, so the cursor must include tripNumber in its
                // projection. Otherwise getColumnIndex returns -1.
                listInt.add(cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                cursor.moveToNext();
            }
        }
        return listInt;
    }
}
