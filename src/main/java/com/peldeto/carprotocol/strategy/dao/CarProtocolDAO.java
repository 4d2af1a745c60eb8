/*
 * Stores, for each vin, a list of protocols as a single comma-joined text row in the Protocols
 * table, and reads it back as enum values. Each public method borrows the shared database from the
 * reference-counted manager and hands it back when done. Insert and lookup failures are logged
 * rather than thrown, and a lookup that finds nothing or fails returns an empty list.
 */
package com.peldeto.carprotocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.strategy.bo.EnumProtocol;
import com.peldeto.carprotocol.strategy.database.CarProtocolStrategyDatabaseManager;
import com.peldeto.carprotocol.strategy.util.LibLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal {@link CarProtocolDAO} to more easily have access to the database
 */
public class CarProtocolDAO {
    /**
     * Table name
     */
    public static final String TABLE_NAME = "Protocols";
    /**
     * vin column
     */
    public static final String COLUMN_VIN = "vin";
    /**
     * Protocol column
     */
    public static final String COLUMN_PROTOCOL = "protocol";
    /**
     * vin is the primary key, so each vin has at most one row, and the replace-on-conflict insert
     * below relies on this.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + COLUMN_VIN
            + " TEXT  PRIMARY KEY "
            + "," + COLUMN_PROTOCOL + " TEXT NOT NULL "
            + ");";
    private Context context;
    protected SQLiteDatabase database;


    /**
     * Constructor
     *
     * @param context context
     */
    public CarProtocolDAO(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Create the table
     *
     * @param db database
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Every call must be paired with closeDatabase, because the manager counts opens and only
     * closes the connection when the count returns to zero.
     */
    protected void openDatabase() {
        database = CarProtocolStrategyDatabaseManager.getInstance(context).openDatabase();
    }

    protected void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(context).closeDatabase();
    }

    /**
     * Insert a protocol for the given vin
     *
     * @param vin     vin
     * @param protocol protocol
     */
    public void insertProtocolForVehicle(String vin, List<EnumProtocol> protocol) {
        openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, vin);

            // Enum names are joined in list order, so [SMARTAPPS_V1, BTA2] is stored as
            // "SMARTAPPS_V1,BTA2"; a null list throws here, and that exception is caught and
            // logged.
            List<String> sProtocols = new ArrayList<>();
            for(EnumProtocol p: protocol)
                sProtocols.add(p.name());

            values.put(COLUMN_PROTOCOL, TextUtils.join(",", sProtocols));

            // CONFLICT_REPLACE makes a second insert for the same vin overwrite the earlier
            // protocol list instead of failing.
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LibLogger.get().e(getClass(), "insertProtocolForVehicle", e, "Could not insert protocol = %s for vin = %s", String.valueOf(protocol), vin);
        } finally {
            // Closing in finally keeps the manager's open count balanced even when the insert
            // throws.
            closeDatabase();
        }
    }

    /**
     * Get all Protocols for the given vin
     *
     * @param vin vin
     * @return protocol
     */
    public List<EnumProtocol> getProtocolByVin(String vin) {
        openDatabase();
        List<EnumProtocol> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME,
                    new String[]{COLUMN_PROTOCOL},
                    COLUMN_VIN + " = ?", new String[]{String.valueOf(vin)}, null, null, null);


            //Should only get one result
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                try {
                    // Each part goes through EnumProtocol.valueOf, which throws on an unknown
                    // name; the inner catch stops parsing there, so values parsed before the bad
                    // one stay in the result.
                    String[] sArrays = TextUtils.split(cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOL)), ",");

                    for(String sArray: sArrays)
                       result.add(EnumProtocol.valueOf(sArray));

                } catch (Exception e) {
                    LibLogger.get().e(getClass(), "insertProtocolForVehicle", e, "%s does not match existing EnumProtocol value = ", cursor.getString(0));
                }
            }
        } catch (Exception e) {
            // Any query failure is logged, and the method still returns the list, which is empty
            // at that point.
            LibLogger.get().e(getClass(), "getProtocolByVin", e, "Could not find protocol for vin %s", vin);
        } finally {
            if (cursor != null)
                cursor.close();
            // The cursor is closed before the shared database is released.
            closeDatabase();
        }
        return result;
    }

    /**
     * Delete the association for the given vin
     *
     * @param vin vin
     */
    public void delete(String vin) {
        openDatabase();
        // Deleting a vin that has no row changes nothing.
        database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{vin});
        closeDatabase();
    }


}
