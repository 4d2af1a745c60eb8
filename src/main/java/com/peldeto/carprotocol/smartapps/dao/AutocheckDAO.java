package com.peldeto.carprotocol.smartapps.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.util.LibLogger;

/**
 * The Autocheck Data Access Object.<br>
 * For the table 'Autocheck' which shcema is the following one :<br>
 * <b>CREATE TABLE Autocheck(<br>
 * vin TEXT PRIMARY KEY NOT NULL,<br>
 * autocheck_trip_id INTEGER NOT NULL DEFAULT -1);<br></b>
 * 
 */
public class AutocheckDAO extends AbstractDAO {

    /** The table name. */
    public static final String TABLE_NAME = "Autocheck";

    /** Table create statement. */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME + "(" + // NOSONAR
                    "vin TEXT  PRIMARY KEY NOT NULL, " + // NOSONAR
                    "autocheck_trip_id  INTEGER NOT NULL DEFAULT -1" + // NOSONAR
                    ");"; // NOSONAR

    // Table Columns
    /** Table column for field :<b><i>vin</i></b>. */
    public static final String COLUMN_VIN = "vin";

    /** Table column for field : <b><i>autocheck_trip_id</i></b>. */
    public static final String COLUMN_AUTOCHECK_TRIP_ID = "autocheck_trip_id ";

    /** All columns for SELECT statements. */
    private static final String[] ALL_COLUMNS = new String[] { COLUMN_VIN, COLUMN_AUTOCHECK_TRIP_ID };

    /**
     * Default constructor.
     * 
     * @param context The application context
     */
    public AutocheckDAO(final Context context) {
        // The column name constant carries a trailing space, which SQLite ignores as whitespace in
        // the generated SQL.
        super(context);
    }

    /**
     * Search the 'autocheck_trip_id ' for the the user vehicle based on SpecifiedVIN.
     * 
     * @param vin The VIN to search with
     * @return The 'autocheck_trip_id '
     */
    public long getAutocheckTripIdByVIN(final String vin) {
        // check vin
        if (vin == null) {
            // Reuses the alert DAO's message so both tables report a null VIN the same way.
            throw new IllegalArgumentException(AlertDAO.MSG_ERROR_VIN_NULL);
        }

        // -1 is returned both when no row exists for the VIN and when the query fails, matching
        // the column default.
        Cursor cursor = null;
        // autocheck_trip_id
        long autocheckTripId = -1;

        // Open database tables
        this.openDatabase();
        try {
            // Search by VIN
            final String whereClause = COLUMN_VIN + " = ? ";
            cursor = this.database.query(TABLE_NAME, ALL_COLUMNS, whereClause, new String[] { vin }, null, null, null);
            if (cursor.getCount() == 1) {
                // set the values
                cursor.moveToNext();
                // Index 1 is autocheck_trip_id per the order of ALL_COLUMNS; the VIN primary key
                // ensures at most one row.
                autocheckTripId = cursor.getLong(1);
            }
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "getAutocheckTripIdByVIN", "Could not retrieve 'autocheck_trip_id' for VIN=" + vin, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // close tables
            this.closeDatabase();
        }
        return autocheckTripId;
    }

    /**
     * Insert of update 'autocheck_trip_id ' for the specified VIN number.
     * 
     * @param vin The VIN to set
     * @param tripNumber The autocheck trip id to set
     * @return TRUE if success, FALSE otherwise
     */
    public boolean insertOrUpdateAutocheckTripId(final String vin, final long tripNumber) {
        // check vin
        if (vin == null) {
            // Checked before opening the database so no open is left unbalanced by the exception.
            throw new IllegalArgumentException(AlertDAO.MSG_ERROR_VIN_NULL);
        }
        // Columns values for Insert statement
        final ContentValues values = new ContentValues();
        values.put(COLUMN_VIN, vin);
        values.put(COLUMN_AUTOCHECK_TRIP_ID, tripNumber);

        // Open database tables
        this.openDatabase();

        boolean bInsertSuccess = false;
        try {
            // Perform Insert if not exist or Update IF exists (Using android magic syntax)
            final long insertId =
                    this.database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // insertWithOnConflict reports failure as -1, which maps to false here, as does a
            // caught exception.
            bInsertSuccess = (insertId > -1) ? true : false;

        } catch (Exception e) {
            LibLogger.get().e(getClass(), "insertOrUpdateAutocheckTripId", "Could not insert or update 'autocheck_trip_id'  for VIN="
                + vin, e);
        } finally {

            // close tables
            this.closeDatabase();
        }
        return bInsertSuccess;
    }
}
