/*
 * Stores per-vehicle trip records in one SQLite table and converts rows to and from TripBO,
 * CarInfoBO and LocationBO objects. createTable builds the table and its VIN index. Writers turn a
 * TripBO into ContentValues through tripBOtoContentValues, and readers rebuild objects either
 * through cursorToTripBO or by reading columns inline. Each query, update, insert and delete
 * method wraps its work between the inherited openDatabase and closeDatabase, and works on the
 * inherited database field. Every lookup is scoped by VIN, with the auto-incremented groupId as
 * the row key.
 */
package com.peldeto.carprotocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.strategy.util.LibLogger;
import com.peldeto.location.interfaces.bo.LocationBO;
import com.peldeto.location.interfaces.util.GeoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Relies on AbstractDAO for the Context, the database field and the openDatabase/closeDatabase
 * pair used by the query and write methods below.
 */
public class TripGroupDAO extends AbstractDAO {
    public static final String TABLE_NAME = "TripGroup";
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_GROUP_ID = "groupId";
    /**
     * tripBOtoContentValues never puts this column, so each inserted row takes the 'MERGED'
     * default from the table definition.
     */
    protected static final String COLUMN_SOURCE = "source";
    /**
     * Holds epoch milliseconds from Date.getTime(). Most read methods sort or filter on this
     * column.
     */
    public static final String COLUMN_START_DATE_TIME = "startDateTime";
    public static final String COLUMN_DISTANCE = "distance";
    protected static final String COLUMN_END_DATE_TIME = "endDateTime";
    public static final String COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption";
    /**
     * Stored in milliseconds. TripBO length is multiplied by 1000 on write and divided by 1000 on
     * read.
     */
    public static final String COLUMN_TRAVEL_TIME = "travelTime";

    protected static final String COLUMN_START_MILEAGE = "startMileage";
    protected static final String COLUMN_END_MILEAGE = "endMileAge";

    protected static final String COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude";
    protected static final String COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude";
    protected static final String COLUMN_START_POSITION_LATITUDE = "startPositionLatitude";
    protected static final String COLUMN_START_POSITION_PQI = "startPositionPQI";
    protected static final String COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText";
    protected static final String COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude";
    protected static final String COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude";
    protected static final String COLUMN_END_POSITION_LATITUDE = "endPositionLatitude";
    protected static final String COLUMN_END_POSITION_PQI = "endPositionPQI";
    protected static final String COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText";
    protected static final String COLUMN_DESTINATION_POSITION_LONGITUDE = "destinationPositionLongitude";
    protected static final String COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude";
    protected static final String COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText";
    /**
     * Defaults to -1 in the table. Written from the end CarInfoBO, and read back into both the
     * start and the end CarInfoBO.
     */
    protected static final String COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance";
    protected static final String COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance";
    protected static final String COLUMN_MAINTENANCE_PASSED = "maintenancePassed";
    protected static final String COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType";
    protected static final String COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel";
    protected static final String COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy";

    /**
     * One fuel level per row. It is written from the end car info and copied into both start and
     * end car info on read.
     */
    protected static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    protected static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    /**
     * -1 is the table default and is also the value deleteCategoryForTrips writes back when a
     * category is removed.
     */
    protected static final String COLUMN_CATEGORY_ID = "categoryId";
    protected static final String COLUMN_PRICE_PER_LITER = "pricePerLiter";

    /**
     * Every query, update and delete in this class filters on vin, so this index serves all of
     * them.
     */
    public static final String SQL_CREATE_INDEX_VIN = "CREATE INDEX idx_group_vin ON "
        + TABLE_NAME + " (" + COLUMN_VIN + ");";

