/*
 * Stores one configuration row per VIN in the VehicleConfig table and converts rows to and from
 * VehicleConfigBO. Each public method brackets its work between openDatabase and closeDatabase
 * from AbstractDAO, so the shared database field is used only between those calls. insertVin
 * creates a row with default flags, getRegisteredVehicle reads it back through cursorToData,
 * updateRegisteredVehicle rewrites every column of the row matched by VIN, and deleteVehicle
 * removes it; flags are kept as integers where 1 means true.
 */
package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;

public class VehicleConfigDAO extends AbstractDAO {

    public static final String TABLE_NAME = "VehicleConfig";
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_BTEL_TYPE = "btelType";
    public static final String COLUMN_IS_ACTIVATION_PENDING = "isActivationPending";
    public static final String COLUMN_IS_RECORDING_ACTIVE = "isRecordingActive";
    public static final String COLUMN_DESTINATION_AVAILABLE = "isDestinationAvailable";
    

    /**
     * vin is the primary key, so each VIN has at most one row; activation pending and recording
     * default to 1 and destination availability to 0, while btelType has no default and may be
     * null.
     */
    public static final String SQL_CREATE_TABLE = "create table " +
                                                                    TABLE_NAME + "(" +
                                                                    COLUMN_VIN + " TEXT " + " PRIMARY KEY NOT NULL, " +
                                                                    COLUMN_BTEL_TYPE + " INTEGER," +
                                                                    COLUMN_IS_ACTIVATION_PENDING + " INTEGER NOT NULL DEFAULT 1," +
                                                                    COLUMN_IS_RECORDING_ACTIVE + " INTEGER NOT NULL DEFAULT 1, " +
                                                                    COLUMN_DESTINATION_AVAILABLE + " INTEGER NOT NULL DEFAULT 0);";

    /**
     * Columns selected when reading a row back into a VehicleConfigBO in cursorToData.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_VIN,
            COLUMN_BTEL_TYPE,
            COLUMN_IS_ACTIVATION_PENDING,
            COLUMN_IS_RECORDING_ACTIVE,
            COLUMN_DESTINATION_AVAILABLE
    };

    public VehicleConfigDAO(Context context) {
        super(context);
    }

    /**
     * Expects a cursor already positioned on a row that was selected with ALL_COLUMNS; each flag
     * is true only when the stored value is exactly 1, so 0 or any other number maps to false.
     */
    protected VehicleConfigBO cursorToData(Cursor cursor) {

        VehicleConfigBO configBO = new VehicleConfigBO();
        configBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        configBO.setBtelType(cursor.getShort(cursor.getColumnIndex(COLUMN_BTEL_TYPE)));
        configBO.setActivationPending(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ACTIVATION_PENDING)) == 1);
        configBO.setDataRecordingActivatedOnApp(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_RECORDING_ACTIVE)) == 1);
        configBO.setDestinationFeatureAvailable(cursor.getInt(cursor.getColumnIndex(COLUMN_DESTINATION_AVAILABLE)) == 1);

        return configBO;
    }

    public long insertVin(String vin) throws ObjectAlreadyExistsException {

        if (vin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

    	ContentValues initialValues = new ContentValues();
    	initialValues.put(COLUMN_VIN, vin);
        // These values repeat the table defaults explicitly, and btelType is set to 0 because that
        // column has no default of its own.
        initialValues.put(COLUMN_BTEL_TYPE, 0);
        initialValues.put(COLUMN_IS_ACTIVATION_PENDING, 1);
        initialValues.put(COLUMN_IS_RECORDING_ACTIVE, 1);
        initialValues.put(COLUMN_DESTINATION_AVAILABLE, 0);

        long rowId;

        openDatabase();
        try {
            // CONFLICT_IGNORE makes SQLite skip a row that breaks a constraint instead of
            // aborting, and the returned value is passed back unchanged; a constraint exception
            // that does surface is rethrown as ObjectAlreadyExistsException, and the database is
            // closed on every path.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException e) {
            throw new ObjectAlreadyExistsException("VIN = " + vin + " already exists in database");
        } finally {
            closeDatabase();
        }

        return rowId;
    }


    public VehicleConfigBO getRegisteredVehicle(String vin) throws ObjectNotFoundException {

        if (vin == null) {
            throw new IllegalArgumentException("VIN parameter cannot be null !");
        }

        VehicleConfigBO vehicleConfigBO;

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[] {vin}, null, null, null);

        try {
            // Because vin is the primary key, the count is 0 or 1; a count of 0 raises
            // ObjectNotFoundException, and the finally block closes the cursor before the database
            // whether or not a row was found.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                vehicleConfigBO = cursorToData(cursor);
            } else {
                throw new ObjectNotFoundException("VehicleConfig could not be found for VIN = " + vin);
            }
        } finally {
            cursor.close();
            closeDatabase();
        }

        return vehicleConfigBO;

    }


    public int updateRegisteredVehicle(VehicleConfigBO vehicleConfigBO) {

    	ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_VIN, vehicleConfigBO.getVin());
        contentValues.put(COLUMN_BTEL_TYPE, vehicleConfigBO.getBtelType());
        // The booleans are bound as 1 or 0 when SQLite writes them, which matches the == 1 test in
        // cursorToData.
        contentValues.put(COLUMN_IS_ACTIVATION_PENDING, vehicleConfigBO.isActivationPending());
        contentValues.put(COLUMN_IS_RECORDING_ACTIVE, vehicleConfigBO.isDataRecordingActivatedOnApp());
        contentValues.put(COLUMN_DESTINATION_AVAILABLE, vehicleConfigBO.isDestinationFeatureAvailable());

        openDatabase();

        // The VIN is both the match key and a rewritten value equal to itself, so the key never
        // changes; the result is the number of rows updated, 0 when no row has that VIN.
        int nbUpdated = database.update(TABLE_NAME, contentValues, COLUMN_VIN + " = ?", new String[] { vehicleConfigBO.getVin() });

        closeDatabase();

        return nbUpdated;
    }


    public int deleteVehicle(String vin) {

        openDatabase();

        // Returns the number of rows removed, 0 or 1 given the primary key; an unknown VIN gives 0
        // rather than an exception.
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] {vin});

        closeDatabase();

        return nbDeleted;
    }


}
