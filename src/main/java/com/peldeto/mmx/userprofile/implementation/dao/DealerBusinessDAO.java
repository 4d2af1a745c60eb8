/*
 * Stores the businesses attached to each dealer in a SQLite table keyed by the pair of dealer id
 * and business code, and converts between its rows and BusinessBO objects. createTable builds the
 * table and its dealer id index, and dataToContentValues produces one row for a given dealer.
 * getAllByDealerId reads a dealer's rows back through cursorToBusinessBOList, which calls
 * cursorToBusinessBO once per row. The static helpers take a database the caller has already
 * opened and leave opening and closing it to that caller.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;

import java.util.ArrayList;
import java.util.List;

public class DealerBusinessDAO extends AbstractDAO
{

    // columns :
    public static final String COLUMN_DEALER_ID = "dealer_id";
    public static final String COLUMN_CODE = "business_code";
    public static final String COLUMN_DESCRIPTION = "business_description";
    public static final String COLUMN_TYPE = "business_type";

    private static final String PK_COLUMN_DEALER_ID = "dealer_id";
    private static final String PK_COLUMN_CODE = "business_code";

    // table name :
    public static final String TABLE_NAME = "DealerBusiness";
    // SQL query to create the table
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_DEALER_ID
            + " TEXT NOT NULL, " + COLUMN_CODE + " TEXT NOT NULL, " + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_TYPE
            + " TEXT, PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + "));";

    /**
     * Index over dealer id alone, the column getAllByDealerId filters on.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_service_index ON " + TABLE_NAME + "("
            + PK_COLUMN_DEALER_ID + ");";

    // columns list :
    private static final String[] ALL_COLUMNS = { COLUMN_DEALER_ID, COLUMN_CODE, COLUMN_DESCRIPTION, COLUMN_TYPE };

    /**
     * Constructor.
     * 
     * @param context
     */
    public DealerBusinessDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Creates the table {@link #TABLE_NAME}
     * 
     * @param database
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
        // The index refers to the table, so the table must be created first.
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * The dealer id comes from the caller, not from the BusinessBO; a null code breaks the NOT
     * NULL rule on business_code when the row is inserted.
     */
    public static ContentValues dataToContentValues(String dealerId, BusinessBO businessBO) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_DEALER_ID, dealerId);
        values.put(COLUMN_CODE, businessBO.getCode());
        values.put(COLUMN_DESCRIPTION, businessBO.getDescription());
        values.put(COLUMN_TYPE, businessBO.getType());

        return values;
    }

    /**
     * Reads columns by name from the cursor's current row, so the cursor must already be
     * positioned on a row; the dealer id column is not copied into the BusinessBO.
     */
    public static BusinessBO cursorToBusinessBO(Cursor cursor) {
        BusinessBO data = new BusinessBO();
        int columnIndex = cursor.getColumnIndex(COLUMN_CODE);
        String value = cursor.getString(columnIndex);

        data.setCode(value);
        columnIndex = cursor.getColumnIndex(COLUMN_DESCRIPTION);
        value = cursor.getString(columnIndex);
        data.setDescription(value);

        columnIndex = cursor.getColumnIndex(COLUMN_TYPE);
        value = cursor.getString(columnIndex);
        data.setType(value);

        return data;

    }

    /**
     * A null cursor gives an empty list, and so does an empty one, since moveToFirst then leaves
     * it after the last row and the loop never runs. The cursor is not closed here.
     */
    public static List<BusinessBO> cursorToBusinessBOList(Cursor cursor) {
        List<BusinessBO> list = new ArrayList<BusinessBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToBusinessBO(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }

    public static List<BusinessBO> getAllByDealerId(SQLiteDatabase database, String id) {
        // String.valueOf on a null id yields the text "null", so a null id matches only rows
        // stored under that literal text. Rows come back ordered by business type.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ?", new String[] { String.valueOf(id) }, null, null, COLUMN_TYPE);
        List<BusinessBO> list = cursorToBusinessBOList(cursor);
        cursor.close();
        return list;
    }
}
