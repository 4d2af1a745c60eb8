/*
 * Stores and reads a vehicle's trips in an SQLite table whose key is the VIN plus the trip number.
 * Each TripBO maps to one row: cursorToTripBOList and cursorToTripBO turn query results back into
 * a TripBO with a start and an end CarInfoBO, and tripBOtoContentValues flattens a TripBO for
 * insertion. bulkInsertTripBOs inserts trips in one transaction and skips rows whose key already
 * exists, while updateTrip and updatesTrips rewrite only the category, the price and non-empty
 * addresses of existing rows. Every public method calls openDatabase from AbstractDAO before using
 * the inherited database field and closeDatabase when done, so each call is self-contained.
 */
package com.peldeto.carprotocol.cycling.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO Object to store / load information about a trip
 */
public class TripDAO extends AbstractDAO {

    /** Table name */
    public static final String TABLE_NAME = "Trip";

    /** Table Columns */
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_TRIP_NUMBER = "tripNumber";
    public static final String COLUMN_TRAVEL_TIME = "travelTime";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    /**
     * From here on the column names are protected, so only this class, its subclasses and its
     * package refer to them by name; the six above are public.
     */
    protected static final String COLUMN_START_MILEAGE = "startMileage";
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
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
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";
    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";
    /**
     * The maintenance, fuel and energy columns exist once per row, not once for the start and once
     * for the end; on insert they are filled from the end CarInfoBO.
     */
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";
    /**
     * A value of -1 means no category: it is the table default, what tripBOtoContentValues writes
     * for every new row, and what deleteCategoryForTrips writes back when a category is removed.
     */
    protected static final String COLUMN_CATEGORY_ID = "categoryId";
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";
    /**
     * Rows inserted by bulkInsertTripBOs carry the text CYCLING here; a row inserted without this
     * column takes the default given in SQL_CREATE_TABLE.
     */
    protected static final String COLUMN_SOURCE = "source";

    /** Table primary key */
    private static final String PK_COLUMN = COLUMN_VIN + ", " + COLUMN_TRIP_NUMBER;

