package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectNotFoundException;

/**
 * One row per VIN in the VehicleConfig table. Each public method opens the database, runs a single
 * statement and closes it again.
 */
public class VehicleConfigDAO extends AbstractDAO {

    private static final String TABLE_NAME = "VehicleConfig";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_BTEL_TYPE = "btelType";
    private static final String COLUMN_IS_ACTIVATION_PENDING = "isActivationPending";
    private static final String COLUMN_IS_RECORDING_ACTIVE = "isRecordingActive";
    private static final String COLUMN_DESTINATION_AVAILABLE = "isDestinationAvailable";
    private static final String COLUMN_UIN = "uin";

    /**
     * Holds every column of the table, so cursorToData fills the BO's btel type from the table.
     */
    private static final String[] ALL_COLUMNS = {COLUMN_VIN, COLUMN_BTEL_TYPE, COLUMN_IS_ACTIVATION_PENDING, COLUMN_IS_RECORDING_ACTIVE, COLUMN_DESTINATION_AVAILABLE, COLUMN_UIN};

    /**
     * A shared field reassigned by each lookup, so concurrent calls on one instance overwrite each
     * other's column list.
     */
    private String[] columnsToReturn;

    /**
     * vin is the primary key, so one row per VIN. Columns left out of an insert take these
     * defaults: activation pending 1, recording active 1, destination available 0.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "(" + COLUMN_VIN
            + " TEXT  PRIMARY KEY NOT NULL, " + COLUMN_BTEL_TYPE + " INTEGER,"
            + COLUMN_IS_ACTIVATION_PENDING + " INTEGER NOT NULL DEFAULT 1,"
            + COLUMN_IS_RECORDING_ACTIVE + " INTEGER NOT NULL DEFAULT 1, "
            + COLUMN_DESTINATION_AVAILABLE + " INTEGER NOT NULL DEFAULT 0,"
            + COLUMN_UIN + " TEXT" + ");";

    /**
     * Constructor
     *
     * @param context The usage context
     */
    public VehicleConfigDAO(Context context) {
        super(context);
    }

