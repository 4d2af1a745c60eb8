/*
 * Stores vehicle trips in one SQLite table keyed by VIN and trip number, and maps its rows back to
 * TripBO, CarInfoBO and LocationBO objects. Trip objects are written either one at a time, with
 * any constraint failure raised as ObjectAlreadyExistsException, or in one transaction that skips
 * rows whose key already exists. Reads select rows by VIN, optionally narrowed by a start-time
 * range, a category list or a trip number, and convert each cursor row through one shared mapper.
 * Category and price per liter are not set from the Trip object: inserts leave them at -1 and 0,
 * and only updateTrip and deleteCategoryForTrips change them.
 */
package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.carprotocol.smartapps.util.LibLogger;
import com.peldeto.location.interfaces.bo.LocationBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the Trip table. Each method that runs SQL calls openDatabase() before using the
 * inherited database field and closeDatabase() afterwards. No method expects its caller to have
 * opened the database first.
 */
public class TripDAO extends AbstractDAO {

    /**
     * Used by every query, insert, update and delete below and by SQL_CREATE_TABLE, so all of them
     * must keep naming the same table.
     */
    public static final String TABLE_NAME = "Trip";

    public static final String COLUMN_VIN = "vin";

    public static final String COLUMN_TRIP_NUMBER = "tripNumber";

    /**
     * Trip start as epoch milliseconds. List queries sort on it, getAllTrips returns only rows
     * where it is above 0, and updateTrip rewrites it from the start CarInfoBO's date.
     */
    public static final String COLUMN_START_DATE_TIME = "startDateTime";

    public static final String COLUMN_DISTANCE = "distance";

    public static final String COLUMN_TRAVEL_TIME = "travelTime";

    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";

    protected static final String COLUMN_START_MILEAGE = "startMileage";

    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";

    /**
     * Declared INTEGER in SQL_CREATE_TABLE but read back with getFloat. SQLite's INTEGER affinity
     * keeps a value with a fraction, such as 48.85, as REAL, so coordinates are not rounded to
     * whole numbers when stored.
     */
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";

    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";

    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";

    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";

    protected static final String COLUMN_END_DATE_TIME = "endDateTime";

    protected static final String COLUMN_END_MILEAGE = "endMileAge";

    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";

    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";

    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";

    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";

    /**
     * Stored as the Trip object gives it. getEndPositionOfLastTrip treats a value above 0 as a
     * sign that an end address exists, whatever the address text column holds.
     */
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH = "endPositionAddressTextLength";

    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";

    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";

    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";

    /**
     * Plays the same role for the destination in getDestinationOfLastTrip: a value above 0 is
     * enough to return a location even when the coordinates are rejected.
     */
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH = "destinationPositionAddressTextLength";

    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";

    /**
     * Defaults to -1 when an insert leaves it out. One value is kept per row and is copied into
     * both the start and end CarInfoBO on read.
     */
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";

    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";

    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";

    /**
     * Only one fuel level and one autonomy are stored per trip, so cursorToTripBO gives the same
     * numbers to both the start and the end snapshot.
     */
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";

    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";

    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";

    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";

    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";

    /**
     * Set to -1 by every insert path, changed through updateTrip, and reset to -1 by
     * deleteCategoryForTrips. The category queries compare it with a list of ids.
     */
    protected static final String COLUMN_CATEGORY_ID = "categoryId";

    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";

    /**
     * None of the insert methods writes this column, so new rows take the 'SMARTAPPS_V1' default.
     * cursorToTripBO copies it into the TripBO.
     */
    protected static final String COLUMN_SOURCE = "source";

    /**
     * Composite primary key: a VIN can own many trips, but each trip number appears only once per
     * VIN. This is what makes insertTrip fail, and bulkInsertTrips skip, when a VIN and trip
     * number pair repeats.
     */
    private static final String PK_COLUMN = COLUMN_VIN + ", " + COLUMN_TRIP_NUMBER;