    /** All columns */
    private static final String[] ALL_COLUMNS =
        {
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
            COLUMN_END_POSITION_ADDRESS_TEXT,
            COLUMN_DESTINATION_POSITION_LATITUDE,
            COLUMN_DESTINATION_POSITION_LONGITUDE,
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

    /** Columns describing the car at the end of a trip */
    private static final String[] CAR_INFO_END_COLUMNS =
        {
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
            COLUMN_PRICE_PER_LITER,
            COLUMN_SOURCE
        };

    /**
     * Script to create the trip table
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +
        COLUMN_VIN + " TEXT NOT NULL, " +
        COLUMN_TRIP_NUMBER + " INTEGER " +
        "," + COLUMN_TRAVEL_TIME + " INTEGER " +
        "," + COLUMN_DISTANCE + " INTEGER " +
        "," + COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER" +
        "," + COLUMN_START_DATE_TIME + " INTEGER " +
        "," + COLUMN_START_MILEAGE + " INTEGER " +
        "," + COLUMN_START_POSITION_PQI + " INTEGER " +
        "," + COLUMN_START_POSITION_LATITUDE + " INTEGER " +
        "," + COLUMN_START_POSITION_LONGITUDE + " INTEGER " +
        "," + COLUMN_START_POSITION_ALTITUDE + " INTEGER " +
        "," + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT " +
        "," + COLUMN_END_DATE_TIME + " INTEGER " +
        "," + COLUMN_END_MILEAGE + " INTEGER " +
        "," + COLUMN_END_POSITION_PQI + " INTEGER " +
        "," + COLUMN_END_POSITION_LATITUDE + " INTEGER " +
        "," + COLUMN_END_POSITION_LONGITUDE + " INTEGER " +
        "," + COLUMN_END_POSITION_ALTITUDE + " INTEGER " +
        "," + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT " +
        "," + COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER " +
        "," + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER " +
        "," + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT " +
        "," + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 " +
        "," + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 " +
        "," + COLUMN_MAINTENANCE_PASSED + " INTEGER " +
        "," + COLUMN_FUEL_LEVEL + " INTEGER " +
        "," + COLUMN_FUEL_AUTONOMY + " INTEGER " +
        "," + COLUMN_OTHER_ENERGY_TYPE + " INTEGER " +
        "," + COLUMN_OTHER_ENERGY_LEVEL + " INTEGER " +
        "," + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER " +
        "," + COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 " +
        "," + COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 " +
        "," + COLUMN_SOURCE + " TEXT DEFAULT 'BTA' " +
        "," + "PRIMARY KEY (" + PK_COLUMN + ")" +
        ");";

    /**
     * Constructor
     *
     * @param context context
     */
    public TripDAO(Context context)
    {
        // The context is only passed on to AbstractDAO; TripDAO declares no instance fields, so
        // all state it uses lives in the parent class.
        super(context);
    }

    /**
     * Util to transform a cursor to a TripBO List
     *
     * @param cursor cursor
     * @return trip List
     */
    protected List<TripBO> cursorToTripBOList(Cursor cursor)
    {
        // A null cursor gives an empty list, never null, so callers can iterate the result without
        // a check.
        List<TripBO> trips = new ArrayList<TripBO>();

        // Checks cursor validity
        if (cursor != null)
        {
            // Moves to first element
            cursor.moveToFirst();

            // While not the end, retrieves the trip and go to the next
            while (!cursor.isAfterLast())
            {
                // cursorToTripBO reads the current row without moving the cursor, and moveToNext
                // then advances it; on an empty cursor, moveToFirst leaves it after the last row,
                // so the loop body never runs.
                TripBO trip = cursorToTripBO(cursor);
                trips.add(trip);
                cursor.moveToNext();
            }
        }

        return trips;
    }

    /**
     * Util method to transform a cursor data to a trip  object
     *
     * @param cursor cursor
     * @return trip
     */
    private TripBO cursorToTripBO(Cursor cursor)
    {
        // Every column is looked up by name, so the cursor must come from a query whose projection
        // holds all the columns read here, as ALL_COLUMNS does; CAR_INFO_END_COLUMNS does not,
        // which is why getCarInfoFromLastTrip builds its object by hand.
        TripBO newTrip = new TripBO();
        newTrip.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        newTrip.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        newTrip.setIdTrip(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        // The stored travel time is the end date minus the start date in milliseconds, as
        // tripBOtoContentValues computes it; integer division turns it into whole seconds, e.g.
        // 90500 ms becomes a length of 90.
        newTrip.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000);
        newTrip.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
        newTrip.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

        // Start Infos
        CarInfoBO carInfoStart = new CarInfoBO();

        carInfoStart.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        // Dates are stored as milliseconds since the epoch, the value Date.getTime returned when
        // the row was written, so new Date restores the same instant.
        long startDate = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
        carInfoStart.setDateInfo(new Date(startDate));
        carInfoStart.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
        // These maintenance values come from the same columns as the end info below, so the start
        // and end CarInfoBO always carry identical maintenance and fuel data.
        carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        // The flag is stored as 1 or 0; any other stored value reads back as false.
        carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
        carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
        carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        newTrip.setCarInfoStart(carInfoStart);

        // End Infos
        CarInfoBO carInfoEnd = new CarInfoBO();
        // The VIN and trip number are copied into both CarInfoBO objects as well as the TripBO, so
        // each info object can identify its trip on its own.
        carInfoEnd.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
        long endDate = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
        carInfoEnd.setDateInfo(new Date(endDate));
        carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
        carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
        carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
        carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
        carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        newTrip.setCarInfoEnd(carInfoEnd);

        // The category and price are the only fields that updateTrip and updatesTrips change after
        // insertion.
        newTrip.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        newTrip.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return newTrip;
    }

    /**
     * Retrieves trips from a vehicle
     *
     * @param vin vin identifying a vehicle
     * @return trips
     */
    public List<TripBO> getAllTrips(String vin)
    {
        // The check runs before openDatabase, so a null VIN throws without touching the database.
        if (vin == null)
        {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        openDatabase();
        Cursor cursor;

        // The start date filter drops rows whose start date is 0 or NULL, because NULL > 0 is not
        // true in SQL; the results are ordered newest first by start date.
        cursor = database.query(TABLE_NAME,
                                ALL_COLUMNS,
                                COLUMN_VIN + " = ? AND " + " " + COLUMN_START_DATE_TIME + "> 0",
                                new String[]{vin},
                                null,
                                null,
                                COLUMN_START_DATE_TIME + " DESC");

        // The whole list is built before the cursor is closed, so the returned objects no longer
        // depend on the cursor.
        List<TripBO> tripList = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return tripList;
    }

    /**
     * Retrieves trips from a vehicle between two dates
     *
     * @param vin vin identifying a vehicle
     * @return trips
     */
    public List<TripBO> getTripsByDates(String vin, Date startDate, Date endDate)
    {

        if (vin == null)
        {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        Cursor cursor = null;
        // BETWEEN includes both bounds: with a start of 1000 and an end of 2000, rows whose start
        // date is 1000, 1500 or 2000 match. The bounds are bound as text, but because the column
        // has INTEGER affinity, SQLite compares them as numbers.
        String selection = String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_START_DATE_TIME);

        // The three placeholders take the VIN, the start bound and the end bound, in that order.
        cursor = database.query(TABLE_NAME,
                                ALL_COLUMNS,
                                selection,
                                new String[]{vin, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())},
                                null,
                                null,
                                COLUMN_START_DATE_TIME + " DESC");



        List<TripBO> tripList = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return tripList;
    }

    /**
     * Retrieves one trip from its id and the car vin
     *
     * @param vin vin identifying the car
     * @param idTrip trip id
     * @return trip
     */
    public TripBO getTripById(String vin, long idTrip)
    {
        openDatabase();
        Cursor cursor = null;
        TripBO trip = null;

        try
        {
            // VIN and trip number together form the primary key, so this query returns at most one
            // row.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?",
                                    new String[]{vin,
                                                 String.valueOf(idTrip)}, null, null, null);

            // Valid one and one only element
            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed, so callers get null both when the trip is
            // missing and when the query fails.
            Logger.get().e(getClass(), " ", "getTrip", e, "Could not retrieve information from vehicle = %s and idTrip = %d", vin, idTrip);
        }
        finally
        {
            // The finally block closes the cursor and the database on every path, including after
            // a logged exception.
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }
        return trip;
    }