    /**
     * Dates are epoch milliseconds. Columns declared INTEGER may still receive floating values.
     * Under SQLite's INTEGER affinity, 12.0 is stored as 12 while 12.5 stays REAL. groupId is the
     * AUTOINCREMENT primary key, so SQLite never hands out an id that was used before in this
     * table.
     */
    private static final String SQL_CREATE_TABLE = "create table "
        + TABLE_NAME
        + "("
        + COLUMN_VIN + " TEXT NOT NULL, "
        + COLUMN_GROUP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT "
        + "," + COLUMN_TRAVEL_TIME + " INTEGER "
        + "," + COLUMN_DISTANCE + " INTEGER "
        + "," + COLUMN_TRIP_FUEL_CONSUMPTION + " INTEGER"
        + "," + COLUMN_START_DATE_TIME + " INTEGER "
        + "," + COLUMN_START_MILEAGE + " INTEGER "
        + "," + COLUMN_START_POSITION_PQI + " INTEGER "
        + "," + COLUMN_START_POSITION_LATITUDE + " INTEGER "
        + "," + COLUMN_START_POSITION_LONGITUDE + " INTEGER "
        + "," + COLUMN_START_POSITION_ALTITUDE + " INTEGER "
        + "," + COLUMN_START_POSITION_ADDRESS_TEXT + " TEXT "
        + "," + COLUMN_END_DATE_TIME + " INTEGER "
        + "," + COLUMN_END_MILEAGE + " INTEGER "
        + "," + COLUMN_END_POSITION_PQI + " INTEGER "
        + "," + COLUMN_END_POSITION_LATITUDE + " INTEGER "
        + "," + COLUMN_END_POSITION_LONGITUDE + " INTEGER "
        + "," + COLUMN_END_POSITION_ALTITUDE + " INTEGER "
        + "," + COLUMN_END_POSITION_ADDRESS_TEXT + " TEXT "
        + "," + COLUMN_DESTINATION_POSITION_LATITUDE + " INTEGER "
        + "," + COLUMN_DESTINATION_POSITION_LONGITUDE + " INTEGER "
        + "," + COLUMN_DESTINATION_ADDRESS_TEXT + " TEXT "
        + "," + COLUMN_DISTANCE_TO_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 "
        + "," + COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE + " INTEGER DEFAULT -1 "
        + "," + COLUMN_MAINTENANCE_PASSED + " INTEGER "
        + "," + COLUMN_FUEL_LEVEL + " INTEGER "
        + "," + COLUMN_FUEL_AUTONOMY + " INTEGER "
        + "," + COLUMN_OTHER_ENERGY_TYPE + " INTEGER "
        + "," + COLUMN_OTHER_ENERGY_LEVEL + " INTEGER "
        + "," + COLUMN_OTHER_ENERGY_AUTONOMY + " INTEGER "
        + "," + COLUMN_CATEGORY_ID + " INTEGER DEFAULT -1 "
        + "," + COLUMN_PRICE_PER_LITER + " INTEGER DEFAULT 0 "
        + "," + COLUMN_SOURCE + " TEXT DEFAULT 'MERGED' "
        + ");";

    /**
     * Projection for full-row reads. cursorToTripBO looks up columns by name, so order here does
     * not matter. Every column it reads must appear, though, or getColumnIndex returns -1.
     */
    private static final String[] ALL_COLUMNS = new String[] {
        COLUMN_VIN,
        COLUMN_GROUP_ID,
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

    /**
     * Projection used only by getCarInfoFromLastTrip. Any column read there must stay in this
     * list.
     */
    private static final String[] CAR_INFO_END_COLUMNS = new String[] {
        COLUMN_VIN,
        COLUMN_GROUP_ID,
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

    public TripGroupDAO(Context pContext) {
        super(pContext);
    }

    /**
     * Works on the database passed in, not on openDatabase. The table must not exist yet, since
     * neither statement uses IF NOT EXISTS. The table DDL must run first because the index refers
     * to it.
     */
    public static void createTable(SQLiteDatabase pDatabase) {
        pDatabase.execSQL(SQL_CREATE_TABLE);
        pDatabase.execSQL(SQL_CREATE_INDEX_VIN);
    }

    /**
     * Maps each row from the first to past the last. On an empty cursor, moveToFirst leaves it
     * after-last and the loop body never runs. A null cursor gives an empty list. The cursor stays
     * open, so callers close it.
     */
    protected List<TripBO> cursorToTripBOList(final Cursor cursor) {
        final List<TripBO> dataList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final TripBO data =
                        cursorToTripBO(cursor);
                dataList.add(data);

                cursor.moveToNext();
            }
        }

        return dataList;
    }