    /**
     * All columns of Trip table
     */
    private static final String[] ALL_COLUMNS =
            {COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_TRAVEL_TIME, COLUMN_DISTANCE, COLUMN_TRIP_FUEL_CONSUMPTION,
                    COLUMN_START_DATE_TIME, COLUMN_START_MILEAGE, COLUMN_START_POSITION_PQI,
                    COLUMN_START_POSITION_LATITUDE, COLUMN_START_POSITION_LONGITUDE, COLUMN_START_POSITION_ALTITUDE,
                    COLUMN_START_POSITION_ADDRESS_TEXT, COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE,
                    COLUMN_END_POSITION_PQI, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE,
                    COLUMN_END_POSITION_ALTITUDE, COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH,
                    COLUMN_END_POSITION_ADDRESS_TEXT, COLUMN_DESTINATION_POSITION_LATITUDE,
                    COLUMN_DESTINATION_POSITION_LONGITUDE, COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH,
                    COLUMN_DESTINATION_ADDRESS_TEXT, COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
                    COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED, COLUMN_FUEL_LEVEL,
                    COLUMN_FUEL_AUTONOMY, COLUMN_OTHER_ENERGY_TYPE, COLUMN_OTHER_ENERGY_LEVEL,
                    COLUMN_OTHER_ENERGY_AUTONOMY, COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER, COLUMN_SOURCE};



    /**
     * Columns which need end CarInfo data
     */
    private static final String[] CAR_INFO_END_COLUMNS =
            {COLUMN_VIN, COLUMN_TRIP_NUMBER, COLUMN_END_DATE_TIME, COLUMN_END_MILEAGE, COLUMN_DISTANCE_TO_NEXT_MAINTENANCE,
                    COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, COLUMN_MAINTENANCE_PASSED, COLUMN_END_POSITION_LONGITUDE,
                    COLUMN_END_POSITION_LATITUDE, COLUMN_FUEL_LEVEL, COLUMN_FUEL_AUTONOMY, COLUMN_CATEGORY_ID, COLUMN_PRICE_PER_LITER};

    /**
     * SQL statement for table creation<br>
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_TRIP_NUMBER + " INTEGER ,"
            + COLUMN_TRAVEL_TIME + " INTEGER ,"
            + COLUMN_DISTANCE + " INTEGER ,"
            + COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER,"
            + COLUMN_START_DATE_TIME + " INTEGER ,"
            + COLUMN_START_MILEAGE + " INTEGER ,"
            + COLUMN_START_POSITION_PQI + " INTEGER ,"
            + COLUMN_START_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_ALTITUDE + " INTEGER ,"
            + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT ,"
            + COLUMN_END_DATE_TIME + " INTEGER ,"
            + COLUMN_END_MILEAGE + " INTEGER ,"
            + COLUMN_END_POSITION_PQI + " INTEGER ,"
            + COLUMN_END_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_ALTITUDE + " INTEGER ,"
            + COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH + " INTEGER ,"
            + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT ,"
            + COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER ,"
            + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER ,"
            + COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH + " INTEGER ,"
            + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT ,"
            + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ,"
            + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 ,"
            + COLUMN_MAINTENANCE_PASSED + " INTEGER ,"
            + COLUMN_FUEL_LEVEL + " INTEGER ,"
            + COLUMN_FUEL_AUTONOMY + " INTEGER ,"
            + COLUMN_OTHER_ENERGY_TYPE + " INTEGER ,"
            + COLUMN_OTHER_ENERGY_LEVEL + " INTEGER ,"
            + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER ,"
            + COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 ,"
            + COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 ,"
            + COLUMN_SOURCE + " TEXT DEFAULT 'SMARTAPPS_V1' ,"
            + "PRIMARY KEY (" + PK_COLUMN + ")"
            + ");";

    /**
     * Constructor.
     *
     * @param context Android context
     */
    public TripDAO(Context context) {
        super(context);
    }

    /**
     * @param cursor cursor over trip rows
     * @return a list of TripBO, one per row of the cursor
     */