    /**
     * Map a cursor to a VehicleConfigBO.
     *
     * @param cursor The cursor to handle.
     * @return A VehicleConfigBO built with the cursor's data.
     */
    protected VehicleConfigBO cursorToData(Cursor cursor) {
        final VehicleConfigBO vehicleConfigBO = new VehicleConfigBO();
        vehicleConfigBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        vehicleConfigBO.setBtelType(cursor.getShort(cursor.getColumnIndex(COLUMN_BTEL_TYPE)));
        // Flags are kept as INTEGER, and only the value 1 maps to true. Any other stored value
        // reads as false.
        vehicleConfigBO.setActivationPending(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ACTIVATION_PENDING)) == 1);
        vehicleConfigBO.setDataRecordingActivatedOnApp(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RECORDING_ACTIVE)) == 1);
        vehicleConfigBO.setDestinationFeatureAvailable(cursor.getInt(cursor.getColumnIndex(COLUMN_DESTINATION_AVAILABLE)) == 1);
        vehicleConfigBO.setUin((cursor.getString(cursor.getColumnIndex(COLUMN_UIN))));

        return vehicleConfigBO;
    }

    /**
     * Store a new VIN in BD table VehicleConfig
     *
     * @param vin The VIN
     * @return The new row ID.
     * @throws ObjectAlreadyExistsException If the VIN already exists.
     */
    public long insertVin(String vin) throws ObjectAlreadyExistsException {

        // Check parameter
        if (vin == null) {
            // With a null argument, the VIN falls back to the one stored in default shared
            // preferences under PREF_VIN_SELECTED. The exception is thrown only when both are
            // null.
            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            vin = sharedPreferences.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        final ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        // Every new row starts with the fixed values put here, not with the table defaults. The
        // uin column stays null until the vehicle is updated with its UIN.
        values.put(COLUMN_BTEL_TYPE, 0);
        values.put(COLUMN_IS_ACTIVATION_PENDING, 1);
        values.put(COLUMN_IS_RECORDING_ACTIVE, 1);
        values.put(COLUMN_DESTINATION_AVAILABLE, 0);
        values.putNull(COLUMN_UIN);

        openDatabase();
        try {
            // insertOrThrow makes a duplicate VIN throw a constraint exception, which the catch
            // below maps to ObjectAlreadyExistsException.
            return this.database.insertOrThrow(TABLE_NAME, null, values);

        } catch (SQLiteConstraintException constraintException) {
            throw new ObjectAlreadyExistsException("VIN = " + vin + " already exists in database");

        } finally {
            // Runs on every path, so the database is closed even when the insert throws.
            closeDatabase();
        }

    }

    /**
     * Get the vehicle registered for that VIN.
     *
     * @param vin The VIN
     * @return The vehicle config object
     * @throws ObjectNotFoundException If the object could not be found.
     */
    public VehicleConfigBO getRegisteredVehicle(String vin) throws ObjectNotFoundException {
        //Check if vin is null.
        if (vin == null) {
            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            vin = sharedPreferences.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }

        VehicleConfigBO vehicle;
        openDatabase();

        final Cursor cursor = this.database.query(
                TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ",
                new String[]{vin}, null, null, null);

        try {
            // Exactly one match is needed. Zero rows, or more than one, leads to
            // ObjectNotFoundException.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                vehicle = cursorToData(cursor);

            } else { //No result !!!
                throw new ObjectNotFoundException("VehicleConfig could not be found for "
                        + "VIN = " + vin);
            }

        } finally {
            // The cursor is closed before the database, on both the found and the not-found path.
            cursor.close();
            closeDatabase();
        }

        return vehicle;
    }

    /**
     * Update the vehicle
     *
     * @param vehicleToUpadte The vehicle to update
     * @return the number of rows affected
     */
    public int updateRegisteredVehicle(final VehicleConfigBO vehicleToUpadte) {

        final ContentValues values = new ContentValues();

        // The where clause uses the same VIN, so the key is rewritten with its own value. The row
        // that matches is only the one already stored under this VIN.
        values.put(COLUMN_VIN, vehicleToUpadte.getVin());
        values.put(COLUMN_BTEL_TYPE, vehicleToUpadte.getBtelType());
        // Passing the booleans to ContentValues stores them so that true reads back as 1 in
        // cursorToData.
        values.put(COLUMN_IS_ACTIVATION_PENDING, vehicleToUpadte.isActivationPending());
        values.put(COLUMN_IS_RECORDING_ACTIVE, vehicleToUpadte.isDataRecordingActivatedOnApp());
        values.put(COLUMN_DESTINATION_AVAILABLE, vehicleToUpadte.isDestinationFeatureAvailable());
        values.put(COLUMN_UIN, vehicleToUpadte.getUin());

        openDatabase();
        // No try/finally here. If update throws, closeDatabase is skipped.
        final int rowsAffected = this.database.update(
                TABLE_NAME, values, COLUMN_VIN + " = ?",
                new String[]{vehicleToUpadte.getVin()});
        closeDatabase();

        return rowsAffected;
    }

    /**
     * Delete a vehicle
     *
     * @param vin The VIN to delete
     * @return the number of rows affected
     */
    public int deleteVehicle(String vin) {

        openDatabase();

        // No null fallback here, unlike insertVin. A VIN with no row gives 0 affected rows, not an
        // exception.
        final int rowsAffected;
        try {
            rowsAffected = this.database.delete(
                    TABLE_NAME, COLUMN_VIN + " = ? ",
                    new String[]{vin});
        } finally {
            closeDatabase();
        }

        return rowsAffected;
    }

    /**
     * Get a vin from an UIN.
     *
     * @param uin The UIN to look up
     * @return the vin
     * @throws ObjectNotFoundException If the object could not be found.
     */
    public String getVinFromUin(final String uin) throws ObjectNotFoundException {

        String vin;
        columnsToReturn = new String[]{COLUMN_VIN};
        openDatabase();

        final Cursor cursor = this.database.query(
                TABLE_NAME, columnsToReturn, COLUMN_UIN + "=?",
                new String[]{uin}, null, null, null, null);

        try {
            // uin is not unique in the schema. Two vehicles sharing a UIN therefore fail the
            // lookup in the same way as no match does.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN));

            } else { //No result !!!
                throw new ObjectNotFoundException("VIN could not be found for "
                        + "UIN = " + uin);
            }

        } finally {
            cursor.close();
            closeDatabase();
        }

        return vin;
    }

    /**
     * Get a uin from an vin.
     *
     * @param vin The VIN to look up
     * @return the uin
     * @throws ObjectNotFoundException If the object could not be found.
     */
    public String getUinFromVin(final String vin) throws ObjectNotFoundException {

        String uin;
        columnsToReturn = new String[]{COLUMN_UIN};
        openDatabase();

        final Cursor cursor = this.database.query(
                TABLE_NAME, columnsToReturn, COLUMN_VIN + "=?",
                new String[]{vin}, null, null, null, null);

        try {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                // The uin column has no NOT NULL constraint, so this may return null when a row is
                // found.
                uin = cursor.getString(cursor.getColumnIndex(COLUMN_UIN));

            } else { //No result !!!
                throw new ObjectNotFoundException("UIN could not be found for "
                        + "VIN = " + vin);
            }

        } finally {
            cursor.close();
            closeDatabase();
        }

        return uin;
    }

}
