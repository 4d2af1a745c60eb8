package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.dealers.interfaces.bo.BusinessBO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the DealerBusiness table, whose rows are keyed by dealer and business code together.
 */
public class DealerBusinessDAO extends AbstractDAO {

    /**
     * the table name.
     */
    public final static String TABLE_NAME = "DealerBusiness";

    /**
     * The Primary key columns name.
     */
    private final static String PK_COLUMN_DEALER_ID = "dealer_id";
    /**
     * Together with the dealer ID this forms the composite primary key, so one dealer has at most
     * one row per business code.
     */
    private final static String PK_COLUMN_CODE = "business_code";

    /**
     * All table columns names.
     */
    public final static String COLUMN_DEALER_ID = "dealer_id";
    public final static String COLUMN_CODE = "business_code";
    public final static String COLUMN_DESCRIPTION = "business_description";
    public final static String COLUMN_TYPE = "business_type";

    /**
     * All table columns.
     */
    private final static String[] ALL_COLUMNS = { COLUMN_DEALER_ID,
            COLUMN_CODE, COLUMN_DESCRIPTION, COLUMN_TYPE };

    /**
     * The SQL query to create the table.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + "(" + COLUMN_DEALER_ID + " TEXT NOT NULL, "
            + COLUMN_CODE + " TEXT NOT NULL, " + COLUMN_DESCRIPTION
            + " TEXT, " + COLUMN_TYPE + " TEXT, PRIMARY KEY ("
            + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + ")" + ");";
    
    /**
     * Indexes dealer_id on its own so lookups by dealer ID alone stay fast.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_service_index ON " + TABLE_NAME + "(" + PK_COLUMN_DEALER_ID + ");";

    /**
     * DealerBusinessDAO constructor.
     * 
     * @param context
     *            The application context.
     */
    public DealerBusinessDAO(final Context context) {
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
     * Turn a BusinessBO into a ContentValues object.
     * 
     * @param dealerId
     *            The dealer ID.
     * @param businessBO
     *            The businessBO object.
     * @return a ContentValues object.
     */
    public static ContentValues dataToContentValues(final String dealerId,
            final BusinessBO businessBO) {
        final ContentValues contentValues = new ContentValues();

        // The dealer ID is passed in separately because the business object does not carry it.
        contentValues.put(COLUMN_DEALER_ID, dealerId);
        contentValues.put(COLUMN_CODE, businessBO.getCode());
        contentValues.put(COLUMN_DESCRIPTION, businessBO.getDescription());
        contentValues.put(COLUMN_TYPE, businessBO.getType());
        return contentValues;
    }

    /**
     * Return an Business BO object from the found database data.
     * 
     * @param cursor
     *            The android cursor object.
     * @return an Business BO object.
     */
    public static BusinessBO cursorToBusinessBO(final Cursor cursor) {

        final BusinessBO businessBO = new BusinessBO();

        // The dealer ID column is not read back, so the returned object carries only code,
        // description and type.
        businessBO.setCode(cursor.getString(cursor
                .getColumnIndex(COLUMN_CODE)));
        businessBO.setDescription(cursor.getString(cursor
                .getColumnIndex(COLUMN_DESCRIPTION)));
        businessBO.setType(cursor.getString(cursor
                .getColumnIndex(COLUMN_TYPE)));
        return businessBO;
    }

    /**
     * Return a list of BusinessBO object from an android Cursor.
     * 
     * @param cursor
     *            The cursor object.
     * @return a list of filled in BusinessBO.
     */
    public static List<BusinessBO> cursorToBusinessBOList(
            final Cursor cursor) {
        final List<BusinessBO> dealerServices = new ArrayList<BusinessBO>();

        // A null cursor yields an empty list, never null.
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            // loop through the results
            while (!cursor.isAfterLast()) {

                final BusinessBO data = cursorToBusinessBO(cursor);
                dealerServices.add(data);
                cursor.moveToNext();
            }
        }

        return dealerServices;
    }

    /**
     * Return a list of BusinessBO objects matching the passed dealer ID.
     * contrary to getAll method in other DAOs / Table, this method does not
     * handle the database objects. it is handled in the DealerPreferredDAO
     * class.
     * 
     * @param database
     *            The android database object
     * @param dealerId
     *            The dealer ID used as selection criteria.
     * @return A list of BusinessBO objects
     */
    public static List<BusinessBO> getAllByDealerId(
            SQLiteDatabase database, String dealerId) {
        // builds the SQL query
        final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                PK_COLUMN_DEALER_ID + " = ?",
                new String[] { String.valueOf(dealerId) }, null, null,
                COLUMN_TYPE);

        // The caller owns the database, but the cursor is opened here and has to be closed here;
        // rows come back sorted by business type.
        List<BusinessBO> dealerServices = cursorToBusinessBOList(cursor);
        // Closing happens only when no exception is thrown while the rows are read.
        cursor.close();
        return dealerServices;

    }

}
