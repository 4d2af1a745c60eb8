package com.peldeto.mmx.location.smartphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.smartphone.database.LocalisationSmartphoneDatabaseManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;

/**
 * Data Access Object to store in database received localisation.
 */
public class SavedLocationDAO {

    /** Table name. */
    public final static String TABLE_NAME = "SavedLocation";

    /** Column VIN. */
    public final static String COLUMN_VIN = "vin";

    /** Column LATITUDE. */
    public final static String COLUMN_LATITUDE = "latitude";

    /** Column LONGITUDE. */
    public final static String COLUMN_LONGITUDE = "longitude";

    /** Column DATE. */
    public final static String COLUMN_DATE = "date";

    /** Column ADDRESS. */
    public final static String COLUMN_ADDRESS = "address";

    /** All columns. */
    private final static String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_DATE, COLUMN_ADDRESS};

    // Database creation sql statement
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(vin TEXT  PRIMARY KEY NOT NULL, " +
            "latitude REAL ," +
            "longitude REAL ," +
            "date INTEGER ," +
            "address TEXT);";


    /** Application context. */
    private Context context;

    /** Database. */
    protected SQLiteDatabase database;

    /**
     * Constructor.
     *
     * @param cntxt the application context.
     */
    public SavedLocationDAO(Context cntxt) {
        // Only the application context is kept, so the DAO never holds on to an activity; the
        // database manager is looked up with it on every open and close.
        context = cntxt.getApplicationContext();
    }


    /**
     * Opens the database connexion.
     */
    protected void openDatabase() {
        // Each openDatabase must be paired with one closeDatabase; the manager counts opens and
        // only really closes when the count returns to zero.
        database = LocalisationSmartphoneDatabaseManager.getInstance(context).openDatabase();
    }

    /**
     * Closes the database connexion.
     */
    protected void closeDatabase() {
        LocalisationSmartphoneDatabaseManager.getInstance(context).closeDatabase();
    }

    /**
     * Convert Cursor to {@link LocationBO} object.
     *
     * @param c the cursor positioned on a row of the table
     * @return the transformed object.
     */
    private LocationBO cursorToData(Cursor c) {
        LocationBO locationBO = new LocationBO();

        // Column indexes follow ALL_COLUMNS order (0 vin, 1 latitude, 2 longitude, 3 date, 4
        // address); the vin column is read but not copied into the result.
        locationBO.setLatitude(c.getFloat(1));
        locationBO.setLongitude(c.getFloat(2));
        // A stored date of -1 means the location had no date, and it comes back as null.
        locationBO.setDate(c.getLong(3) != -1 ? new Date(c.getLong(3)) : null);
        locationBO.setAddress(c.getString(4));
        // The source is not stored in the table, so every row read back is tagged as coming from
        // the smartphone.
        locationBO.setSource("SMARTPHONE");

        return locationBO;
    }

    /**
     * Inserts or update the current location.
     *
     * @param vin        the vin of the vehicle.
     * @param locationBO the current location.
     * @return true if it worked, false otherwise.
     */
    public boolean insertOrUpdateLocation(String vin, LocationBO locationBO) {
        final String methodName = "insertOrUpdateLocation";

        boolean succeed = false;

        // A null vin or location is rejected before the database is opened, so no open/close pair
        // is started.
        if (vin == null) {
            Logger.get().w(this.getClass(), "location-smartphone", methodName, "vin is null, return false");
            return false;
        } else if (locationBO == null) {
            Logger.get().w(this.getClass(), "location-smartphone", methodName, "locationBO is null, return false");
            return false;
        } else {
            ContentValues values = new ContentValues();

            values.put(COLUMN_VIN, vin);
            values.put(COLUMN_LATITUDE, locationBO.getLatitude());
            values.put(COLUMN_LONGITUDE, locationBO.getLongitude());
            // The date is stored as epoch milliseconds; -1 stands for a missing date because the
            // column would otherwise receive a null object.
            values.put(COLUMN_DATE, locationBO.getDate() != null ? locationBO.getDate().getTime() : -1);
            values.put(COLUMN_ADDRESS, locationBO.getAddress());

            openDatabase();

            // CONFLICT_REPLACE
            long returnCode = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // insertWithOnConflict returns -1 on failure and the row id otherwise.
            if (returnCode > -1) {
                // We have inserted
                succeed = true;
            }

            closeDatabase();
        }

        return succeed;
    }

    /**
     * Gets the current location from database.
     *
     * @param vin the vin of the vehicle.
     * @return the current location.
     */
    public LocationBO getLocation(String vin) {
        final String methodName = "getLocation";

        LocationBO lResult = null;

        if (vin == null) {
            Logger.get().w(this.getClass(), "location-smartphone", methodName, "vin is null, return null");
            return null;
        }

        openDatabase();
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, "vin = ? ", new String[] {vin}, null, null, null);

        try {
            // Since vin is the primary key the count is 0 or 1; with 0 the method returns null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                lResult = cursorToData(cursor);
            }
        } finally {
            // Closing in finally keeps the manager's open counter balanced even if reading the row
            // throws.
            cursor.close();
            closeDatabase();
        }

        return lResult;
    }

    /**
     * Deletes the current location.
     *
     * @param vin the vin of the vehicle.
     * @return the number of rows affected if a whereClause is passed in, 0 otherwise.
     */
    public int deleteLocation(String vin) {
        // Unlike the other methods, vin is not checked for null here before it is bound as a query
        // argument.
        openDatabase();
        int n = database.delete(TABLE_NAME, "vin = ? ", new String[] {vin});
        closeDatabase();

        return n;
    }
}
