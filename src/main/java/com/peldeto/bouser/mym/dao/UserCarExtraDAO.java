/*
 * Loads the rows of the UserCarExtra table as UserCarMergeBO objects and can empty that table.
 * Both instance methods work on the inherited database field, so each one calls openDatabase
 * before its query and closeDatabase after it. getCarExtraList walks a cursor over every listed
 * column and hands each row to cursorToBO. The static table hooks are called by the database
 * manager's onCreate and onUpgrade.
 */
package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Deprecated
public class UserCarExtraDAO extends AbstractDAO {

    public static final String TABLE_NAME = "UserCarExtra";
    /**
     * Public so the column can be referred to from outside; the version 5 upgrade step adds this
     * column with an ALTER TABLE.
     */
    public static final String COLUMN_REVIEW_MAX_DATE = "reviewMaxDate";

    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_WARRANTY_START_DATE = "warrantyStartDate";
    private static final String COLUMN_REVIEW_SUBMITTED = "isReviewSubmitted";
    private static final String COLUMN_TYPE_VEHICLE = "typeVehicle";
    private static final String COLUMN_LCDV_ATTRIBUTES = "lcdvAttributes";

    /**
     * cursorToBO looks columns up by name, so the order of this array does not matter.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL, COLUMN_VIN, COLUMN_WARRANTY_START_DATE, COLUMN_REVIEW_SUBMITTED,
            COLUMN_REVIEW_MAX_DATE, COLUMN_TYPE_VEHICLE, COLUMN_LCDV_ATTRIBUTES };

    public static void createTable(SQLiteDatabase db) {
    }

    public static void upgradeTableAddColumnTypeVehicle(SQLiteDatabase db) {
    }

    public static void upgradeTableAddLCDVAttributes(SQLiteDatabase db) {
    }

    /**
     * Hands the application context to the parent, so the DAO never holds on to a short-lived
     * caller context.
     */
    public UserCarExtraDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Expects the cursor to be positioned on a row, and reads every column by name from that row.
     */
    private UserCarMergeBO cursorToBO(Cursor cursor) {
        UserCarMergeBO userCarMergeBO = new UserCarMergeBO();

        userCarMergeBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        userCarMergeBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        userCarMergeBO.setTypeVehicle(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_VEHICLE)));

        // A NULL or 0 value reads as 0 and leaves the warranty date unset; only positive
        // millisecond values become a Date.
        long dateInMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_WARRANTY_START_DATE));
        if (dateInMillis > 0) {
            userCarMergeBO.setWarrantyStartDate(new Date(dateInMillis));
        }

        long reviewMaxDate = cursor.getLong(cursor.getColumnIndex(COLUMN_REVIEW_MAX_DATE));
        if (reviewMaxDate > 0) {
            userCarMergeBO.setReviewMaxDate(new Date(reviewMaxDate));
        }

        // Only a stored 1 counts as submitted, so 0, 2 or NULL all give false.
        userCarMergeBO.setReviewSubmitted(cursor.getInt(cursor.getColumnIndex(COLUMN_REVIEW_SUBMITTED)) == 1);

        // The attributes are stored as bracketed comma-separated text, for example "[A,B]" becomes
        // ["A","B"]; spaces are kept, and "[]" yields a single empty string.
        String jsonArray = cursor.getString(cursor.getColumnIndex(COLUMN_LCDV_ATTRIBUTES));
        if (TextUtils.isEmpty(jsonArray)) {
            // A null or empty column gives an empty list rather than null.
            userCarMergeBO.setAttributes(new ArrayList<>());
        } else {
            userCarMergeBO.setAttributes(Arrays.asList(jsonArray.replace("[", "").replace("]", "").split(",")));
        }

        return userCarMergeBO;
    }

    /**
     * Returns an empty list, never null, when the table has no rows or the query throws.
     */
    public List<UserCarMergeBO> getCarExtraList() {
        List<UserCarMergeBO> carExtraList = new ArrayList<>();

        openDatabase();

        try {
            Cursor cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // The first moveToNext moves the cursor from before the first row onto the
                    // first row.
                    cursor.moveToNext();
                    while (!cursor.isAfterLast()) {
                        carExtraList.add(cursorToBO(cursor));
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(UserCarExtraDAO.class.getSimpleName(), ex.getMessage(), ex);
        }

        // This sits outside the try, so the open count is released even after a failed query.
        closeDatabase();

        return carExtraList;
    }

    /**
     * Passing a null where clause removes every row in the table.
     */
    public void deleteAllData() {
        openDatabase();
        database.delete(
                TABLE_NAME,
                null,
                null);
        closeDatabase();
    }
}
