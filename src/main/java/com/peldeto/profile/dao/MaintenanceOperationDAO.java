/*
 * Stores the operations of maintenance steps in a local SQLite table, one row per operation,
 * tagged with the owning step id, the user email and the VIN. insert writes the operations of one
 * step as a batch, and delete removes every operation of one email and VIN pair. Each of these
 * opens the database through the inherited helpers before using the shared database field. The
 * details list of an operation is flattened into one comma-joined text column, which readers split
 * back on the same separator.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;

import java.util.List;

/**
 * Data access object persisting {@link MaintenanceOperationBO} into local SQlite database.
 */
public class MaintenanceOperationDAO extends AbstractDAO
{
    /** Associated table name */
    public static final String TABLE_NAME = "MaintenanceOperationBO";
    /** Associated columns name */
    public static final String COLUMN_MAINTENANCEO_ID = "id";
    /**
     * Holds the position of the owning step in its plan, not a row id; together with email and vin
     * it points at one step row.
     */
    public static final String COLUMN_MAINTENANCEO_STEPID = "maintenanceStep_id";
    public static final String COLUMN_MAINTENANCEO_USERNAME = "email";
    public static final String COLUMN_MAINTENANCEO_VIN = "vin";
    public static final String COLUMN_MAINTENANCEO_TITLE = "title";
    public static final String COLUMN_MAINTENANCEO_DETAILS = "details";

    /**
     * SQL statement to create associated table, defined as constant to leave flexibility how and when
     * such task will be accomplished with high level SQL API.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_MAINTENANCEO_ID + " INTEGER, " + COLUMN_MAINTENANCEO_STEPID
            + " INTEGER, " + COLUMN_MAINTENANCEO_USERNAME + " TEXT, " + COLUMN_MAINTENANCEO_VIN
            + " TEXT, " + COLUMN_MAINTENANCEO_TITLE + " TEXT, " + COLUMN_MAINTENANCEO_DETAILS
            + " TEXT, PRIMARY KEY (" + COLUMN_MAINTENANCEO_ID + ")"+");";

    /** Separator to encode list of string into DB */
    public static final String OPERATION_DETAILS_SEPARATOR = ",";

    public MaintenanceOperationDAO(Context ctx)
    {
        super(ctx.getApplicationContext());
    }

    /**
     * Create database tables
     */
    public static void createTable(SQLiteDatabase database)
    {
        database.execSQL(SQL_CREATE_TABLE);
    }


    @Override
    protected void openDatabase() {
        super.openDatabase();
    }

    @Override
    protected void closeDatabase() {
        super.closeDatabase();
    }

    /**
     * Removes every operation of the given email and VIN across all steps and returns the number
     * of rows deleted, 0 when none match.
     */
    public int delete(String email, String vin)
    {
        openDatabase();

        int delete_MaintenanceOperation = database.delete(TABLE_NAME, COLUMN_MAINTENANCEO_USERNAME + " = ?"
                + " AND " + COLUMN_MAINTENANCEO_VIN + " = ?",
            new String[] { email, vin });

        closeDatabase();

        return delete_MaintenanceOperation;
    }

    /**
     * Adds one row per operation, all with the same step id, email and VIN. The id column is left
     * out, so SQLite assigns it as the rowid alias of the INTEGER primary key. A null list writes
     * nothing.
     */
    public void insert(String email, String vin, int maintenance_id, List<MaintenanceOperationBO> operations)
    {
        openDatabase();

        ContentValues values;

        if (operations != null)
        {
            for (MaintenanceOperationBO MO:operations)
            {
                values = new ContentValues();
                values.put(COLUMN_MAINTENANCEO_STEPID, maintenance_id);
                values.put(COLUMN_MAINTENANCEO_USERNAME, email);
                values.put(COLUMN_MAINTENANCEO_VIN, vin);
                values.put(COLUMN_MAINTENANCEO_TITLE, MO.getTitle());
                // A null or empty details list leaves the details column null, which readers take
                // as no details; a list of "oil" and "filter" is stored as "oil,filter".
                if (MO.getDetails()!= null && !MO.getDetails().isEmpty()) 
                {
                	String details = TextUtils.join(OPERATION_DETAILS_SEPARATOR, MO.getDetails());
                    values.put(COLUMN_MAINTENANCEO_DETAILS, details);
                }
                database.insert(TABLE_NAME, null, values);
            }

            closeDatabase();
        }

    }
}
