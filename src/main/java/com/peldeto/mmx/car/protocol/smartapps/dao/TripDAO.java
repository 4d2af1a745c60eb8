/*
 * Stores and reads car trips in one SQLite table keyed by VIN and trip number. Trip records come
 * in as ContentValues, and rows go out as TripBO, CarInfoBO or LocationBO objects built from
 * Cursor rows. Each method that touches the database opens it and closes it again in the same
 * call, so callers need no call order and no connection is held between calls. Full rows go
 * through cursorToTripBO, while the car-info and position lookups read their own column subsets.
 * Several read methods take a null VIN to mean the car stored under the preference
 * PREF_VIN_SELECTED, and throw IllegalArgumentException when that preference is absent too.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao;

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
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the Trip table, built on AbstractDAO, whose openDatabase, closeDatabase,
 * database and context members every method here relies on.
 */
public class TripDAO extends AbstractDAO {

    public static final String TABLE_NAME = "Trip";

    /**
     * The composite primary key (vin, tripNumber) makes a second row for the same trip of the same
     * car a constraint violation: insertTrip turns it into ObjectAlreadyExistsException, and
     * bulkInsertTrips skips it. Columns with a DEFAULT clause take that value when an insert omits
     * them. Neither insert path here sets source or startPositionAddressText, so source keeps its
     * default and the start address is only written later by updateTrip.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME +
            "(" +
            TripDAO.COLUMN_VIN + " TEXT NOT NULL, " +
            TripDAO.COLUMN_TRIP_NUMBER + " INTEGER ," +
            TripDAO.COLUMN_TRAVEL_TIME + " INTEGER ," +
            TripDAO.COLUMN_DISTANCE + " INTEGER ," +
            TripDAO.COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER," +
            TripDAO.COLUMN_START_DATE_TIME + " INTEGER ," +
            TripDAO.COLUMN_START_MILEAGE + " INTEGER ," +
            TripDAO.COLUMN_START_POSITION_PQI + " INTEGER ," +
            TripDAO.COLUMN_START_POSITION_LATITUDE + " INTEGER ," +
            TripDAO.COLUMN_START_POSITION_LONGITUDE + " INTEGER ," +
            TripDAO.COLUMN_START_POSITION_ALTITUDE + " INTEGER ," +
            TripDAO.COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT ," +
            TripDAO.COLUMN_END_DATE_TIME + " INTEGER ," +
            TripDAO.COLUMN_END_MILEAGE + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_PQI + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_LATITUDE + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_LONGITUDE + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_ALTITUDE + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH + " INTEGER ," +
            TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT ," +
            TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER ," +
            TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER ," +
            TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH + " INTEGER ," +
            TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT ," +
            TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," +
            TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ," +
            TripDAO.COLUMN_MAINTENANCE_PASSED + " INTEGER ," +
            TripDAO.COLUMN_FUEL_LEVEL + " INTEGER ," +
            TripDAO.COLUMN_FUEL_AUTONOMY + " INTEGER ," +
            TripDAO.COLUMN_OTHER_ENERGY_TYPE + " INTEGER ," +
            TripDAO.COLUMN_OTHER_ENERGY_LEVEL + " INTEGER ," +
            TripDAO.COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER ," +
            TripDAO.COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 ," +
            TripDAO.COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ," +
            TripDAO.COLUMN_SOURCE + " TEXT DEFAULT 'SMARTAPPS_V1' ," +
            "PRIMARY KEY (" + TripDAO.COLUMN_VIN + ", " + TripDAO.COLUMN_TRIP_NUMBER + ")" +
            ");";

    /**
     * Lists the two key columns in the order used by the PRIMARY KEY clause above.
     */
    private static final String PK_COLUMN = TripDAO.COLUMN_VIN + ", " + TripDAO.COLUMN_TRIP_NUMBER;

    /**
     * These strings are the SQL column names themselves, so renaming one changes the schema text
     * and stops queries matching tables that were already created with the old name.
     */
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_TRIP_NUMBER = "tripNumber";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    protected static final String COLUMN_END_DATE_TIME = "endDateTime";
    public static final String COLUMN_TRAVEL_TIME = "travelTime";

    protected static final String COLUMN_START_MILEAGE = "startMileage";
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";

    /**
     * The stored column name is spelled endMileAge, and every query must use this exact string.
     */
    protected static final String COLUMN_END_MILEAGE = "endMileAge";
    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";
    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH = "endPositionAddressTextLength";
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";

    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH = "destinationPositionAddressTextLength";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";

    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";

    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";

    protected static final String COLUMN_CATEGORY_ID = "categoryId";
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";
    protected static final String COLUMN_SOURCE = "source";

    /**
     * Message for the IllegalArgumentException thrown when a null VIN cannot be resolved from
     * preferences; it carries the simple name of Trip.
     */
    private static final String ERROR_VIN_CANNOT_BE_NULL = "VIN parameter cannot be null !:" + Trip.class.getSimpleName();

