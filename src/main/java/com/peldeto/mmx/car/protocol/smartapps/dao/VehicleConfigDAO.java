/*
 * Stores one configuration row per vehicle in the VehicleConfig SQLite table, keyed by VIN, and
 * maps rows to and from VehicleConfigBO. Inserts and lookups accept a null VIN and then fall back
 * to the VIN saved under "PREF_VIN_SELECTED" in the default shared preferences. Every public
 * method brackets its query between openDatabase and closeDatabase inherited from AbstractDAO, and
 * uses the inherited database field only between those calls. SQL_CREATE_TABLE and the column
 * names are public so the database helper can build and migrate the table from them.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;

/**
 * The vehicle configuration DAO
 */
public class VehicleConfigDAO extends AbstractDAO {

    /**
     * Creates an empty DAO.
     *
     * @param context Android application context
     */
    public VehicleConfigDAO(final Context context) {
        super(context);
    }

    public static final String TABLE_NAME = "VehicleConfig";

    public static final String COLUMN_VIN = "vin";

    public static final String COLUMN_BTEL_TYPE = "btelType";

    public static final String COLUMN_IS_ACTIVATION_PENDING = "isActivationPending";

    public static final String COLUMN_IS_RECORDING_ACTIVE = "isRecordingActive";

    public static final String COLUMN_DESTINATION_AVAILABLE = "isDestinationAvailable";

    /**
     * The ternaries render the defaults as 1, 1 and 0, so a row inserted without flags reads back
     * as activation pending, recording active and destination unavailable; the VIN primary key
     * allows only one row per vehicle.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +

            COLUMN_VIN + " TEXT " + " PRIMARY KEY NOT NULL, " +
            COLUMN_BTEL_TYPE + " INTEGER," +
            COLUMN_IS_ACTIVATION_PENDING + " INTEGER NOT NULL DEFAULT " + (true ? 1 : 0) + "," +
            COLUMN_IS_RECORDING_ACTIVE + " INTEGER NOT NULL DEFAULT " + (true ? 1 : 0) + ", " +
            COLUMN_DESTINATION_AVAILABLE + " INTEGER NOT NULL DEFAULT " + (false ? 1 : 0) + ");";

    private static final String ERROR_VIN_CANNOT_BE_NULL =
            "VIN parameter cannot be null !: " + VehicleConfigDAO.class.getSimpleName();

    /**
     * All columns of the table, so vehicles read through this DAO carry every stored value.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_BTEL_TYPE, COLUMN_IS_ACTIVATION_PENDING, COLUMN_IS_RECORDING_ACTIVE, COLUMN_DESTINATION_AVAILABLE};

    /**
     * Reads the row the cursor is on, so the caller must have moved it onto a row first; a flag
     * counts as true only when the column holds exactly 1, so 0 or any other number gives false.
     */
    protected VehicleConfigBO cursorToData(final Cursor pCursor) {
        final VehicleConfigBO vehicle = new VehicleConfigBO();
        vehicle.setVin(pCursor.getString(pCursor.getColumnIndex(COLUMN_VIN)));
        vehicle.setBtelType(pCursor.getShort(pCursor.getColumnIndex(COLUMN_BTEL_TYPE)));
        vehicle.setActivationPending(pCursor.getInt(pCursor.getColumnIndex(COLUMN_IS_ACTIVATION_PENDING)) == 1 ? true : false);
        vehicle.setDataRecordingActivatedOnApp(pCursor.getInt(pCursor.getColumnIndex(COLUMN_IS_RECORDING_ACTIVE)) == 1 ? true : false);
        vehicle.setDestinationFeatureAvailable(pCursor.getInt(pCursor.getColumnIndex(COLUMN_DESTINATION_AVAILABLE)) == 1 ? true : false);
        return vehicle;
    }

    /**
     * Inserts a new vehicle in the database.
     *
     * @param pVin the VIN of the vehicle to register.
     */
    public long insertVin(final String pVin) throws ObjectAlreadyExistsException {
        /**
         * get the last vin saved
         */
        String vin = pVin;
        // A null VIN means the vehicle last selected in preferences; if none is saved either, the
        // call fails before touching the database.
        if (vin == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            vin = preferences.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }

        final ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        // New rows always start with btelType 0 and the same flag values as the table defaults.
        values.put(COLUMN_BTEL_TYPE, 0);
        values.put(COLUMN_IS_ACTIVATION_PENDING, true ? 1 : 0);
        values.put(COLUMN_IS_RECORDING_ACTIVE, true ? 1 : 0);
        values.put(COLUMN_DESTINATION_AVAILABLE, false ? 1 : 0);

        long newRowId = 0L;
        openDatabase();
        try {
            // With CONFLICT_IGNORE, an existing VIN leaves the stored row unchanged and the call
            // returns -1 instead of a row id.
            newRowId = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (final SQLiteConstraintException pE) {
            throw new ObjectAlreadyExistsException("VIN = " + vin + " already exists in database");
        } finally {
            // The finally block releases the database even when the insert throws, keeping the
            // open and close calls paired.
            closeDatabase();
        }

        return newRowId;
    }

    /**
     * Gets a registered vehicle from the database.
     *
     * @param pVin the VIN of the registered vehicle to get.
     * @return the vehicle.
     * @throws ObjectNotFoundException if the VIN parameter does not exist in database.
     */
    public VehicleConfigBO getRegisteredVehicle(final String pVin) throws ObjectNotFoundException {
        /**
         * get the last vin saved
         */
        String vin = pVin;
        if (vin == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            vin = preferences.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL);
            }
        }
        VehicleConfigBO vehicle = null;

        openDatabase();
        final Cursor cursor =
                database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, null);

        try {
            // The VIN is the primary key, so the count is 0 or 1; a missing vehicle throws here,
            // and the finally block still closes the cursor and the database.
            if (cursor.getCount() != 1) {
                throw new ObjectNotFoundException("VehicleConfig could not be found for VIN = " + vin);
            }

            cursor.moveToFirst();
            vehicle = this.cursorToData(cursor);
        } finally {
            cursor.close();
            closeDatabase();
        }
        return vehicle;
    }

    /**
     * Overwrites every column of the row whose VIN matches the business object and returns the
     * number of rows changed, which is 0 when the VIN is not stored. The flags are put as Boolean
     * values, which Android binds as 1 or 0, so cursorToData reads them back correctly.
     */
    public int updateRegisteredVehicle(VehicleConfigBO vehicle) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vehicle.getVin());
        values.put(COLUMN_BTEL_TYPE, vehicle.getBtelType());
        values.put(COLUMN_IS_ACTIVATION_PENDING, vehicle.isActivationPending());
        values.put(COLUMN_IS_RECORDING_ACTIVE, vehicle.isDataRecordingActivatedOnApp());
        values.put(COLUMN_DESTINATION_AVAILABLE, vehicle.isDestinationFeatureAvailable());

        openDatabase();

        final String selection = COLUMN_VIN + " = ?";
        final int rowsUpdated = database.update(TABLE_NAME, values, selection, new String[]{vehicle.getVin()});
        closeDatabase();
        return rowsUpdated;
    }

    /**
     * Delete a vehicle from the database.
     *
     * @param pVin VIN of the vehicle to delete.
     */
    public int deleteVehicle(final String pVin) {
        // Returns the number of rows removed, which is 0 when no vehicle has that VIN; unlike
        // insertVin and getRegisteredVehicle, a null VIN gets no preference fallback.
        openDatabase();
        final int rowsDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{pVin});
        closeDatabase();
        return rowsDeleted;
    }
}
