package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectNotFoundException;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Data Access Object for the CarActivation table !
 */
public class CarActivationDAO extends AbstractDAO {

    // Database Table name
    public static final String TABLE_NAME = "caractivation";

    // Database columns
    public static final String COLUMN_VIN = "vin";
    public static final String COLUMN_ISACTIVATIONPENDING = "isActivationPending";

    private String[] columnsToReturn;
    private static final String[] ALL_COLUMNS = { COLUMN_VIN, COLUMN_ISACTIVATIONPENDING };

    // Database creation SQL statement
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
        + COLUMN_VIN + " TEXT PRIMARY KEY NOT NULL, "
        + COLUMN_ISACTIVATIONPENDING + " INTEGER"
        + ");";

    public CarActivationDAO(Context context) {
        super(context);
    }

    /**
     * Insert a CarActivation for the active car in the database !
     * When vin is null, the VIN selected in the default preferences is used.
     * @param vin
     * @param isActivationPending
     * @return the row id, or -1 if it could not be inserted
     */
    public long insertCarActivation(String vin, boolean isActivationPending) {
        // A null vin falls back to the VIN stored under "PREF_VIN_SELECTED" in the default
        // preferences; only when that is also missing does the call fail.
        if (vin == null) {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            vin = mPrefs.getString("PREF_VIN_SELECTED", null);
            if (vin == null) {
                throw new IllegalArgumentException("VIN parameter cannot be null !");
            }
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        values.put(COLUMN_ISACTIVATIONPENDING, isActivationPending ? 1 : 0);
        // Stays -1 when the insert hits a constraint, so a duplicate VIN returns -1 and is logged,
        // not thrown.
        long insertId = -1;
        openDatabase();
        try {
            // insertOrThrow is used so a duplicate primary key surfaces as
            // SQLiteConstraintException, which is caught below; other exceptions still propagate
            // after the database is closed.
            insertId = database.insertOrThrow(TABLE_NAME, null, values);
        } catch(SQLiteConstraintException ex) {
            Logger.get().w(getClass(), "insertCarActivation", "carActivation already exist for VIN = %s", vin);
        } finally {
            closeDatabase();
        }
        return insertId;
    }

    /**
     * update a CarActivation for the active car in the database !
     * @param vin
     * @param isActivationPending
     */
    public int updateCarActivation(String vin, boolean isActivationPending) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        values.put(COLUMN_ISACTIVATIONPENDING, isActivationPending ? 1 : 0);
        openDatabase();
        // Matches on the VIN primary key, so the result is 0 or 1; 0 means no row existed, and no
        // row is created.
        int result = database.update(TABLE_NAME, values, COLUMN_VIN+" = ?", new String[]{vin});
        closeDatabase();
        return result;
    }

    /**
     * delete a CarActivation for the VIN in the database !
     * @param vin
     */
    public int deleteCarActivation(String vin) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_VIN+" = ? ", new String[]{vin});
        closeDatabase();
        return result;
    }

    /**
     * Get isActivationPending for the given VIN in the database !
     * @param vin in the database !
     * @throws ObjectNotFoundException
     */
    public boolean isActivationPendingByVIN(String vin) throws ObjectNotFoundException {
        // Only the pending flag is read, so the column index below resolves against this
        // one-column projection.
        columnsToReturn = new String[] { COLUMN_ISACTIVATIONPENDING };
        String whereClause = COLUMN_VIN+"=?";
        boolean isActivationPending = false;

        openDatabase();
        final Cursor cursor = database.query(
            TABLE_NAME,
            columnsToReturn,
            whereClause,
            new String[]{vin},
            null, // groupBy
            null, // having
            null, // orderBy
            null // limit
        );
        try {
            // Zero rows leave the result false, so an unknown VIN reads the same as a VIN that is
            // not pending, and ObjectNotFoundException is never thrown here.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                // Only a stored 1 counts as pending; any other integer reads as false.
                isActivationPending = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVATIONPENDING)) == 1 ? true : false);
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return isActivationPending;
    }
}