    /**
     * Projection for full-row reads. cursorToTripBO looks columns up by name, so any column it
     * reads must be listed here; otherwise getColumnIndex returns -1 and the cursor getter fails.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            COLUMN_VIN,
            COLUMN_TRIP_NUMBER,
            COLUMN_TRAVEL_TIME,
            COLUMN_DISTANCE,
            COLUMN_TRIP_FUEL_CONSUMPTION,

            COLUMN_START_DATE_TIME,
            COLUMN_START_MILEAGE,
            COLUMN_START_POSITION_PQI,
            COLUMN_START_POSITION_LATITUDE,
            COLUMN_START_POSITION_LONGITUDE,
            COLUMN_START_POSITION_ALTITUDE,
            COLUMN_START_POSITION_ADDRESS_TEXT,

            COLUMN_END_DATE_TIME,
            COLUMN_END_MILEAGE,
            COLUMN_END_POSITION_PQI,
            COLUMN_END_POSITION_LATITUDE,
            COLUMN_END_POSITION_LONGITUDE,
            COLUMN_END_POSITION_ALTITUDE,
            COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH,
            COLUMN_END_POSITION_ADDRESS_TEXT,

            COLUMN_DESTINATION_POSITION_LATITUDE,
            COLUMN_DESTINATION_POSITION_LONGITUDE,
            COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH,
            COLUMN_DESTINATION_ADDRESS_TEXT,

            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE,
            COLUMN_MAINTENANCE_PASSED,

            COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY,
            COLUMN_OTHER_ENERGY_TYPE,
            COLUMN_OTHER_ENERGY_LEVEL,
            COLUMN_OTHER_ENERGY_AUTONOMY,

            COLUMN_CATEGORY_ID,
            COLUMN_PRICE_PER_LITER,
            COLUMN_SOURCE
    };

    /**
     * Smaller projection for getCarInfoFromLastTrip and getCarInfoFromFirstTrip, which only need
     * the key and the end-of-trip state of the car.
     */
    private static final String[] CAR_INFO_END_COLUMNS = new String[]{
            COLUMN_VIN,
            COLUMN_TRIP_NUMBER,
            COLUMN_END_DATE_TIME,
            COLUMN_END_MILEAGE,
            COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
            COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE,
            COLUMN_MAINTENANCE_PASSED,
            COLUMN_END_POSITION_LONGITUDE,
            COLUMN_END_POSITION_LATITUDE,
            COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY,
            COLUMN_CATEGORY_ID,
            COLUMN_PRICE_PER_LITER
    };


    /**
     * @param context
     */
    public TripDAO(Context context) {
        // The context kept by the base class is later used to read the default SharedPreferences
        // when a VIN is null.
        super(context);
    }

    /**
     * Turns every row of a query result into a TripBO, in the cursor's own order, so the ORDER BY
     * of the query decides the list order. The cursor is not closed here; each caller closes it
     * after this returns.
     */
    protected List<TripBO> cursorToTripBOList(Cursor cursor) {
        List<TripBO> tripBOList = new ArrayList<>();
        if (cursor != null) {
            // The cursor starts before all the elements, you must move it manually
            cursor.moveToFirst();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
            // and an empty list is returned, the same as for a null cursor.
            while (!cursor.isAfterLast()) {
                TripBO tripInfo = cursorToTripBO(cursor);
                tripBOList.add(tripInfo);
                cursor.moveToNext();
            }
        }
        return tripBOList;
    }