    /**
     * Builds a TripBO with start and end CarInfoBO objects from one row. Both share VIN, trip
     * number, maintenance and fuel values, and differ only in date, mileage, position and address.
     * The cursor's position is not moved here.
     */
    private TripBO cursorToTripBO(final Cursor cursor) {
        TripBO tripBO = new TripBO();

        tripBO.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        tripBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        tripBO.setIdTrip(cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID)));
        // travelTime holds milliseconds, and integer division drops the remainder: 125000 becomes
        // 125, and 1999 becomes 1.
        tripBO.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000);
        tripBO.setDistance(cursor.getFloat(cursor.getColumnIndex(COLUMN_DISTANCE)));
        tripBO.setConsumption(cursor.getFloat(cursor.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION)));

        //Start car info
        CarInfoBO carInfoStart = new CarInfoBO();
        carInfoStart.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoStart.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
        // startDateTime holds the epoch milliseconds written from
        // carInfoStart.getDateInfo().getTime().
        long rawDateInfo = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE_TIME));
        carInfoStart.setDateInfo(new Date(rawDateInfo));
        carInfoStart.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_START_MILEAGE)));
        carInfoStart.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoStart.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        // tripBOtoContentValues stores this flag as 1 or 0, and only 1 maps back to true.
        carInfoStart.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoStart.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LONGITUDE)));
        carInfoStart.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_START_POSITION_LATITUDE)));
        carInfoStart.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT)));
        // These fuel columns are written from the end car info, so the start CarInfoBO receives
        // end-of-trip values.
        carInfoStart.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoStart.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        tripBO.setCarInfoStart(carInfoStart);

        //End car info
        CarInfoBO carInfoEnd = new CarInfoBO();
        carInfoEnd.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carInfoEnd.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
        // endDateTime holds the epoch milliseconds of carInfoEnd's date.
        long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
        carInfoEnd.setDateInfo(new Date(rawDateInfoEnd));
        carInfoEnd.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
        carInfoEnd.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
        carInfoEnd.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
        carInfoEnd.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
        carInfoEnd.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
        carInfoEnd.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
        carInfoEnd.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
        carInfoEnd.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        carInfoEnd.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        tripBO.setCarInfoEnd(carInfoEnd);

        // categoryId and pricePerLiter are the two fields that updateTrip and updatesTrips change
        // after insert.
        tripBO.setCategoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        tripBO.setPricePerLiter(cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE_PER_LITER)));

        return tripBO;
    }

    /**
     * Returns every trip of the VIN whose start date is above 0, newest start first. Rows with
     * startDateTime 0 or NULL fail the comparison and are left out. A null VIN throws
     * IllegalArgumentException before the database is opened.
     */
    public List<TripBO> getAllTrips(String pVin) {

        if (pVin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                COLUMN_VIN + " = ? AND  " + COLUMN_START_DATE_TIME + "> 0", new String[] { pVin },
                null, null, COLUMN_START_DATE_TIME + " DESC");

        final List<TripBO> result;
        result = cursorToTripBOList(cursor);

        // Make sure to close the cursor
        cursor.close();

        closeDatabase();

        return result;
    }

    /**
     * BETWEEN is inclusive on both ends and compares epoch milliseconds. A range from 1000 to 5000
     * keeps trips starting at 1000 and at 5000. Both dates must be non-null, since getTime is
     * called on them. There is no startDateTime > 0 filter here, so a range starting at 0 also
     * returns zero-dated rows.
     */
    public List<TripBO> getTripsByDates(String pVin, Date pStartDate, Date pEndDate) {

        if (pVin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ? )", COLUMN_VIN, COLUMN_START_DATE_TIME),
                new String[] {pVin, String.valueOf(pStartDate.getTime()), String.valueOf(pEndDate.getTime())},
                null, null, COLUMN_START_DATE_TIME + " DESC");

        final List<TripBO> result;
        result = cursorToTripBOList(cursor);

        // Make sure to close the cursor
        cursor.close();

        closeDatabase();

        return result;
    }

    /**
     * groupId is the primary key, so the count check sees 0 or 1 rows. Returns null when no row
     * matches, when the groupId belongs to another VIN, or when the query throws. A thrown
     * exception is logged and swallowed, and finally still closes the cursor and the database.
     */
    public TripBO getTripById(String pVin, long pIdTrip) {
        Cursor cursor = null;
        TripBO tripBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?",
                    new String[]{pVin, String.valueOf(pIdTrip)}, null, null, null);

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getTrip",
                    e, "Could not retrieve information from vehicle = %s and idTrip = %d",
                    pVin, pIdTrip);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }

    /**
     * Picks the row with the latest start date for the VIN and fills a CarInfoBO from its
     * end-of-trip columns only. Returns null when the VIN has no rows or when the query fails,
     * after logging. getLastTrip orders by groupId instead, so the two can pick different rows
     * when ids don't follow start dates.
     */
    public CarInfoBO getCarInfoFromLastTrip(String pVin) {
        Cursor cursor = null;
        CarInfoBO carInfoBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, CAR_INFO_END_COLUMNS,
                    COLUMN_VIN + " = ? ",
                    new String[]{pVin}, null, null, COLUMN_START_DATE_TIME + " DESC", String.valueOf(1));

            // The LIMIT of 1 means the count is 0 or 1, and 0 leaves carInfoBO null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                //End car info
                carInfoBO = new CarInfoBO();
                carInfoBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
                carInfoBO.setTripNumber(cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID)));
                long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                carInfoBO.setDateInfo(new Date(rawDateInfoEnd));
                carInfoBO.setMileage(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_MILEAGE)));
                carInfoBO.setNextMaintenanceDistance(cursor.getLong(cursor.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE)));
                carInfoBO.setNextMaintenanceDays(cursor.getInt(cursor.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE)));
                carInfoBO.setMaintenancePassed(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1);
                carInfoBO.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE)));
                carInfoBO.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE)));
                // Fuel level and autonomy are read as floats here, as in cursorToTripBO.
                carInfoBO.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
                carInfoBO.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getCarInfoFromLastTrip",
                    "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfoBO;
    }

    /**
     * Takes the row with the highest groupId for the VIN. AUTOINCREMENT ids grow with each insert,
     * so this is the most recently inserted remaining row, not necessarily the latest by start
     * date. Returns null when there are no rows or on a logged failure.
     */
    public TripBO getLastTrip(String pVin) {
        Cursor cursor = null;
        TripBO tripBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    COLUMN_VIN + " = ? ",
                    new String[]{pVin}, null, null, COLUMN_GROUP_ID + " DESC", String.valueOf(1));

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getCarInfoFromLastTrip",
                    "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }

    /**
     * Mirror of getLastTrip with ascending order: the lowest remaining groupId, which is the
     * earliest inserted row still present. Returns null when the VIN has no rows or on a logged
     * failure.
     */
    public TripBO getFirstTrip(String pVin) {
        Cursor cursor = null;
        TripBO tripBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    COLUMN_VIN + " = ? ",
                    new String[]{pVin}, null, null, COLUMN_GROUP_ID + " ASC", String.valueOf(1));

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                tripBO = cursorToTripBO(cursor);
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getCarInfoFromLastTrip",
                    "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return tripBO;
    }

    /**
     * Uses the trip with the latest start date and returns its end position, dated with that
     * trip's endDateTime. Returns null when the VIN has no rows, when the position check below
     * fails, or when the query throws.
     */
    public LocationBO getEndPositionOfLastTrip(String pVin) {
        if (pVin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        Cursor cursor = null;
        LocationBO locationBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, new String[] {
                            COLUMN_END_DATE_TIME,
                            COLUMN_END_POSITION_LATITUDE,
                            COLUMN_END_POSITION_LONGITUDE,
                            COLUMN_END_POSITION_ADDRESS_TEXT
                    }, COLUMN_VIN + " = ?", new String[]{pVin}, null, null,
                    COLUMN_START_DATE_TIME + " DESC", String.valueOf(1));

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_END_POSITION_LONGITUDE));
                // An address alone or coordinates accepted by GeoUtils alone are enough. An empty
                // address together with rejected coordinates leaves locationBO null.
                if (!TextUtils.isEmpty(address) || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    locationBO = new LocationBO();
                    long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    locationBO.setDate(new Date(rawDateInfoEnd));
                    locationBO.setLatitude(latitude);
                    locationBO.setLongitude(longitude);
                    locationBO.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getEndPositionOfLastTrip",
                    "Could not retrieve last location from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return locationBO;
    }

    /**
     * Same row choice and acceptance rule as getEndPositionOfLastTrip, applied to the destination
     * columns. The date still comes from endDateTime, since the table keeps no separate
     * destination time.
     */
    public LocationBO getDestinationOfLastTrip(String pVin) {
        if (pVin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        Cursor cursor = null;
        LocationBO locationBO = null;
        openDatabase();
        try {
            cursor = database.query(TABLE_NAME, new String[] {
                            COLUMN_END_DATE_TIME,
                            COLUMN_DESTINATION_POSITION_LATITUDE,
                            COLUMN_DESTINATION_POSITION_LONGITUDE,
                            COLUMN_DESTINATION_ADDRESS_TEXT
                    }, COLUMN_VIN + " = ?", new String[]{pVin}, null, null,
                    COLUMN_START_DATE_TIME + " DESC", String.valueOf(1));

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT));
                float latitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LATITUDE));
                float longitude = cursor.getFloat(cursor.getColumnIndex(COLUMN_DESTINATION_POSITION_LONGITUDE));
                if (!TextUtils.isEmpty(address) || GeoUtils.isValidCoordinates(latitude, longitude)) {
                    locationBO = new LocationBO();
                    long rawDateInfoEnd = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE_TIME));
                    locationBO.setDate(new Date(rawDateInfoEnd));
                    locationBO.setLatitude(latitude);
                    locationBO.setLongitude(longitude);
                    locationBO.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_ADDRESS_TEXT)));
                }
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getDestinationOfLastTrip",
                    "Could not retrieve last destination from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return locationBO;
    }

    /**
     * Returns the number of rows removed: 1 when this VIN owns that groupId, otherwise 0. Because
     * of AUTOINCREMENT, the freed id is not reused by later inserts.
     */
    public int deleteTrip(String pVin, long pIdTrip) {
        int nbDeleted;
        openDatabase();
        nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_GROUP_ID + " = ?",
                new String[]{pVin, String.valueOf(pIdTrip)});
        closeDatabase();
        return nbDeleted;
    }

    /**
     * Removes every trip of the VIN and returns the count. A VIN with no rows gives 0.
     */
    public int deleteAllTrips(String pVin) {
        int nbDeleted;
        openDatabase();
        nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{pVin});

        closeDatabase();
        return nbDeleted;
    }

    /**
     * Changes only category, price per liter and, when non-empty, the start and end addresses of
     * the row matching VIN and groupId. Other columns stay as they are. So do stored addresses
     * when the new one is empty or its CarInfoBO is null. An exception from the update reaches the
     * caller after finally has run closeDatabase.
     */
    public void updateTrip(TripBO pTripBO) {
        openDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY_ID, pTripBO.getCategoryId());
        contentValues.put(COLUMN_PRICE_PER_LITER, pTripBO.getPricePerLiter());
        if (pTripBO.getCarInfoStart() != null && !TextUtils.isEmpty(pTripBO.getCarInfoStart().getAddress())) {
            contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, pTripBO.getCarInfoStart().getAddress());
        }
        if (pTripBO.getCarInfoEnd() != null && !TextUtils.isEmpty(pTripBO.getCarInfoEnd().getAddress())) {
            contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, pTripBO.getCarInfoEnd().getAddress());
        }
        try {
            // The where clause targets one row at most, because groupId is the primary key.
            database.updateWithOnConflict(TABLE_NAME, contentValues,
                    String.format(Locale.ENGLISH, "%s = ? AND %s = ?",
                            COLUMN_VIN, COLUMN_GROUP_ID),
                            new String[] {pTripBO.getVin(), String.valueOf(pTripBO.getIdTrip())},
                            SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Applies the same partial update as updateTrip to each TripBO over one open connection,
     * without a transaction. If one update throws, the error is logged and the remaining items are
     * skipped. Updates already applied stay.
     */
    public void updatesTrips(List<TripBO> pTripBOs) {
        try {
            openDatabase();
            for (TripBO tripBO : pTripBOs) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_CATEGORY_ID, tripBO.getCategoryId());
                contentValues.put(COLUMN_PRICE_PER_LITER, tripBO.getPricePerLiter());

                if (tripBO.getCarInfoStart() != null && !TextUtils.isEmpty(tripBO.getCarInfoStart().getAddress())) {
                    contentValues.put(COLUMN_START_POSITION_ADDRESS_TEXT, tripBO.getCarInfoStart().getAddress());
                }
                if (tripBO.getCarInfoEnd() != null && !TextUtils.isEmpty(tripBO.getCarInfoEnd().getAddress())) {
                    contentValues.put(COLUMN_END_POSITION_ADDRESS_TEXT, tripBO.getCarInfoEnd().getAddress());
                }
                database.updateWithOnConflict(TABLE_NAME, contentValues,
                        String.format(Locale.ENGLISH, "%s = ? AND %s = ?",
                                COLUMN_VIN, COLUMN_GROUP_ID),
                        new String[] {tripBO.getVin(), String.valueOf(tripBO.getIdTrip())},
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "bulkInsertTrips", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * When both dates are given, filters on VIN, an inclusive start-date range and the category
     * list. If either date is null, it hands off to getTripsByCategories, which ignores dates and
     * keeps only start dates above 0.
     */
    public List<TripBO> getTripsByDatesAndCategories(String pVin, Date pStartDate, Date pEndDate,
                                                     List<Integer> pCategories) {
        List<TripBO> tripBOs;
        if (pStartDate != null && pEndDate != null) {
            if (pVin == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }

            openDatabase();

            // Category ids are joined into the SQL text rather than bound as arguments: [2, 5]
            // becomes "categoryId IN (2,5)".
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                    String.format(Locale.ENGLISH, "%s = ? AND (%s BETWEEN ? AND ?)  AND %s IN (%s)",
                            COLUMN_VIN, COLUMN_START_DATE_TIME, COLUMN_CATEGORY_ID,
                            TextUtils.join(",", pCategories)),
                    new String[] {pVin, String.valueOf(pStartDate.getTime()),
                            String.valueOf(pEndDate.getTime())},
                    null, null, COLUMN_START_DATE_TIME + " DESC");

            tripBOs = cursorToTripBOList(cursor);

            cursor.close();

            closeDatabase();
        } else {
            tripBOs = getTripsByCategories(pVin, pCategories);
        }
        return tripBOs;
    }

    /**
     * Returns the VIN's trips whose categoryId is in the list and whose start date is above 0,
     * newest first. A null VIN throws IllegalArgumentException before the database is opened.
     */
    public List<TripBO> getTripsByCategories(String pVin, List<Integer> pCategories) {
        if (pVin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                String.format(Locale.ENGLISH, "%s = ?  AND %s IN (%s)",
                COLUMN_VIN, COLUMN_CATEGORY_ID, TextUtils.join(",", pCategories))
                        + " AND  " + COLUMN_START_DATE_TIME + "> 0", new String[] {pVin}, null, null,
                COLUMN_START_DATE_TIME + " DESC");

        List<TripBO> tripBOs = cursorToTripBOList(cursor);

        // Make sure to close the cursor
        cursor.close();

        closeDatabase();
        return tripBOs;
    }

    /**
     * Sets categoryId back to -1, the column's default, on every trip of the VIN that carries
     * pCategory. Failures are logged and swallowed.
     */
    public void deleteCategoryForTrips(String pVin, int pCategory) {
        try {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CATEGORY_ID, -1);
            database.updateWithOnConflict(TABLE_NAME, values,
                    String.format(Locale.ENGLISH, "%s = ? AND %s = ?",
                            COLUMN_VIN, COLUMN_CATEGORY_ID),
                    new String[] {pVin, String.valueOf(pCategory)},
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "deleteCategoryForTrips", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Builds an insert row from a TripBO, and both CarInfoBOs and their dates must be non-null.
     * groupId and source are not put, so SQLite assigns the next AUTOINCREMENT id and the 'MERGED'
     * default. PQI and altitude columns are not filled, so inserted rows hold NULL there.
     */
    private ContentValues tripBOtoContentValues(TripBO pTripBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, pTripBO.getVin());
        CarInfoBO carInfoStart = pTripBO.getCarInfoStart();
        CarInfoBO carInfoEnd = pTripBO.getCarInfoEnd();

        values.put(COLUMN_START_DATE_TIME, carInfoStart.getDateInfo().getTime());
        values.put(COLUMN_DISTANCE, pTripBO.getDistance());
        values.put(COLUMN_TRIP_FUEL_CONSUMPTION, pTripBO.getConsumption());
        values.put(COLUMN_START_MILEAGE, carInfoStart.getMileage());
        values.put(COLUMN_START_POSITION_LATITUDE, carInfoStart.getLatitude());
        values.put(COLUMN_START_POSITION_LONGITUDE, carInfoStart.getLongitude());
        values.put(COLUMN_START_POSITION_ADDRESS_TEXT, carInfoStart.getAddress());

        values.put(COLUMN_END_DATE_TIME, carInfoEnd.getDateInfo().getTime());
        values.put(COLUMN_END_MILEAGE, carInfoEnd.getMileage());
        values.put(COLUMN_END_POSITION_LATITUDE, carInfoEnd.getLatitude());
        values.put(COLUMN_END_POSITION_LONGITUDE, carInfoEnd.getLongitude());
        values.put(COLUMN_END_POSITION_ADDRESS_TEXT, carInfoEnd.getAddress());
        // Destination fields are taken from the end CarInfoBO.
        values.put(COLUMN_DESTINATION_POSITION_LATITUDE, carInfoEnd.getDestinationLatitude());
        values.put(COLUMN_DESTINATION_POSITION_LONGITUDE, carInfoEnd.getDestinationLongitude());
        values.put(COLUMN_DESTINATION_ADDRESS_TEXT, carInfoEnd.getDestinationAddress());

        // Multiplying by 1000L, so 125 gives 125000, is undone by the division by 1000 in
        // cursorToTripBO.
        values.put(COLUMN_TRAVEL_TIME, pTripBO.getLength() * 1000L);
        // Maintenance and fuel values come from the end CarInfoBO only. The start CarInfoBO's
        // values for these fields are not stored.
        values.put(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDistance());
        values.put(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE, carInfoEnd.getNextMaintenanceDays());
        values.put(COLUMN_MAINTENANCE_PASSED, carInfoEnd.isMaintenancePassed() ? 1 : 0);
        values.put(COLUMN_FUEL_LEVEL, carInfoEnd.getFuelLevel());
        values.put(COLUMN_FUEL_AUTONOMY, carInfoEnd.getFuelAutonomy());
        values.put(COLUMN_CATEGORY_ID, pTripBO.getCategoryId());
        values.put(COLUMN_PRICE_PER_LITER, pTripBO.getPricePerLiter());

        return values;
    }

    /**
     * Inserts every TripBO in one transaction and counts only inserts that returned a positive row
     * id. With CONFLICT_IGNORE, a row breaking a constraint returns -1 and is skipped instead of
     * aborting the batch. Any exception resets the count to 0. Because setTransactionSuccessful is
     * then never reached, endTransaction rolls back the whole batch.
     */
    public int bulkInsertTripBOs(List<TripBO> pTripBOs) {
        int nbInserted = 0;
        try {
            openDatabase();
            database.beginTransaction();
            for (TripBO tripBO : pTripBOs) {
                ContentValues values = tripBOtoContentValues(tripBO);

                if (database.insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE) > 0) {
                    nbInserted++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            nbInserted = 0;
            LibLogger.get().e(getClass(), "bulkInsertTrips", "Unexpected error =>", e);
        } finally {
            database.endTransaction();
            closeDatabase();
        }

        // Logs the final count, which is 0 after a rolled-back batch.
        LibLogger.get().d(getClass(), "bulkInsertTrips", "Nb of rows inserted = " + nbInserted);
        return nbInserted;
    }

    /**
     * Inserts one trip outside any transaction. Since groupId is not among the values, SQLite
     * assigns a fresh id. Returns that row id, or -1 when the insert fails or throws, and a thrown
     * exception is logged.
     */
    public long insertOrReplaceTripBO(TripBO pTripBO) {
        long rowId = -1;
        try {
            openDatabase();
            ContentValues values = tripBOtoContentValues(pTripBO);

            rowId = database.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "insertOrReplaceTripBO", "Unexpected error =>", e);
        } finally {
            closeDatabase();
        }

        LibLogger.get().d(getClass(), "insertOrReplaceTripBO", "rowId = " + rowId);
        return rowId;
    }
}
