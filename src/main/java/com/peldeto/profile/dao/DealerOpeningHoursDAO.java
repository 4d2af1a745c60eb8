package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.dealers.interfaces.bo.OpeningHourBO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the DealerOpeningHours table, whose rows are keyed by dealer and opening code together.
 */
public class DealerOpeningHoursDAO extends AbstractDAO {

    /**
     * the table name.
     */
    public final static String TABLE_NAME = "DealerOpeningHours";

    /**
     * The Primary key columns name.
     */
    private final static String PK_COLUMN_DEALER_ID = "dealer_id";
    /**
     * Together with the dealer ID this forms the composite primary key, so one dealer has at most
     * one row per opening code.
     */
    private final static String PK_COLUMN_CODE = "opening_code";

    /**
     * All table columns names.
     */
    public final static String COLUMN_DEALER_ID = "dealer_id";
    /**
     * Queries sort by this column, so opening hours are returned in code order.
     */
    public final static String COLUMN_CODE = "opening_code";
    public final static String COLUMN_DESCRIPTION = "opening_description";

    /**
     * All table columns.
     */
    private final static String[] ALL_COLUMNS = { COLUMN_DEALER_ID,
            COLUMN_CODE, COLUMN_DESCRIPTION };

    /**
     * The SQL query to create the table.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + "(" + COLUMN_DEALER_ID + " TEXT NOT NULL, "
            + COLUMN_CODE + " TEXT NOT NULL, " + COLUMN_DESCRIPTION
            + " TEXT, " + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , "
            + PK_COLUMN_CODE + ")" + ");";
    
    /**
     * Indexes dealer_id on its own so lookups by dealer ID alone stay fast.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_opening_index ON " + TABLE_NAME + "(" + PK_COLUMN_DEALER_ID + ");";


    /**
     * DealerOpeningHoursDAO constructor.
     * 
     * @param context
     *            The application context.
     */
    public DealerOpeningHoursDAO(final Context context) {
        // Keeping the application context avoids holding a reference to a short-lived context such
        // as an activity.
        super(context.getApplicationContext());
    }

    /**
     * Create the table.
     * 
     * @param db
     *            The database object in which the table should be created.
     */
    public static void createTable(final SQLiteDatabase db) {
        // The table must exist before the index can be created on it, so the order of these two
        // statements matters.
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Turn an OpeningHourBO into a ContentValues object.
     * 
     * @param dealerId
     *            The dealer ID.
     * @param openingHoursBO
     *            The openingHoursBO object.
     * @return a ContentValues object.
     */
    public static ContentValues dataToContentValues(final String dealerId,
            final OpeningHourBO openingHoursBO) {
        final ContentValues contentValues = new ContentValues();

        // The dealer ID comes from the caller because the opening hour object does not carry it.
        contentValues.put(COLUMN_DEALER_ID, dealerId);
        contentValues.put(COLUMN_CODE, openingHoursBO.getCode());
        contentValues.put(COLUMN_DESCRIPTION, openingHoursBO.getDescription());

        return contentValues;
    }

    /**
     * Return an Opening hour BO object from the found database data.
     * 
     * @param cursor
     *            The android cursor object.
     * @return an Openning hour BO object.
     */
    public static OpeningHourBO cursorToOpeningHourBO(final Cursor cursor) {

        // The dealer ID column is not read back into the object.
        final OpeningHourBO openingBO = new OpeningHourBO();

        openingBO.setCode(cursor.getString(cursor
                .getColumnIndex(COLUMN_CODE)));
        openingBO.setDescription(cursor.getString(cursor
                .getColumnIndex(COLUMN_DESCRIPTION)));

        return openingBO;
    }

    /**
     * Return a list of OpeningHourBO object from an android Cursor.
     * 
     * @param cursor
     *            The cursor object.
     * @return a list of filled in OpeningHourBO.
     */
    public static List<OpeningHourBO> cursorToOpeningHoursBOList(
            final Cursor cursor) {
        // A null cursor yields an empty list, never null.
        final List<OpeningHourBO> dealerServices = new ArrayList<OpeningHourBO>();

        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            // loop through the results
            while (!cursor.isAfterLast()) {

                final OpeningHourBO data = cursorToOpeningHourBO(cursor);
                dealerServices.add(data);
                cursor.moveToNext();
            }
        }

        return dealerServices;
    }
    
    /**
     * Return a list of OpeningHourBO objects matching the passed dealer ID.
     * contrary to getAll method in other DAOs / Table, this method does not
     * handle the database objects. it is handled in the DealerPreferredDAO
     * class.
     * 
     * @param database
     *            The android database object
     * @param dealerId
     *            The dealer ID used as selection criteria.
     * @return A list of OpeningHourBO objects
     */
    public static List<OpeningHourBO> getAllByDealerId(
            SQLiteDatabase database, String dealerId) {
        // builds the SQL query
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                PK_COLUMN_DEALER_ID + " = ?",
                new String[] { String.valueOf(dealerId) }, null, null,
                COLUMN_CODE);

        // The caller owns the database, but the cursor is opened here and has to be closed here.
        List<OpeningHourBO> dealerServices = cursorToOpeningHoursBOList(cursor);
        // Closing happens only when no exception is thrown while the rows are read.
        cursor.close();
        return dealerServices;

    }

}