    /**
     * Create a TripBO instance from Cursor
     *
     * @param cursor
     * @return
     */
    private TripBO cursorToTripBO(Cursor cursor) {
        // Maps only the row the cursor is positioned on; callers must have moved it there first.
        // Every column read here must be in the cursor's projection, which is why callers pass
        // ALL_COLUMNS.
        TripBO tripInfo = new TripBO();
        tripInfo.setSource(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_SOURCE)));
        tripInfo.setCarID(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_VIN)));
        tripInfo.setIdTrip(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER)));
        // The stored travel time is divided by 1000 with long division, so a stored 90500 becomes
        // a length of 90 and any remainder is dropped.
        tripInfo.setLength(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_TRAVEL_TIME)) / 1000);
        tripInfo.setDistance(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DISTANCE)));
        tripInfo.setConsumption(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_FUEL_CONSUMPTION)));

        // Create carInfo start
        CarInfoBO carInfoStart = new CarInfoBO();
        // The start CarInfoBO carries the car and trip keys again, so it can be used on its own
        // without its TripBO.
        carInfoStart.setCarID(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_VIN)));// car id
        carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER)));
        long date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_START_DATE_TIME));
        // A stored start time of 0 or less becomes a null date; updateTrip writes 0 for a null
        // date, so a null date survives a write and read.
        carInfoStart.setDateInfo(date > 0 ? new Date(date) : null);
        carInfoStart.setMileage(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_START_MILEAGE)));
        // The table keeps one copy of the maintenance and fuel columns per trip, so the start and
        // the end CarInfoBO both receive the same values for these.
        carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        int maintenancePassed = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_MAINTENANCE_PASSED));
        // Only 1 maps to true; 0 and every other stored value read as false, matching the 1/0
        // written by both insert paths.
        carInfoStart.setMaintenancePassed(maintenancePassed == 1); //1 means true
        carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_START_POSITION_LONGITUDE)));
        carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_START_POSITION_LATITUDE)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_START_POSITION_ADDRESS_TEXT)));
        carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_LEVEL)));
        carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_AUTONOMY)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_START_POSITION_ADDRESS_TEXT)));
        tripInfo.setCarInfoStart(carInfoStart);

        // Create carInfo end
        CarInfoBO carInfoEnd = new CarInfoBO();
        // The end CarInfoBO repeats the VIN and trip number read for the start one.
        carInfoEnd.setCarID(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_VIN)));// car id
        carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER)));
        date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
        // Same rule as the start date: 0 or less gives a null date.
        carInfoEnd.setDateInfo(date > 0 ? new Date(date) : null);
        carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_MILEAGE)));

        carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_MAINTENANCE_PASSED)) == 1);

        carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT)));
        carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LONGITUDE)));
        carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LATITUDE)));

        // Destination fields exist only on the end CarInfoBO; the start one never gets them.
        carInfoEnd.setDestinationAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT)));
        carInfoEnd.setDestinationLongitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE)));
        carInfoEnd.setDestinationLatitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE)));
        carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_LEVEL)));
        carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_AUTONOMY)));
        tripInfo.setCarInfoEnd(carInfoEnd);

        // Category is -1 and price per liter 0 until updateTrip changes them, because both insert
        // paths leave those values.
        tripInfo.setCategoryId(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_CATEGORY_ID)));
        tripInfo.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_PRICE_PER_LITER)));

        return tripInfo;
    }

    /**
     * Insert a Trip
     *
     * @param trip
     * @throws ObjectAlreadyExistsException if Trip have already been saved
     */
    public long insertTrip(Trip trip) throws ObjectAlreadyExistsException {
        // Maps every Trip getter onto its column. The maintenance flag, the category and the price
        // are the only values this method computes instead of copying.
        ContentValues values = new ContentValues();
        values.put(TripDAO.COLUMN_VIN, trip.getVin());
        values.put(TripDAO.COLUMN_TRIP_NUMBER, trip.getTripNumber());

        values.put(TripDAO.COLUMN_START_DATE_TIME, trip.getStartDateTime());
        values.put(TripDAO.COLUMN_TRAVEL_TIME, trip.getTravelTime());
        values.put(TripDAO.COLUMN_DISTANCE, trip.getDistance());
        values.put(TripDAO.COLUMN_TRIP_FUEL_CONSUMPTION, trip.getTripFuelConsumption());

        values.put(TripDAO.COLUMN_START_MILEAGE, trip.getStartMileage());
        values.put(TripDAO.COLUMN_START_POSITION_PQI, trip.getStartPositionPQI());
        values.put(TripDAO.COLUMN_START_POSITION_LATITUDE, trip.getStartPositionLatitude());
        values.put(TripDAO.COLUMN_START_POSITION_LONGITUDE, trip.getStartPositionLongitude());
        values.put(TripDAO.COLUMN_START_POSITION_ALTITUDE, trip.getStartPositionAltitude());

        values.put(TripDAO.COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(TripDAO.COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(TripDAO.COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(TripDAO.COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(TripDAO.COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(TripDAO.COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());

        values.put(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());

        values.put(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        // Stored as 1 or 0, which cursorToTripBO reads back with == 1.
        values.put(TripDAO.COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ? 1 : 0);

        values.put(TripDAO.COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(TripDAO.COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());

        // DEFAULT VALUES
        values.put(TripDAO.COLUMN_CATEGORY_ID, -1);
        values.put(TripDAO.COLUMN_PRICE_PER_LITER, 0);

        long newTripId;
        // Opened outside the try, so the finally block always pairs closeDatabase with this open,
        // whether the insert succeeds or fails.
        openDatabase();
        try {
            // insertOrThrow returns the new row ID and throws SQLiteConstraintException on a
            // constraint violation, for example a second row with the same VIN and trip number.
            newTripId = database.insertOrThrow(TripDAO.TABLE_NAME, null, values);
        } catch (SQLiteConstraintException ex) {
            // The constraint error is replaced by a checked exception naming the trip number and
            // VIN; the original exception is not attached.
            throw new ObjectAlreadyExistsException("Trip n? " + trip.getTripNumber() + " already exists in database for the VIN = " + trip.getVin());
        } finally {
            closeDatabase();
        }
        return newTripId;
    }

    /**
     * Bulk inset all trips of a list
     *
     * @param trips
     * @return nbr of elements inserted
     */
    public int bulkInsertTrips(List<Trip> trips) {
        // Returns how many rows were actually added. Trips already stored are skipped without
        // error, and the whole batch is committed or discarded as one unit.
        int insertedElement = 0;
        try {
            openDatabase();
            // Every insert in the loop joins this single transaction, so either all new rows are
            // committed or none are.
            database.beginTransaction();
            for (Trip trip : trips) {
                ContentValues values = tripToContentValues(trip);
                // on conflict ignore
                long id = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if (id >= 0) {
                    insertedElement = insertedElement + 1;
                }
            }
            // This is reached only when no exception was thrown. Without it, endTransaction in the
            // finally block rolls back every insert of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The count is reset to 0 because the transaction is not marked successful, so none of
            // the rows counted so far are kept.
            insertedElement = 0;
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "bulkInsertTrips", "Unexpected error =>", e);
        } finally {
            // Ends the transaction before closing the database. Closing first would leave it open.
            database.endTransaction();
            closeDatabase();
        }
        return insertedElement;
    }

    /**
     * Convert Trip to ContentValues
     *
     * @param trip
     * @return
     */
    private ContentValues tripToContentValues(Trip trip) {
        // Builds the same values as insertTrip but omits categoryId and pricePerLiter, so rows
        // from bulkInsertTrips get the schema defaults -1 and 0 for them.
        ContentValues values = new ContentValues();
        values.put(TripDAO.COLUMN_VIN, trip.getVin());
        values.put(TripDAO.COLUMN_TRIP_NUMBER, trip.getTripNumber());

        values.put(TripDAO.COLUMN_START_DATE_TIME, trip.getStartDateTime());
        values.put(TripDAO.COLUMN_TRAVEL_TIME, trip.getTravelTime());
        values.put(TripDAO.COLUMN_DISTANCE, trip.getDistance());
        values.put(TripDAO.COLUMN_TRIP_FUEL_CONSUMPTION, trip.getTripFuelConsumption());

        values.put(TripDAO.COLUMN_START_MILEAGE, trip.getStartMileage());
        values.put(TripDAO.COLUMN_START_POSITION_PQI, trip.getStartPositionPQI());
        values.put(TripDAO.COLUMN_START_POSITION_LATITUDE, trip.getStartPositionLatitude());
        values.put(TripDAO.COLUMN_START_POSITION_LONGITUDE, trip.getStartPositionLongitude());
        values.put(TripDAO.COLUMN_START_POSITION_ALTITUDE, trip.getStartPositionAltitude());

        values.put(TripDAO.COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(TripDAO.COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(TripDAO.COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(TripDAO.COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(TripDAO.COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(TripDAO.COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());

        values.put(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());

        values.put(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        values.put(TripDAO.COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ? 1 : 0);

        values.put(TripDAO.COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(TripDAO.COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(TripDAO.COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());

        return values;
    }

    /**
     * Get all the trips with a start date from the database per car ID (order by startDateTime DESC)
     *
     * @param carId - car ID to filter data, can be null for default car
     * @return bd car info list
     */
    public List<TripBO> getAllTrips(String carId) {
        // A null carId is replaced with the selected VIN, or IllegalArgumentException is thrown if
        // none is stored.
        carId = checkVin(carId);
        openDatabase();
        // The startDateTime > 0 condition drops trips whose start time is 0, which is what
        // updateTrip writes for a null start date. The remaining rows come back newest first.
        Cursor cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ?" +
                        " AND  " + COLUMN_START_DATE_TIME + "> 0"
                , new String[]{carId}, null, null, TripDAO.COLUMN_START_DATE_TIME + " DESC");
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAllTrips", "cursor opened");
        List<TripBO> BOList = cursorToTripBOList(cursor);
        // The cursor is closed before the database; the list has already copied every row.
        cursor.close();
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getAllTrips", "cursor closed");
        closeDatabase();

        return BOList;
    }

    /**
     * Get Trips from a range of Dates (order by start date DESC)
     *
     * @param vin
     * @param startDateTime
     * @param endDateTime
     */
    public List<TripBO> getTripsByDates(String vin, Date startDateTime, Date endDateTime) {
        // Both dates must be non-null because getTime is called on each. A null VIN is resolved
        // the same way as in getAllTrips.
        vin = checkVin(vin);
        openDatabase();

        // BETWEEN includes both ends, so for bounds 1000 and 2000 trips starting at exactly 1000
        // or 2000 are returned. There is no startDateTime > 0 condition here, so a range starting
        // at 0 also returns undated trips.
        Cursor cursor = database.query(TABLE_NAME,
                ALL_COLUMNS,
                String.format(Locale.ENGLISH,
                        "%s = ? AND (%s BETWEEN ? AND ? )",
                        COLUMN_VIN,
                        COLUMN_START_DATE_TIME
                ),
                new String[]{vin, String.valueOf(startDateTime.getTime()), String.valueOf(endDateTime.getTime())},
                null,
                null,
                COLUMN_START_DATE_TIME + " DESC");
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByDates", "cursor opened");
        List<TripBO> tripList = cursorToTripBOList(cursor);
        cursor.close();
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByDates", "cursor closed");
        closeDatabase();

        return tripList;
    }

    /**
     * Get a trip detail
     *
     * @param carId
     * @param idTrip
     * @return One Trip, null if no result
     */
    public TripBO getTripById(String carId, long idTrip) {
        // Returns null both when no row matches and when the query fails. The carId is used as
        // given, with no fallback to the selected VIN.
        TripBO tripInfo = null;

        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " +
                    COLUMN_TRIP_NUMBER + " = ?", new String[]{carId, String.valueOf(idTrip)}, null, null, null);
            // The primary key on (vin, tripNumber) means the count is 0 or 1, and any other count
            // leaves the result null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripById", "cursor opened");
                tripInfo = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            // The failure is only logged, so callers cannot tell a failed query from a missing
            // trip.
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getTrip", e, "Could not retrieve information from vehicle = %s and idTrip = %d", carId, idTrip);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripById", "cursor closed");
            }
            closeDatabase();
        }

        return tripInfo;
    }

    /**
     * Get the last car info data by car ID (order by tripNumber DESC, CarInfo is inside trip table)
     *
     * @param carId - car ID to filter data
     * @return bd car info, else null if is empty
     */
    public CarInfoBO getCarInfoFromLastTrip(String carId) {
        // Here "last" means the highest trip number, not the latest date, and all values are taken
        // from the end of that trip. The result is null when the car has no trips or the read
        // fails.
        CarInfoBO carInfoBO = null;

        openDatabase();
        Cursor cursor = null;
        try {
            // Sorting by trip number descending with a limit of 1 returns at most the single
            // highest-numbered trip.
            cursor = database.query(TripDAO.TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{carId}, null, null, TripDAO.COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getCarInfoFromLastTrip", "cursor opened");
                carInfoBO = new CarInfoBO();
                carInfoBO.setCarID(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_VIN)));// car id
                carInfoBO.setTripNumber(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER)));

                // Pick up from trip end
                long date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                // An end time of 0 or less yields a null date, as in cursorToTripBO.
                carInfoBO.setDateInfo(date > 0 ? new Date(date) : null);
                carInfoBO.setMileage(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_MILEAGE)));
                carInfoBO.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoBO.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoBO.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_MAINTENANCE_PASSED)) == 1);

                // Position and fuel come from the end columns, so they describe where and how the
                // car was after that trip.
                carInfoBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LONGITUDE)));
                carInfoBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LATITUDE)));
                carInfoBO.setFuelLevel(cursor.getShort(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_LEVEL)));
                carInfoBO.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_AUTONOMY)));
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getCarInfoFromLastTrip", "cursor closed");
            }
            closeDatabase();
        }

        return carInfoBO;
    }

    /**
     * Get the first car info data by car ID (order by tripNumber ASC, CarInfo is inside trip table)
     *
     * @param carId - car ID to filter data
     * @return bd car info, else null if is empty
     */
    public CarInfoBO getCarInfoFromFirstTrip(String carId) {
        // Same mapping as getCarInfoFromLastTrip but for the lowest trip number; it still reports
        // that trip's end state, not its start.
        CarInfoBO carInfoBO = null;

        openDatabase();
        Cursor cursor = null;
        try {
            // Ascending order with a limit of 1 picks the trip with the smallest number for this
            // VIN.
            cursor = database.query(TripDAO.TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{carId}, null, null, TripDAO.COLUMN_TRIP_NUMBER + " ASC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getCarInfoFromFirstTrip", "cursor opened");
                carInfoBO = new CarInfoBO();
                carInfoBO.setCarID(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_VIN)));// car id
                carInfoBO.setTripNumber(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER)));

                // Pick up from trip end
                long date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                carInfoBO.setDateInfo(date > 0 ? new Date(date) : null);
                carInfoBO.setMileage(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_MILEAGE)));
                carInfoBO.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoBO.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoBO.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_MAINTENANCE_PASSED)) == 1);

                carInfoBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LONGITUDE)));
                carInfoBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LATITUDE)));
                carInfoBO.setFuelLevel(cursor.getShort(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_LEVEL)));
                carInfoBO.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(TripDAO.COLUMN_FUEL_AUTONOMY)));
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getCarInfoFromFirstTrip", "Could not retrieve information from first trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().e(getClass(), "SMARTAPPALTRAN", "SmartApps", "getCarInfoFromFirstTrip", "cursor closed");
            }
            closeDatabase();
        }

        return carInfoBO;
    }

    /**
     * Get the last trip from database (order by startDateTime DESC, last element)
     *
     * @param carId - car ID to filter data
     * @return last trip
     */
    public TripBO getLastTrip(String carId) {
        // Here "last" means the latest startDateTime, so the result can differ from
        // getCarInfoFromLastTrip, which orders by trip number. Rows with a start time of 0 sort
        // last in descending order and are returned only when the car has no dated trip.
        TripBO tripInfo = null;

        openDatabase();
        Cursor cursor = null;
        try {
            // There is no startDateTime > 0 condition, and the full projection lets cursorToTripBO
            // map the whole row.
            cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{carId}, null, null, TripDAO.COLUMN_START_DATE_TIME + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getLastTrip", "cursor opened");
                tripInfo = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            // On failure the error is logged and null is returned, the same result as for a car
            // with no trips.
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "getLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getLastTrip", "cursor closed");
            }
            closeDatabase();
        }

        return tripInfo;
    }

    /**
     * Get the first trip from database (order by startDateTime ASC, first element)
     *
     * @param carId - car ID to filter data
     * @return first trip
     */
    public TripBO getFirstTrip(String carId) {
        // Earliest startDateTime first. Because undated trips are stored with 0, a trip with a
        // start time of 0 sorts ahead of every dated trip and is the one returned.
        TripBO tripInfo = null;

        openDatabase();
        Cursor cursor = null;
        try {
            // Ascending start time with a limit of 1 selects the single earliest row.
            cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{carId}, null, null, TripDAO.COLUMN_START_DATE_TIME + " ASC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getFirstTrip", "cursor opened");
                tripInfo = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getFirstTrip", "Could not retrieve information from first trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getFirstTrip", "cursor closed");
            }
            closeDatabase();
        }

        return tripInfo;
    }

    /**
     * Get location from the Last Trip by car ID or null if the location of end trip is wrong
     * Get position of the last trip (order by tripNumber DESC, taking the endPosition location)
     *
     * @return last end location of the last trip, else null
     */
    public LocationBO getEndPositionOfLastTrip(String carId) {
        // Looks at the highest-numbered trip and turns its end position into a LocationBO. The
        // result is null when the car has no trips, when that position is unusable, or when the
        // read fails.
        LocationBO location = null;
        // Default car ID
        if (carId == null) {
            // Same fallback as checkVin: the selected VIN from default preferences, or
            // IllegalArgumentException if none is stored.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            carId = settings.getString("PREF_VIN_SELECTED", null);

            if (carId == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }

        openDatabase();
        Cursor cursor = null;
        try {
            // Only the five columns needed for the location are read; the trip is chosen by the
            // highest trip number.
            cursor = database.query(TripDAO.TABLE_NAME, new String[]{
                            COLUMN_END_DATE_TIME,
                            COLUMN_END_POSITION_LATITUDE,
                            COLUMN_END_POSITION_LONGITUDE, COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH,
                            COLUMN_END_POSITION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?",
                    new String[]{carId},
                    null,
                    null,
                    TripDAO.COLUMN_TRIP_NUMBER + " DESC",
                    String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getEndPositionOfLastTrip", "cursor opened");

                // The stored length column is tested, not the text itself, to decide whether an
                // address exists.
                int addressTextLength = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH));
                float latitude = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_LONGITUDE));
                // The position is kept if it has an address or valid coordinates. For example, an
                // address length of 0 with coordinates that GeoUtils.isValidCoordinates rejects
                // gives a null result even though a row exists.
                if (addressTextLength > 0 || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    // Set Date
                    long date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                    // The location takes the trip's end time; 0 or less gives a null date.
                    location.setDate(date > 0 ? new Date(date) : null);
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getEndPositionOfLastTrip", "Could not retrieve last location from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getEndPositionOfLastTrip", "cursor closed");
            }
            closeDatabase();
        }

        return location;
    }

    /**
     * Get the destination of the last trip from database (order by tripNumber DESC)
     *
     * @return destination of the last trip, else null
     */
    public LocationBO getDestinationOfLastTrip(String carId) {
        // Same selection and validity rule as getEndPositionOfLastTrip, but applied to the
        // destination columns of the highest-numbered trip.
        LocationBO location = null;
        // Default car ID
        if (carId == null) {
            // A null carId falls back to the selected VIN; with no stored VIN the method throws
            // before opening the database.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            carId = settings.getString("PREF_VIN_SELECTED", null);

            if (carId == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }

        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TripDAO.TABLE_NAME, new String[]{COLUMN_END_DATE_TIME,
                            COLUMN_DESTINATION_POSITION_LATITUDE,
                            COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH,
                            COLUMN_DESTINATION_ADDRESS_TEXT},
                    COLUMN_VIN + " = ?", new String[]{carId}, null, null, TripDAO.COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getDestinationOfLastTrip", "cursor opened");
                // As with the end position, the stored length column decides whether a destination
                // address exists.
                int addressTextLength = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH));
                float latitude = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE));
                // A destination with no address length and coordinates that fail
                // GeoUtils.isValidCoordinates is treated as absent and gives null.
                if (addressTextLength > 0 || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    // Set Date
                    long date = cursor.getLong(cursor.getColumnIndex(TripDAO.COLUMN_END_DATE_TIME));
                    // There is no destination date column, so the trip's end time is used; 0 or
                    // less gives a null date.
                    location.setDate(date > 0 ? new Date(date) : null);
                    // Set Latitude
                    location.setLatitude(latitude);
                    // Set longitude
                    location.setLongitude(longitude);
                    // Set address
                    location.setAddress(cursor.getString(cursor.getColumnIndex(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "getDestinationOfLastTrip", "Could not retrieve last destination from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getDestinationOfLastTrip", "cursor closed");
            }
            closeDatabase();
        }

        return location;
    }

    /**
     * Delete a Trip
     *
     * @param carId
     * @param idTrip
     * @return number of deleted rows
     */
    public int deleteTrip(String carId, long idTrip) {

        // Deletes by full primary key, so the result is 0 or 1. A database error is not caught
        // here and reaches the caller.
        openDatabase();
        int deletedRowNbr = database.delete(TripDAO.TABLE_NAME, TripDAO.COLUMN_VIN + " = ? AND " +
                TripDAO.COLUMN_TRIP_NUMBER + " = ?", new String[]{carId, String.valueOf(idTrip)});
        closeDatabase();

        return deletedRowNbr;
    }

    /**
     * Delete all Trips by car ID
     *
     * @param carId
     * @return number of deleted rows
     */
    public int deleteAllTrips(String carId) {

        openDatabase();
        // Removes every trip of the VIN and returns how many rows went; 0 if the car had none.
        int deletedRowNbr = database.delete(TripDAO.TABLE_NAME, TripDAO.COLUMN_VIN + " = ? ", new String[]{carId});
        closeDatabase();

        return deletedRowNbr;
    }

    /**
     * Update Trip informations
     *
     * @param trip
     */
    public void updateTrip(TripBO trip) {
        // Writes only category, price per liter, non-empty addresses and the two dates. Every
        // other column keeps its stored value, and a trip with no matching row changes nothing.
        openDatabase();

        ContentValues values = new ContentValues();
        // Category and price are always written, even when the TripBO still holds the defaults -1
        // and 0.
        values.put(TripDAO.COLUMN_CATEGORY_ID, trip.getCategoryId());
        values.put(TripDAO.COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());

        // An empty or null start address leaves the stored text unchanged instead of clearing it.
        if (trip.getCarInfoStart() != null && !TextUtils.isEmpty(trip.getCarInfoStart().getAddress())) {
            values.put(TripDAO.COLUMN_START_POSITION_ADDRESS_TEXT, trip.getCarInfoStart().getAddress());
        }

        // Same rule for the end address: only a non-empty value overwrites the column.
        if (trip.getCarInfoEnd() != null && !TextUtils.isEmpty(trip.getCarInfoEnd().getAddress())) {
            values.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT, trip.getCarInfoEnd().getAddress());
        }

        // Start DateTime
        if (trip.getCarInfoStart() != null && trip.getCarInfoStart().getDateInfo() == null) {
            // A null start date is stored as 0, which cursorToTripBO reads back as null and which
            // getAllTrips and getTripsByDatesAndCategories filter out. When carInfoStart itself is
            // null, the start time is not touched.
            values.put(TripDAO.COLUMN_START_DATE_TIME, 0);
        } else if (trip.getCarInfoStart() != null) {
            values.put(TripDAO.COLUMN_START_DATE_TIME, trip.getCarInfoStart().getDateInfo().getTime());
        }
        // End DateTime

        if (trip.getCarInfoEnd() != null && trip.getCarInfoEnd().getDateInfo() == null) {
            // Same rule for the end date: null becomes 0, and a missing carInfoEnd leaves the
            // column unchanged.
            values.put(TripDAO.COLUMN_END_DATE_TIME, 0);
        } else if (trip.getCarInfoEnd() != null) {
            values.put(TripDAO.COLUMN_END_DATE_TIME, trip.getCarInfoEnd().getDateInfo().getTime());
        }

        try {
            // Rows are matched on VIN and trip number taken from the TripBO, so both must hold the
            // key of an existing row.
            database.updateWithOnConflict(
                    TABLE_NAME,
                    values,
                    String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER),
                    new String[]{
                            trip.getCarID(), String.valueOf(trip.getIdTrip())
                    },
                    SQLiteDatabase.CONFLICT_REPLACE
            );
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers get no signal that the update failed.
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "updateTrip", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Update all the values from Array
     *
     * @param trips a list of trips
     */
    public void updatesTrips(List<TripBO> trips) {
        // Each trip is updated in its own open and close cycle, with no shared transaction. A
        // failure on one trip is logged inside updateTrip and the loop carries on with the next.
        for (TripBO trip : trips) {
            updateTrip(trip);
        }
    }

    /**
     * Get trips sorted by range of dates and by categories
     *
     * @param vin
     * @param startDate
     * @param endDate
     * @param listFilterCategory
     * @return trips filtered by date and category
     */
    public List<TripBO> getTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> listFilterCategory) {
        // With both dates set, filters by VIN, category and start-time range; with either date
        // null, it falls back to getTripsByCategories over all dates, which also sorts
        // differently.
        List<TripBO> tripBOList;

        if (startDate != null && endDate != null) {
            // The VIN is resolved only on this branch; getTripsByCategories resolves it itself on
            // the other branch.
            vin = checkVin(vin);
            openDatabase();
            // The category list is joined into the SQL text, so [2, 5] becomes categoryId IN
            // (2,5), and trips without a category match only if -1 is in the list. The extra
            // startDateTime > 0 condition excludes undated trips even when the range starts at 0.
            Cursor cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS,
                    String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s) AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", listFilterCategory), COLUMN_START_DATE_TIME)
                            + " AND  " + COLUMN_START_DATE_TIME + "> 0",
                    new String[]{vin, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())},
                    null,
                    null,
                    COLUMN_START_DATE_TIME + " DESC");
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByDatesAndCategories", "cursor opened");
            tripBOList = cursorToTripBOList(cursor);
            cursor.close();
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByDatesAndCategories", "cursor closed");
            closeDatabase();
        } else {
            //Load trips of all dates if no date range is set
            tripBOList = getTripsByCategories(vin, listFilterCategory);
        }

        return tripBOList;
    }

    /**
     * Get trips sorted by Categories
     *
     * @param vin
     * @param listFilterCategory
     * @return trips filtered by category
     */
    public List<TripBO> getTripsByCategories(String vin, List<Integer> listFilterCategory) {
        // A null VIN is replaced with the selected one or causes IllegalArgumentException.
        vin = checkVin(vin);

        openDatabase();
        // Same IN (...) built from the joined list, but sorted by trip number descending and with
        // no start-time condition, so undated trips are included here.
        Cursor cursor = database.query(TripDAO.TABLE_NAME, ALL_COLUMNS,
                String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", listFilterCategory)),
                new String[]{vin},
                null,
                null,
                COLUMN_TRIP_NUMBER + " DESC");
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByCategories", "cursor opened");
        List<TripBO> tripBOList = cursorToTripBOList(cursor);
        cursor.close();
        Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getTripsByCategories", "cursor closed");
        closeDatabase();

        return tripBOList;
    }

    /**
     * Delete old categories from the trips
     *
     * @param categoryId
     */
    public void deleteCategoryForTrips(String vin, int categoryId) {
        // Sets the category back to -1 on every trip of this VIN that used categoryId. Those trips
        // then match only filters containing -1, the same as trips that never had a category.
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put(TripDAO.COLUMN_CATEGORY_ID, -1);
            database.updateWithOnConflict(
                    TABLE_NAME,
                    values,
                    String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_CATEGORY_ID),
                    new String[]{
                            vin, String.valueOf(categoryId)
                    },
                    SQLiteDatabase.CONFLICT_REPLACE
            );
        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failed reset is invisible to the caller.
            Logger.get().e(getClass(), "SMARTAPPALTRAN", "deleteCategoryForTrips", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * getlist defect trips
     *
     * @param vin
     * @param whereClause
     * @return
     */
    public List<Integer> getInvalidTripsID(String vin, String whereClause) {
        Cursor c = null;
        // Same null-VIN fallback as checkVin: the selected VIN from preferences, or
        // IllegalArgumentException.
        if (vin == null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            vin = settings.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }

        openDatabase();
        String sql = "";
        // whereClause must be at least three characters long or substring throws. For example,
        // "AND distance = 0" loses "AND" and the query ends with WHERE  distance = 0 AND vin = ?,
        // with the VIN bound as the only parameter.
        try {
            // The first three characters of whereClause are skipped
            sql = "SELECT " + COLUMN_TRIP_NUMBER +
                    " FROM " + TABLE_NAME +
                    " WHERE " + whereClause.substring(3, whereClause.length()) +
                    " AND " + COLUMN_VIN + " = ?";
            Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getInvalidTripsID", "cursor opened");
            c = database.rawQuery(sql, new String[]{vin});
            // This method has no catch, so a malformed clause or query error reaches the caller,
            // while the finally block still closes the cursor and the database.
            return cursorToIntegerList(c);
        } finally {
            if (c != null) {
                c.close();
                Logger.get().i(getClass(), "SMARTAPPALTRAN", "SmartApps", "getInvalidTripsID", "cursor closed");
            }
            closeDatabase();
        }
    }

    /**
     * Change cursor to a List of Integer for trip ID
     *
     * @param cursor
     * @return
     */
    protected List<Integer> cursorToIntegerList(Cursor cursor) {
        // Collects the trip numbers of all rows in cursor order; a null or empty cursor gives an
        // empty list. The cursor must contain a tripNumber column, as the query in
        // getInvalidTripsID selects it.
        List<Integer> intList = new ArrayList<>();
        if (cursor != null) {
            // The cursor starts before all the elements, you must move it manually
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int tripId = cursor.getInt(cursor.getColumnIndex(TripDAO.COLUMN_TRIP_NUMBER));
                intList.add(tripId);
                cursor.moveToNext();
            }
        }
        return intList;
    }

    /**
     * Check vin mandatory and set it by default if needed
     *
     * @param vin
     * @return
     */
    private String checkVin(String vin) {
        // Only null triggers the preference lookup; an empty string is returned as it is and
        // simply matches no rows.
        if (vin == null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            vin = settings.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }
        return vin;
    }


}
