/*
 * Stores the maintenance operations of a user, vehicle and step in one SQLite table and reads them
 * back as MaintenanceOperationBO objects. Each public read or write opens the database through
 * AbstractDAO, runs its statements on the inherited handle, then closes it, so callers do no
 * opening or closing of their own. An operation's detail strings are packed into one text column
 * joined with ";;" and split again on read. createTable is static and works on a handle passed in
 * rather than the inherited one.
 */
package com.peldeto.mym.maintenance.domain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MaintenanceOperationDAO extends AbstractDAO {

    public static final String TABLE_NAME = "MaintenanceOperationBO";
    public static final String COLUMN_MAINTENANCEO_STEPID = "maintenanceStep_id";
    public static final String COLUMN_MAINTENANCEO_TITLE = "title";
    public static final String COLUMN_MAINTENANCEO_DETAILS = "details";
    public static final String OPERATION_DETAILS_SEPARATOR = ";;";
    public static final String COLUMN_MAINTENANCEO_VIN = "vin";
    public static final String COLUMN_MAINTENANCEO_USERNAME = "email";
    public static final String COLUMN_MAINTENANCEO_ID = "id";
    /**
     * The id column is the primary key. Insert never sets it, and as a single INTEGER primary key
     * it is an alias for the rowid, so SQLite assigns it.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_MAINTENANCEO_ID + " INTEGER, "
            + COLUMN_MAINTENANCEO_STEPID + " INTEGER, "
            + COLUMN_MAINTENANCEO_USERNAME + " TEXT, "
            + COLUMN_MAINTENANCEO_VIN + " TEXT, "
            + COLUMN_MAINTENANCEO_TITLE + " TEXT, "
            + COLUMN_MAINTENANCEO_DETAILS + " TEXT, "
            + "PRIMARY KEY (" + COLUMN_MAINTENANCEO_ID + ")"
            + ");";
    /**
     * Index on the email column, which both delete methods and the lookup filter on.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX maintenance_operation_"
            + COLUMN_MAINTENANCEO_USERNAME + " ON " + TABLE_NAME
            + "(" + COLUMN_MAINTENANCEO_USERNAME + ");";

    private static final String[] ALL_COLUMNS = {COLUMN_MAINTENANCEO_USERNAME,
            COLUMN_MAINTENANCEO_STEPID,
            COLUMN_MAINTENANCEO_TITLE, COLUMN_MAINTENANCEO_DETAILS,
            COLUMN_MAINTENANCEO_VIN, COLUMN_MAINTENANCEO_ID};

    /**
     * Keeps the application context rather than the one passed in, so the DAO does not hold on to
     * a shorter-lived context such as an activity.
     */
    public MaintenanceOperationDAO(Context aContext) {
        super(aContext.getApplicationContext());
    }

    /**
     * Neither statement uses IF NOT EXISTS, so this fails if the table or index already exists on
     * that database.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_INDEX);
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
     * Returns how many rows matched both the email and the VIN, for example 0 when nothing was
     * stored for that pair.
     */
    public int delete(String aUserName, String aVIN) {
        int deletedRows = 0;
        openDatabase();
        deletedRows = database.delete(TABLE_NAME,
                COLUMN_MAINTENANCEO_USERNAME + " = ? AND " + COLUMN_MAINTENANCEO_VIN + " = ?",
                new String[]{aUserName, aVIN});
        closeDatabase();
        return deletedRows;
    }

    /**
     * Removes the user's rows for every VIN and returns the count removed.
     */
    public int delete(String aUserName) {
        int deletedRows = 0;
        openDatabase();
        deletedRows = database.delete(TABLE_NAME,
                COLUMN_MAINTENANCEO_USERNAME + " = ? ",
                new String[]{aUserName});
        closeDatabase();
        return deletedRows;
    }


    /**
     * The public insert owns the open and close cycle, and the private per-row insert relies on
     * the handle opened here. A null list still opens and closes the database but writes nothing,
     * and an empty list does the same through the loop.
     */
    public void insert(String aUserName, String aVIN, int aStep, List<MaintenanceOperationBO> aList) {
        openDatabase();
        if (aList == null) {
            closeDatabase();
            return;
        }
        for (MaintenanceOperationBO operation : aList) {
            insert(aUserName, aVIN, aStep, operation);
        }
        closeDatabase();
    }

    /**
     * Each row repeats the same email, VIN and step. Details go in as one string, for example
     * ["Check oil", "Replace filter"] becomes "Check oil;;Replace filter". Null or empty details
     * leave the column NULL.
     */
    private void insert(String aUserName, String aVIN, int aStep, MaintenanceOperationBO aOperation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MAINTENANCEO_STEPID, aStep);
        contentValues.put(COLUMN_MAINTENANCEO_USERNAME, aUserName);
        contentValues.put(COLUMN_MAINTENANCEO_VIN, aVIN);
        contentValues.put(COLUMN_MAINTENANCEO_TITLE, aOperation.getTitle());
        if (aOperation.getDetails() != null && !aOperation.getDetails().isEmpty()) {
            String details = TextUtils.join(OPERATION_DETAILS_SEPARATOR, aOperation.getDetails());
            contentValues.put(COLUMN_MAINTENANCEO_DETAILS, details);
        }
        database.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Only title and details are copied back into the BO. A NULL or empty details column yields an
     * empty list. Otherwise splitting on ";;" restores the parts, for example "a;;b" gives ["a",
     * "b"].
     */
    private MaintenanceOperationBO cursorToBO(Cursor aCursor) {
        MaintenanceOperationBO operation = new MaintenanceOperationBO();
        operation.setTitle(aCursor.getString(aCursor.getColumnIndex(COLUMN_MAINTENANCEO_TITLE)));
        String details = aCursor.getString(aCursor.getColumnIndex(COLUMN_MAINTENANCEO_DETAILS));
        if (!TextUtils.isEmpty(details)) {
            operation.setDetails(Arrays.asList(details.split(OPERATION_DETAILS_SEPARATOR)));
        } else {
            operation.setDetails(Collections.<String>emptyList());
        }
        return operation;
    }


    /**
     * Package-private lookup of one user's operations for a VIN and step. The step is bound in its
     * string form, for example 3 as "3". The cursor is read fully into a list and closed before
     * the database is.
     */
    List<MaintenanceOperationBO> getByUserAndVIN(String aUserName, String aVIN, int aStep) {
        List<MaintenanceOperationBO> list;
        Cursor cursor = null;
        openDatabase();

        cursor = database.query(TABLE_NAME,
                ALL_COLUMNS,
                COLUMN_MAINTENANCEO_VIN + " = ? AND " + " "
                        + COLUMN_MAINTENANCEO_USERNAME + " = ? AND " + " " + COLUMN_MAINTENANCEO_STEPID + " = ? ",
                new String[]{aVIN, aUserName, String.valueOf(aStep)},
                null,
                null,
                null);

        list = cursoToList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return list;
    }

    /**
     * Walks from the first row until past the last one. An empty cursor is past the end at once,
     * and a null cursor is skipped, so both give an empty list.
     */
    private List<MaintenanceOperationBO> cursoToList(Cursor aCursor) {
        List<MaintenanceOperationBO> list = new ArrayList<>();
        if (aCursor != null) {
            aCursor.moveToFirst();
            while (!aCursor.isAfterLast()) {
                MaintenanceOperationBO aO = cursorToBO(aCursor);
                list.add(aO);
                aCursor.moveToNext();
            }
        }
        return list;
    }

}