    protected List<TripBO> cursorToTripBOList(Cursor cursor) {
        // The result is never null: a null cursor or a cursor with no rows gives an empty list.
        // The caller keeps ownership of the cursor and closes it.
        List<TripBO> dataList = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // body never runs. Rows are appended in cursor order, which preserves the ORDER BY of
            // the calling query.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TripBO data = cursorToTripBO(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    /**
     * Maps the row at the cursor's current position without moving the cursor. Columns are looked
     * up by name, so column order does not matter. The projection must still include every column
     * read here, as ALL_COLUMNS does, because a missing name gives index -1 and the read on it
     * fails.
     */
    private TripBO cursorToTripBO(Cursor cursor) {
        TripBO trip = new TripBO();
        trip.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        trip.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        trip.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        // The stored travel time is divided by 1000 before it becomes the TripBO length. Integer
        // division means a stored 90000 yields 90 and 90999 also yields 90.
        trip.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000);
        trip.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
        trip.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

        // The start snapshot takes its date, mileage, position and address from the start columns.
        // Maintenance and fuel values come from the single per-row columns it shares with the end
        // snapshot.
        CarInfoBO carInfoStart = new CarInfoBO();
        carInfoStart.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        long rawDateInfo = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
        // The stored number is used as epoch milliseconds, so 1000 becomes one second after the
        // epoch.
        carInfoStart.setDateInfo(new Date(rawDateInfo));
        carInfoStart.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
        carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        // Only a stored 1 counts as true; 0, or any other number, gives false.
        carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
        carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
        carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
        trip.setCarInfoStart(carInfoStart);

        // Besides the end columns, the end snapshot carries the destination address and
        // coordinates, which are stored once per trip and are not set on the start snapshot.
        CarInfoBO carInfoEnd = new CarInfoBO();
        carInfoEnd.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
        carInfoEnd.setDateInfo(new Date(rawDateInfoEnd));
        carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
        carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
        carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
        carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
        carInfoEnd.setDestinationAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
        carInfoEnd.setDestinationLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE)));
        carInfoEnd.setDestinationLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE)));
        carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        trip.setCarInfoEnd(carInfoEnd);

        // Category and price are trip-level values set on the TripBO itself. A row never updated
        // gives -1 and 0.
        trip.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        trip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return trip;
    }

    /**
     * Insert a trip
     *
     * @param trip Trip to insert in database
     * @return Row ID of the newly inserted row
     * @throws ObjectAlreadyExistsException if the trip already exists for this VIN
     */
    public long insertTrip(Trip trip) throws ObjectAlreadyExistsException {
        // Builds the row directly rather than through tripToContentValues and sets category -1 and
        // price 0 explicitly. The source column is left out, so it takes its table default.
        ContentValues values = new ContentValues();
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
        values.put(COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        values.put(COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ? 1 : 0);
        values.put(COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());
        values.put(COLUMN_CATEGORY_ID, -1);
        values.put(COLUMN_PRICE_PER_LITER, 0);
        long rowId;
        // Opened outside the try, so if opening fails the closeDatabase below is skipped. Once the
        // insert is attempted, closeDatabase runs after both success and the constraint failure.
        openDatabase();
        try {
            // insertOrThrow raises SQLiteConstraintException on a constraint violation, such as a
            // repeated VIN and trip number, instead of returning -1. That exception is rethrown
            // with the trip number and VIN in the message, so rowId is always assigned when the
            // method returns normally. Other SQLException types are not caught here.
            rowId = database.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("Trip n? " + trip.getTripNumber() + " already exists in database for the VIN = " + trip.getVin());
        } finally {
            closeDatabase();
        }
        return rowId;
    }

    /**
     * Insert all trips, ignoring those which already exist.<BR>
     *
     * @param trips List of Trip to insert in database
     * @return the number of inserted rows
     */
    public int bulkInsertTrips(List<Trip> trips) {

        // All inserts share one transaction. Example: given five trips, two of which repeat a
        // stored VIN and trip number pair, those two are skipped and the method returns 3. An
        // empty list returns 0.
        int nbRowsInserted = 0;
        try {
            openDatabase();
            database.beginTransaction();
            for (Trip tripTmp : trips) {
                ContentValues values = tripToContentValues(tripTmp);

                // With CONFLICT_IGNORE a conflicting row is not written and -1 is returned, so
                // only non-negative row ids are counted.
                long rowId = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

                if (rowId >= 0) {
                    nbRowsInserted++;
                }
            }
            // Marked successful only after the last insert. If anything throws before this point,
            // endTransaction rolls back every row of the batch.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Reset because the rollback discards the rows counted so far. The error is logged and
            // not thrown, so callers get 0 both for a failed batch and for a batch where every row
            // was skipped.
            nbRowsInserted = 0;
            LibLogger.getOnServer().e(getClass(), "bulkInsertTrips", "Unexpected error =>", e);
        } finally {
            // endTransaction runs before closeDatabase so the transaction is committed or rolled
            // back while its connection is still open.
            database.endTransaction();
            closeDatabase();
        }
        return nbRowsInserted;
    }

    /**
     * Transform a Trip object into a ContentValues object
     *
     * @param trip Trip object to transform
     * @return a new ContentValues object
     */
    private ContentValues tripToContentValues(Trip trip) {
        // Fills every column except category, price per liter and source. Rows inserted through
        // bulkInsertTrips therefore take the table defaults -1, 0 and 'SMARTAPPS_V1', matching
        // what insertTrip stores.
        ContentValues values = new ContentValues();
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
        values.put(COLUMN_END_DATE_TIME, trip.getEndDateTime());
        values.put(COLUMN_END_MILEAGE, trip.getEndMileAge());
        values.put(COLUMN_END_POSITION_PQI, trip.getEndPositionPQI());
        values.put(COLUMN_END_POSITION_LATITUDE, trip.getEndPositionLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, trip.getEndPositionLongitude());
        values.put(COLUMN_END_POSITION_ALTITUDE, trip.getEndPositionAltitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, trip.getEndPositionAddressTextLength());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getEndPositionAddressText());
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, trip.getDestinationPositionLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, trip.getDestinationPositionLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, trip.getDestinationPositionAddressTextLength());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, trip.getDestinationAddressText());
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, trip.getDistanceToNextMaintenance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, trip.getDaysUntilNextMaintenance());
        // Stored as 1 or 0, which cursorToTripBO turns back into true or false.
        values.put(COLUMN_MAINTENANCE_PASSED, trip.isMaintenancePassed() ? 1 : 0);
        values.put(COLUMN_FUEL_LEVEL, trip.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, trip.getFuelAutonomy());
        values.put(COLUMN_OTHER_ENERGY_TYPE, trip.getOtherEnergyType());
        values.put(COLUMN_OTHER_ENERGY_LEVEL, trip.getOtherEnergyLevel());
        values.put(COLUMN_OTHER_ENERGY_AUTONOMY, trip.getOtherEnergyAutonomy());

        return values;
    }

    /**
     * Gets all trips for a vehicle.
     *
     * @param vehicleVIN the VIN
     * @return a list of trips
     */
    public List<TripBO> getAllTrips(String vehicleVIN) {
        // A null VIN is rejected with IllegalArgumentException before the database is opened.
        if (vehicleVIN == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        // The VIN is bound to the ? marker. Rows whose start time is 0 or below are excluded, and
        // the rest are returned newest start time first.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_START_DATE_TIME + "> 0", new String[]{vehicleVIN}, null, null, COLUMN_START_DATE_TIME + " DESC");
        List<TripBO> result = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Gets all trips for a vehicle and in a interval of dates (inclusive).
     *
     * @param vehicleVIN the VIN
     * @param startDate  start date
     * @param endDate    end date
     * @return a list of trips
     */
    public List<TripBO> getTripsByDates(String vehicleVIN, Date startDate, Date endDate) {
        // Both dates must be non-null, because getTime() is called on each without a check.
        if (vehicleVIN == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        // BETWEEN includes both bounds: with bounds of 1000 and 2000 ms, trips starting at exactly
        // 1000 or exactly 2000 are returned. The bounds are bound as strings, and the column's
        // INTEGER affinity makes SQLite compare them as numbers.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_START_DATE_TIME), new String[]{vehicleVIN, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())}, null, null, COLUMN_START_DATE_TIME + " DESC");
        // There is no start-time above 0 filter here, so a range beginning at 0 also returns rows
        // whose start is 0.
        List<TripBO> result = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Gets a trip according to VIN and trip ID
     *
     * @param vehicleVIN vehicle VIN owning the trip
     * @param tripId     unique identifier of the vehicle's trip
     * @return {@link TripBO} for the trip, null if not found
     */
    public TripBO getTripById(String vehicleVIN, long tripId) {
        // Returns null when no row matches or when the query fails. Failures are logged with the
        // VIN and trip id rather than thrown.
        TripBO trip = null;
        openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", new String[]{vehicleVIN, String.valueOf(tripId)}, null, null, null);
            // At most one row can match a VIN and trip number pair, since that pair is the primary
            // key. Any count other than 1 leaves trip null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getTrip", e, "Could not retrieve information from vehicle = %s and idTrip = %d", vehicleVIN, tripId);
        } finally {
            // The cursor is still null here if the query itself threw.
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return trip;
    }


    /**
     * Gets a vehicle's end car information from the last trip.
     *
     * @param vehicleVIN the VIN
     * @return CarInfoEnd
     */
    public CarInfoBO getCarInfoFromLastTrip(String vehicleVIN) {
        // Fetches only the CAR_INFO_END_COLUMNS of the VIN's highest-numbered trip, limited to one
        // row. If that VIN has no trips, or the query fails, the result is null.
        openDatabase();
        CarInfoBO carInfo = null;
        Cursor cursor = null;

        try {
            // Rows are ordered by trip number, not by date, so the last trip is the
            // highest-numbered one even if another trip ended later.
            cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vehicleVIN}, null, null, COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                carInfo = new CarInfoBO();
                carInfo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfo.setDateInfo(new Date(rawDateInfoEnd));
                // Read with getLong, so a stored mileage of 1234.7 comes back as 1234.
                // cursorToTripBO reads the same column as a float.
                carInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                // getShort narrows the stored fuel values to short before they reach the setters.
                carInfo.setFuelLevel(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfo.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfo;
    }

    /**
     * Gets a vehicle's end car information from the first trip.
     *
     * @param vehicleVIN the VIN
     * @return CarInfoEnd
     */
    public CarInfoBO getCarInfoFromFirstTrip(String vehicleVIN) {
        // Uses the same projection and mapping as getCarInfoFromLastTrip, but sorts ascending so
        // the lowest-numbered trip is chosen. The values are still that trip's end-of-trip
        // columns.
        openDatabase();
        CarInfoBO carInfo = null;
        Cursor cursor = null;

        try {
            cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vehicleVIN}, null, null, COLUMN_TRIP_NUMBER + " ASC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                carInfo = new CarInfoBO();
                carInfo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfo.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfo.setDateInfo(new Date(rawDateInfoEnd));
                carInfo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfo.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfo.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfo.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfo.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfo.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                carInfo.setFuelLevel(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfo.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfo;
    }


    /**
     * Gets the end position of the last trip
     *
     * @param vehicleVIN the VIN
     * @return a location
     */
    public LocationBO getEndPositionOfLastTrip(String vehicleVIN) {
        if (vehicleVIN == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        LocationBO location = null;
        openDatabase();
        Cursor cursor = null;

        try {
            // Only the end time, the end coordinates and the end address columns are fetched, for
            // the VIN's highest-numbered trip.
            String[] endPositionColumns = new String[]
                    {COLUMN_END_DATE_TIME, COLUMN_END_POSITION_LATITUDE, COLUMN_END_POSITION_LONGITUDE,
                            COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH, COLUMN_END_POSITION_ADDRESS_TEXT};
            cursor = database.query(TABLE_NAME, endPositionColumns, COLUMN_VIN + " = ?",
                    new String[]{vehicleVIN}, null, null, COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int addressTextLength = cursor.getInt(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE));
                // A location is built when a stored address length is above 0 or
                // GeoUtils.isValidCoordinates accepts the coordinates. With neither, null is
                // returned, as it is when there is no row or the query fails.
                if (addressTextLength > 0 || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    // The location date is the trip's end time.
                    long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    location.setDate(new Date(rawDateInfoEnd));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getEndPositionOfLastTrip", "Could not retrieve last location from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return location;
    }


    /**
     * Gets the destination of the last trip
     *
     * @param vehicleVIN the VIN
     * @return a location
     */
    public LocationBO getDestinationOfLastTrip(String vehicleVIN) {
        if (vehicleVIN == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        LocationBO location = null;
        openDatabase();
        Cursor cursor = null;
        try {
            // Mirrors getEndPositionOfLastTrip on the destination columns of the highest-numbered
            // trip. The location date is the trip end time, since no destination time is stored.
            String[] destinationColumns = new String[]
                    {COLUMN_END_DATE_TIME, COLUMN_DESTINATION_POSITION_LATITUDE, COLUMN_DESTINATION_POSITION_LONGITUDE,
                            COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH, COLUMN_DESTINATION_ADDRESS_TEXT};
            cursor = database.query(TABLE_NAME, destinationColumns, COLUMN_VIN + " = ?",
                    new String[]{vehicleVIN}, null, null, COLUMN_TRIP_NUMBER + " DESC", String.valueOf(1));
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int addressTextLength = cursor.getInt(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE));
                if (addressTextLength > 0 || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    location = new LocationBO();
                    long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    location.setDate(new Date(rawDateInfoEnd));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "getDestinationOfLastTrip", "Could not retrieve last destination from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return location;
    }

    /**
     * Deletes a given trip.
     *
     * @param vehicleVIN the VIN
     * @param idTrip     trip id
     * @return number of deleted rows
     */
    public int deleteTrip(String vehicleVIN, long idTrip) {
        openDatabase();
        // At most one row matches a VIN and trip number pair, so the result is 0 or 1.
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?", new String[]{vehicleVIN, String.valueOf(idTrip)});
        closeDatabase();
        return nbDeleted;
    }

    /**
     * Deletes all trips of a vehicle.
     *
     * @param vehicleVIN the VIN
     * @return number of deleted rows
     */
    public int deleteAllTrips(String vehicleVIN) {
        openDatabase();
        // Removes every trip of the VIN and returns how many there were, or 0 if none match.
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{vehicleVIN});
        closeDatabase();
        return nbDeleted;
    }

    /**
     * Updates trip informations by VIN and trip ID
     *
     * @param tripBO trip updated
     */
    public void updateTrip(TripBO tripBO) {
        // Category and price per liter are always written, even when they equal the stored values.
        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY_ID, tripBO.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, tripBO.getPricePerLiter());
        // An address is written only when it is non-empty, so a null or empty address in the
        // TripBO leaves the stored text unchanged instead of clearing it.
        if (tripBO.getCarInfoStart() != null && !TextUtils.isEmpty(tripBO.getCarInfoStart().getAddress())) {
            values.put(COLUMN_START_POSITION_ADDRESS_TEXT, tripBO.getCarInfoStart().getAddress());
        }
        if (tripBO.getCarInfoEnd() != null && !TextUtils.isEmpty(tripBO.getCarInfoEnd().getAddress())) {
            values.put(COLUMN_END_POSITION_ADDRESS_TEXT, tripBO.getCarInfoEnd().getAddress());
        }
        // The start and end CarInfoBO and their dates must be set, because they are read here
        // without a null check. A failure at this point happens before the database is opened.
        values.put(COLUMN_START_DATE_TIME, tripBO.getCarInfoStart().getDateInfo().getTime());
        values.put(COLUMN_END_DATE_TIME, tripBO.getCarInfoEnd().getDateInfo().getTime());
        openDatabase();
        try {
            // Rows are matched on VIN and getIdTrip. No key column is in the values, so the
            // matched row keeps its key. If no row matches, nothing is created. Errors are logged
            // rather than thrown.
            this.database.updateWithOnConflict(TABLE_NAME, values, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_TRIP_NUMBER), new String[]{tripBO.getVin(), String.valueOf(tripBO.getIdTrip())}, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LibLogger.getOnServer().e(getClass(), "updateTrip", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Updates trips' informations by VIN and trip ID
     *
     * @param tripsBO trips updated
     */
    public void updatesTrips(List<TripBO> tripsBO) {
        // Each trip gets its own open, update and close, with no shared transaction, so earlier
        // updates remain if a later one fails. An exception from missing start or end data stops
        // the loop, while errors from the update statement itself are logged and the loop
        // continues.
        for (TripBO tripBO : tripsBO) {
            updateTrip(tripBO);
        }
    }

    /**
     * Returns all trips according to categories and trip start date interval
     *
     * @param vehicleVIN  vehicle VIN owner of trips
     * @param startDate   start date, if null we should get all trips
     * @param endDate     end date, if null we should get all trips
     * @param categoryIds category codes
     * @return list of {@link TripBO} for the given categories and dates
     */
    public List<TripBO> getTripsByDatesAndCategories(String vehicleVIN, Date startDate, Date endDate, List<Integer> categoryIds) {
        List<TripBO> result;
        // The date range is applied only when both dates are present. If either is null, the call
        // falls back to getTripsByCategories, which orders by trip number instead of start time.
        if (startDate != null && endDate != null) {
            if (vehicleVIN == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
            openDatabase();
            // The category ids are joined into the SQL text, so [2, 5] gives categoryId IN (2,5).
            // The VIN and the two millisecond bounds are bound, in that order, to the three ?
            // markers. An empty id list gives IN (), which SQLite accepts and which matches no
            // row.
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", categoryIds)) + " AND (" + COLUMN_START_DATE_TIME + " BETWEEN ? AND ? )",
                    new String[]{vehicleVIN, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())}, null, null, COLUMN_START_DATE_TIME + " DESC");
            result = cursorToTripBOList(cursor);
            cursor.close();
            closeDatabase();
        } else {
            result = getTripsByCategories(vehicleVIN, categoryIds);
        }
        return result;
    }

    /**
     * Returns all trips according to trip category
     *
     * @param vehicleVIN  vehicle VIN owner of trips
     * @param categoryIds category codes
     * @return list of {@link TripBO} for the given categories
     */
    public List<TripBO> getTripsByCategories(String vehicleVIN, List<Integer> categoryIds) {
        if (vehicleVIN == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();

        // Applies the same category filter without a date range and returns the highest trip
        // number first. Like the dated query, it returns nothing for an empty id list.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", categoryIds)),
                new String[]{vehicleVIN}, null, null, COLUMN_TRIP_NUMBER + " DESC");
        List<TripBO> result = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }


    /**
     * Reset the category for trips which are using it
     *
     * @param vehicleVIN vehicle VIN owner of trips
     * @param categoryId old category code
     */
    public void deleteCategoryForTrips(String vehicleVIN, int categoryId) {
        try {
            openDatabase();
            // Trips of this VIN that used categoryId are set back to -1, the value a newly
            // inserted trip has, so they no longer match that id in the category queries. Trips of
            // other vehicles keep the category.
            ContentValues values = new ContentValues();
            values.put(COLUMN_CATEGORY_ID, -1);
            this.database.updateWithOnConflict(TABLE_NAME, values, String.format(Locale.ENGLISH, "%s = ? AND %s = ?", COLUMN_VIN, COLUMN_CATEGORY_ID), new String[]{vehicleVIN, String.valueOf(categoryId)}, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers cannot tell whether any row was
            // reset.
            LibLogger.getOnServer().e(getClass(), "deleteCategoryForTrips", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

}
