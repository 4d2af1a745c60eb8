/*
 * Stores the services each dealer offers in a SQLite table keyed by dealer id plus service code,
 * and converts between those rows and ServicesBO objects. All helpers are static and take the
 * caller's SQLiteDatabase, so opening and closing it is left to the caller. createTable must have
 * run on that database before getAllByDealerId. The dealer id is passed beside the ServicesBO when
 * writing and is not copied into objects read back.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;

import java.util.ArrayList;
import java.util.List;

public class DealerServicesDAO extends AbstractDAO {

    public static final String TABLE_NAME = "DealerServices";

    public static final String COLUMN_DEALER_ID = "dealer_id";
    public static final String COLUMN_CODE = "services_code";
    public static final String COLUMN_LABEL = "services_label";
    public static final String COLUMN_OPENING_HOURS = "services_opening_hours";

    private static final String PK_COLUMN_DEALER_ID = COLUMN_DEALER_ID;
    private static final String PK_COLUMN_CODE = COLUMN_CODE;

    /**
     * The composite key lets one dealer list many services, while a given service code appears at
     * most once per dealer.
     */
    public static final String SQL_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_DEALER_ID + " TEXT NOT NULL, "
            + COLUMN_CODE + " TEXT NOT NULL, "
            + COLUMN_LABEL + " TEXT, "
            + COLUMN_OPENING_HOURS + " TEXT, "
            + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE + "));";

    private static final String[] ALL_COLUMNS = {
            COLUMN_DEALER_ID,
            COLUMN_CODE,
            COLUMN_LABEL,
            COLUMN_OPENING_HOURS
    };

    public DealerServicesDAO(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Builds one row; the caller supplies dealerId separately because it forms half of the primary
     * key.
     */
    public static ContentValues dataToContentValues(final String dealerId, final ServicesBO data) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_DEALER_ID, dealerId);
        values.put(COLUMN_CODE, data.getCode());
        values.put(COLUMN_LABEL, data.getLabel());
        values.put(COLUMN_OPENING_HOURS, data.getOpeningHours());
        return values;
    }

    public static ServicesBO cursorToServicesBO(final Cursor cursor) {
        final ServicesBO model = new ServicesBO();
        model.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        model.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        model.setOpeningHours(cursor.getString(cursor.getColumnIndex(COLUMN_OPENING_HOURS)));
        return model;
    }

    /**
     * Walks every row from the first. For an empty cursor moveToFirst finds nothing and
     * isAfterLast is already true, so an empty list comes back, just as it does for a null cursor.
     */
    public static List<ServicesBO> cursorToServicesBOList(final Cursor cursor) {
        final List<ServicesBO> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToServicesBO(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }


    public static List<ServicesBO> getAllByDealerId(final SQLiteDatabase db, final String dealerId) {
        // Rows come back sorted by service code. String.valueOf turns a null dealerId into the
        // text "null", so that literal is what gets matched.
        final Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, COLUMN_DEALER_ID + " = ?", new String[]{String.valueOf(dealerId)}, null, null, COLUMN_CODE);
        final List<ServicesBO> list = cursorToServicesBOList(cursor);
        cursor.close();
        return list;
    }

}
