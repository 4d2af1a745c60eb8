/*
 * Stores order records in the SQLite table UserOrder, with one row per combination of user email,
 * order id and type. Each public method opens the database handle inherited from AbstractDAO, runs
 * one insert, query or delete, and closes it again, so the methods do not depend on being called
 * in any order. boToContentValues turns an OrderBO into a row and cursorToBO turns a row back into
 * one, so the two must agree on how dates and the step list are encoded. createTable is static and
 * takes the database directly, so it can run while the schema is being built.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.bta.util.LibLogger;
import com.peldeto.profile.interfaces.bo.OrderBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDAO extends AbstractDAO {
    private static final String TABLE_NAME = "UserOrder";

    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_CREATION_DATE = "creationDate";
    private static final String COLUMN_UPDATE_DATE = "updateDate";
    private static final String COLUMN_CURRENT_STEP= "currentStep";
    private static final String COLUMN_AVAILABLE_STEPS = "availableSteps";
    private static final String COLUMN_DEALER_PHONE = "dealerPhone";

    /**
     * getByType requests these columns and cursorToBO looks each one up by name, so any column
     * read there must also be listed here.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_ID,
            COLUMN_TYPE,
            COLUMN_DESCRIPTION,
            COLUMN_CREATION_DATE,
            COLUMN_UPDATE_DATE,
            COLUMN_CURRENT_STEP,
            COLUMN_AVAILABLE_STEPS,
            COLUMN_DEALER_PHONE
    };

    /**
     * insertOrUpdate's replace conflicts on this three-part key. Writing the same email, id and
     * type again overwrites the row, while a different type for the same order adds a second row.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_USER_EMAIL+" TEXT NOT NULL, " +
            COLUMN_ID+" TEXT NOT NULL, " +
            COLUMN_TYPE+" TEXT NOT NULL, " +
            COLUMN_DESCRIPTION+" TEXT, " +
            COLUMN_CURRENT_STEP+" INTEGER, " +
            COLUMN_CREATION_DATE+" INTEGER DEFAULT 0, " +
            COLUMN_UPDATE_DATE+" INTEGER DEFAULT 0, " +
            COLUMN_AVAILABLE_STEPS+" TEXT NOT NULL, " +
            COLUMN_DEALER_PHONE+" TEXT, " +
            "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_ID + "," + COLUMN_TYPE + ")" +
            ");";


    public OrderDAO(Context context) {
        super(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    private OrderBO cursorToBO(Cursor cursor) {
        OrderBO data = new OrderBO();

        data.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        data.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        data.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        data.setCurrentStep(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_STEP)));
        data.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));


        // An order saved with a null date gets the column default 0, so it is read back as the
        // epoch rather than as null.
        long creationMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_DATE));
        data.setCreationDate(new Date(creationMillis));

        long updateMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_DATE));
        data.setUpdateDate(new Date(updateMillis));


        // Steps are stored as a comma-joined list, so "1,3,4" becomes [1, 3, 4]. An empty string
        // gives an empty list, and an element that is not an integer makes Integer.valueOf throw
        // NumberFormatException out of the read.
        String afs = cursor.getString(cursor.getColumnIndex(COLUMN_AVAILABLE_STEPS));
        if(afs != null) {
            String[] listSteps =TextUtils.split(afs, ",");
            List<Integer> availableSteps = new ArrayList<>(listSteps.length);
            for(String st: listSteps){
                availableSteps.add(Integer.valueOf(st));
            }

            data.setAvailableSteps(availableSteps);
        }
        data.setDealerPhone(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_PHONE)));
        return data;
    }
    private ContentValues boToContentValues(OrderBO orderBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, orderBO.getUserEmail());
        values.put(COLUMN_ID, orderBO.getId());
        values.put(COLUMN_TYPE, orderBO.getType());
        // Dates are stored as epoch milliseconds. A missing date is left out so the column default
        // applies.
        if(orderBO.getCreationDate() != null) {
            values.put(COLUMN_CREATION_DATE, orderBO.getCreationDate().getTime());
        }

        if(orderBO.getUpdateDate() != null) {
            values.put(COLUMN_UPDATE_DATE, orderBO.getUpdateDate().getTime());
        }
        values.put(COLUMN_DESCRIPTION, orderBO.getDescription());
        values.put(COLUMN_CURRENT_STEP, orderBO.getCurrentStep());
        // availableSteps is NOT NULL and has no default, so a null list makes the insert fail and
        // insertOrUpdate return false.
        if(orderBO.getAvailableSteps() != null) {
            String s = TextUtils.join(",", orderBO.getAvailableSteps());
            values.put(COLUMN_AVAILABLE_STEPS, s);
        }
        values.put(COLUMN_DEALER_PHONE, orderBO.getDealerPhone());
        return values;
    }

    public boolean insertOrUpdate(OrderBO orderBO) {
        long rowId = -1;
        openDatabase();
        try {
            // CONFLICT_REPLACE deletes any existing row with the same key before inserting.
            // Columns that boToContentValues leaves out therefore revert to their defaults instead
            // of keeping their old values.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(orderBO), SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            LibLogger.get().e(getClass(),"insertOrUpdate", "COuld not insert or update contract ", e );
        } finally {
            closeDatabase();
        }
        // insertWithOnConflict returns -1 when the write fails, and the catch leaves rowId at -1,
        // so false means nothing was written.
        return rowId > 0;
    }

    public OrderBO getByType(String email, String orderId, String type) {
        OrderBO orderBO = null;
        openDatabase();
        try {
            Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL+" = ? AND "+COLUMN_ID+" = ? AND "+COLUMN_TYPE+" = ?", new String[]{email, orderId,type}, null, null, null);
            if (cursor != null) {
                try {
                    // All three key columns are fixed, so at most one row can match. With zero
                    // rows the method returns null.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        orderBO = cursorToBO(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            closeDatabase();
        }
        return orderBO;
    }

    public void deleteByUserAndId(String userEmail, String orderId) {
        openDatabase();
        // The type is not part of the condition, so every type of the given order for that user is
        // removed.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL+" = ? AND "+COLUMN_ID+" = ? ", new String[]{userEmail, orderId});
        closeDatabase();
    }

    public void deleteByType(String userEmail, String orderId, String type) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL+" = ? AND "+COLUMN_ID+" = ? AND "+COLUMN_TYPE+" = ?", new String[]{userEmail, orderId, type   });
        closeDatabase();
    }
}