    /**
     * Util to get car infos from last trip stored
     *
     * @param vin identifier car VIN
     * @return car info or null if not found
     */
    public CarInfoBO getCarInfoFromLastTrip(String vin)
    {
        openDatabase();
        Cursor cursor = null;
        CarInfoBO carInfoBO = null;

        try
        {
            // The last trip here is the one with the latest start date, limited to one row,
            // whereas getLastTrip orders by trip number; the two can return different trips. Only
            // the end-of-trip columns are fetched.
            cursor = database.query(TABLE_NAME,
                                    CAR_INFO_END_COLUMNS,
                                    COLUMN_VIN + " = ? ",
                                    new String[]{vin},
                                    null,
                                    null,
                                    COLUMN_START_DATE_TIME + " DESC",
                                    String.valueOf(1));

            // With a limit of 1, the count is 0 when the VIN has no trips, and the method then
            // returns null.
            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                carInfoBO = new CarInfoBO();
                carInfoBO.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfoBO.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_TRIP_NUMBER)));
                // The date, mileage and position used are the end values, so the result describes
                // the car as it was when that trip finished.
                long endDate = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfoBO.setDateInfo(new Date(endDate));
                carInfoBO.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfoBO.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoBO.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoBO.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfoBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfoBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                carInfoBO.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                // Fuel autonomy is read with getShort here, while cursorToTripBO uses getFloat for
                // the same column.
                carInfoBO.setFuelAutonomy(cursor.getShort(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }

        }
        catch (Exception e)
        {
            Logger.get()
                  .e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return carInfoBO;
    }

    /**
     * Util to get the last trip stored (highest trip number)
     *
     * @param vin identifier car VIN
     * @return trip or null if not found
     */
    public TripBO getLastTrip(String vin)
    {
        openDatabase();
        Cursor cursor = null;
        TripBO trip = null;

        try
        {
            // Ordering by trip number descending with a limit of 1 picks the trip with the highest
            // number, whatever its dates.
            cursor = database.query(TABLE_NAME,
                                    ALL_COLUMNS,
                                    COLUMN_VIN + " = ? ",
                                    new String[]{vin},
                                    null,
                                    null,
                                    COLUMN_TRIP_NUMBER + " DESC",
                                    String.valueOf(1));

            // An empty result leaves trip null, which the method returns for a VIN with no stored
            // trips.
            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }

        }
        catch (Exception e)
        {
            // Errors are logged and swallowed; the finally block still closes the cursor and the
            // database.
            Logger.get()
                  .e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return trip;
    }

    /**
     * Util to get the first trip stored (lowest trip number)
     *
     * @param vin identifier car VIN
     * @return trip or null if not found
     */
    public TripBO getFirstTrip(String vin)
    {
        openDatabase();
        Cursor cursor = null;
        TripBO trip = null;

        try
        {
            // The ascending order with a limit of 1 picks the lowest trip number, mirroring
            // getLastTrip.
            cursor = database.query(TABLE_NAME,
                                    ALL_COLUMNS,
                                    COLUMN_VIN + " = ? ",
                                    new String[]{vin},
                                    null,
                                    null,
                                    COLUMN_TRIP_NUMBER + " ASC",
                                    String.valueOf(1));

            // As in getLastTrip, null is returned when nothing matches or the query fails.
            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                trip = cursorToTripBO(cursor);
            }

        }
        catch (Exception e)
        {
            Logger.get()
                  .e(getClass(), " ", "getCarInfoFromLastTrip", "Could not retrieve information from last trip from database=>", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            closeDatabase();
        }

        return trip;
    }


    /**
     * Deletes a trip
     *
     * @param vin     vin
     * @param idTrip  id trip
     * @return number of deleted rows
     */
    public int deleteTrip(String vin, long idTrip)
    {
        openDatabase();
        // Because VIN plus trip number is the key, the returned count is 0 when nothing matched
        // and 1 otherwise.
        int result = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_TRIP_NUMBER + " = ?",
                              new String[]{vin, String.valueOf(idTrip)});
        closeDatabase();
        return result;
    }

    /**
     * Deletes all trips of a car
     *
     * @param vin       vin
     * @return number of deleted rows
     */
    public int deleteAllTrips(String vin)
    {
        openDatabase();
        // Every row of this VIN is removed, and the count of removed rows is returned; 0 means the
        // VIN had no trips.
        int result = database.delete(TABLE_NAME, COLUMN_VIN + " = ? " , new String[]{vin});
        closeDatabase();
        return result;
    }

    /**
     * Rewrites the category and price of an existing trip, found by car ID and trip id, and its
     * start and end addresses only when they are non-empty, so a null or empty address keeps the
     * stored text. If no row matches, nothing is written. An exception reaches the caller, but the
     * database is still closed in the finally block.
     */
    public void updateTrip(TripBO trip)
    {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        // No key column is put in the values, so the update never changes which row a trip maps
        // to.
        contentValues.put(COLUMN_CATEGORY_ID, trip.getCategoryId());
        contentValues.put(COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());
        if (trip.getCarInfoStart() != null && !TextUtils.isEmpty(trip.getCarInfoStart().getAddress()))
        {
            contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, trip.getCarInfoStart().getAddress());
        }

        if (trip.getCarInfoEnd() != null && !TextUtils.isEmpty(trip.getCarInfoEnd().getAddress()))
        {
            contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getCarInfoEnd().getAddress());
        }
        try
        {
            // The selection is rebuilt from the trip's own car ID and trip id, which must
            // therefore match the stored key for the row to be found.
            database.updateWithOnConflict(TABLE_NAME,
                                          contentValues,
                                          String.format(Locale.ENGLISH,
                                                        "%s = ? AND %s = ?",
                                                        COLUMN_VIN,
                                                        COLUMN_TRIP_NUMBER),
                                          new String[]{trip.getCarID(), String.valueOf(trip.getIdTrip())},
                                          SQLiteDatabase.CONFLICT_REPLACE);
        }
        finally
        {
            closeDatabase();
        }
    }

    /**
     * Applies the same rules as updateTrip to each trip in turn while the database stays open.
     * There is no transaction, so if one update throws, the trips before it stay updated, the rest
     * are skipped, and the error is only logged.
     */
    public void updatesTrips(List<TripBO> trips)
    {
        try
        {
            openDatabase();
            for (TripBO trip : trips)
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_CATEGORY_ID, trip.getCategoryId());
                contentValues.put(COLUMN_PRICE_PER_LITER, trip.getPricePerLiter());
                if (trip.getCarInfoStart() != null && !TextUtils.isEmpty(trip.getCarInfoStart().getAddress()))
                {
                    contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, trip.getCarInfoStart().getAddress());
                }

                if (trip.getCarInfoEnd() != null && !TextUtils.isEmpty(trip.getCarInfoEnd().getAddress()))
                {
                    contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, trip.getCarInfoEnd().getAddress());
                }
                database.updateWithOnConflict(TABLE_NAME,
                                              contentValues,
                                              String.format(Locale.ENGLISH,
                                                            "%s = ? AND %s = ?",
                                                            COLUMN_VIN,
                                                            COLUMN_TRIP_NUMBER),
                                              new String[]{trip.getCarID(), String.valueOf(trip.getIdTrip())},
                                              SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        catch (Exception e)
        {
            Logger.get().e(getClass(), " ", "bulkInsertTrips", "Unexpected error =>", e);
        }
        finally
        {
            closeDatabase();
        }

    }

    public List<TripBO> getTripsByDatesAndCategories(String vin, Date startDate, Date endDate, List<Integer> categoryId)
    {
        // When either date is missing, the date range is dropped entirely and the query falls back
        // to category filtering, which also excludes trips without a start date.
        if (startDate == null || endDate == null)
            return getTripsByCategories(vin, categoryId);


        // The VIN check comes after the fallback, but getTripsByCategories performs the same
        // check, so a null VIN throws on both paths.
        if (vin == null)
        {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        Cursor cursor = null;
        // Category ids are integers, so they are joined straight into the IN clause
        String selection = String.format(Locale.ENGLISH,
                                         "%s = ? AND (%s BETWEEN ? AND ?)  AND %s IN (%s)",
                                         COLUMN_VIN,
                                         COLUMN_START_DATE_TIME,
                                         COLUMN_CATEGORY_ID,
                                         TextUtils.join(",", categoryId));

        // Only the VIN and the two date bounds are placeholders, so exactly three arguments are
        // bound; the category ids are already part of the selection text.
        cursor = database.query(TABLE_NAME,
                                ALL_COLUMNS,
                                selection,
                                new String[]{vin, String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())},
                                null,
                                null,
                                COLUMN_START_DATE_TIME + " DESC");



        List<TripBO> tripList = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return tripList;
    }

    public List<TripBO> getTripsByCategories(String vin, List<Integer> categoryId)
    {

        if (vin == null)
        {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }
        openDatabase();
        Cursor cursor = null;
        // With categories 3 and 7 the selection so far reads vin = ? AND categoryId IN (3,7),
        // which leaves only the VIN as a bound argument.
        String selection = String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)", COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils
                                                                                                                             .join(",",
                                                                                                                                   categoryId));
        // The same start-date filter as getAllTrips is appended, so trips without a start date
        // never appear in category results either.
        selection+= " AND "+ " " + COLUMN_START_DATE_TIME + "> 0";

        cursor = database.query(TABLE_NAME,
                                ALL_COLUMNS,
                                selection,
                                new String[]{vin},
                                null,
                                null,
                                COLUMN_START_DATE_TIME + " DESC");



        List<TripBO> tripList = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return tripList;
    }

    /**
     * Clears a category from every trip of the VIN that has it by setting the category back to -1;
     * the trips themselves stay. Failures are logged and not rethrown.
     */
    public void deleteCategoryForTrips(String vin, int categoryId)
    {
        try
        {
            openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CATEGORY_ID, -1);
            // Only the category column is written, and the selection matches on the category
            // rather than the trip number, so one call can change many rows.
            database.updateWithOnConflict(TABLE_NAME,
                                          contentValues,
                                          String.format(Locale.ENGLISH,
                                                        "%s = ? AND %s = ?",
                                                        COLUMN_VIN,
                                                        COLUMN_CATEGORY_ID),
                                          new String[]{vin, String.valueOf(categoryId)},
                                          SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e)
        {
            Logger.get().e(getClass(), " ", "deleteCategoryForTrips", "Unexpected error =>", e);
        }
        finally
        {
            closeDatabase();
        }
    }

    private ContentValues tripBOtoContentValues(TripBO tripBO)
    {
        ContentValues cv = new ContentValues();
        // The source is fixed for every row built here, whatever the TripBO's own source is.
        cv.put(TripDAO.COLUMN_SOURCE, "CYCLING");
        cv.put(TripDAO.COLUMN_VIN, tripBO.getCarID());
        cv.put(TripDAO.COLUMN_TRIP_NUMBER, tripBO.getIdTrip());

        // Both the start and end info must be non-null and hold non-null dates; otherwise the
        // calls below throw, and bulkInsertTripBOs catches that and rolls back the whole batch.
        CarInfoBO carInfoStart = tripBO.getCarInfoStart();
        CarInfoBO carInfoEnd = tripBO.getCarInfoEnd();


        //Start Infos
        cv.put(TripDAO.COLUMN_START_DATE_TIME, carInfoStart.getDateInfo().getTime());
        cv.put(TripDAO.COLUMN_DISTANCE, tripBO.getDistance());
        cv.put(TripDAO.COLUMN_TRIP_FUEL_CONSUMPTION, tripBO.getConsumption());
        cv.put(TripDAO.COLUMN_START_MILEAGE, carInfoStart.getMileage());
        cv.put(TripDAO.COLUMN_START_POSITION_LATITUDE, carInfoStart.getLatitude());
        cv.put(TripDAO.COLUMN_START_POSITION_LONGITUDE, carInfoStart.getLongitude());
        cv.put(TripDAO.COLUMN_START_POSITION_ADDRESS_TEXT, carInfoStart.getAddress());


        //End Infos
        cv.put(TripDAO.COLUMN_END_DATE_TIME, carInfoEnd.getDateInfo().getTime());
        cv.put(TripDAO.COLUMN_END_MILEAGE, carInfoEnd.getMileage());

        cv.put(TripDAO.COLUMN_END_POSITION_LATITUDE, carInfoEnd.getLatitude());
        cv.put(TripDAO.COLUMN_END_POSITION_LONGITUDE, carInfoEnd.getLongitude());
        cv.put(TripDAO.COLUMN_END_POSITION_ADDRESS_TEXT, carInfoEnd.getAddress());
        cv.put(TripDAO.COLUMN_DESTINATION_POSITION_LATITUDE, carInfoEnd.getDestinationLatitude());
        cv.put(TripDAO.COLUMN_DESTINATION_POSITION_LONGITUDE, carInfoEnd.getDestinationLongitude());
        cv.put(TripDAO.COLUMN_DESTINATION_ADDRESS_TEXT, carInfoEnd.getDestinationAddress());

        // The travel time is the gap between the two dates in milliseconds: a start at 10:00:00
        // and an end at 10:25:30 give 1,530,000, which cursorToTripBO later reads back as 1530
        // seconds.
        long length = carInfoEnd.getDateInfo().getTime() - carInfoStart.getDateInfo().getTime();

        cv.put(TripDAO.COLUMN_TRAVEL_TIME, length);
        // Maintenance and fuel values come from the end info only, because the table has a single
        // column for each.
        cv.put(TripDAO.COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDistance());
        cv.put(TripDAO.COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDays());
        cv.put(TripDAO.COLUMN_MAINTENANCE_PASSED, carInfoEnd.isMaintenancePassed() ? 1 : 0);
        cv.put(TripDAO.COLUMN_FUEL_LEVEL, carInfoEnd.getFuelLevel());
        cv.put(TripDAO.COLUMN_FUEL_AUTONOMY, carInfoEnd.getFuelAutonomy());

        // New trips are always stored uncategorized and without price
        cv.put(TripDAO.COLUMN_CATEGORY_ID, -1);
        cv.put(TripDAO.COLUMN_PRICE_PER_LITER, 0);

        return cv;
    }

    /**
     * Inserts the trips in a single transaction and returns how many new rows were added. A trip
     * whose VIN and trip number already exist is skipped rather than overwritten, and any
     * exception undoes the whole batch.
     */
    public int bulkInsertTripBOs(List<TripBO> tripBoList)
    {
        int rowcount = 0;

        try
        {
            openDatabase();
            database.beginTransaction();

            for (TripBO tripBO : tripBoList)
            {
                ContentValues cv = tripBOtoContentValues(tripBO);
                // CONFLICT_IGNORE makes the insert return -1 instead of throwing when the key
                // already exists, so the existing row is kept unchanged.
                long value = database.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

                // Only successful inserts are counted: for three trips where one is already
                // stored, the method returns 2.
                if (value > 0)
                {
                    rowcount++;
                }
            }

            // This line is reached only when every insert completed; without it, endTransaction
            // rolls back all the inserts of this call.
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The rows counted so far are rolled back, so the count is reset to match what is
            // actually stored.
            rowcount = 0;
            Logger.get().e(getClass(), " ", "bulkInsertTrips", "Unexpected error =>", e);
        }
        finally
        {
            // endTransaction runs on every path, committing when the transaction was marked
            // successful and rolling back otherwise, before the database is closed.
            database.endTransaction();
            closeDatabase();
        }

        Logger.get().d(getClass(), " ", "bulkInsertTrips", "Nb of rows inserted = " + rowcount);

        return rowcount;
    }

}
