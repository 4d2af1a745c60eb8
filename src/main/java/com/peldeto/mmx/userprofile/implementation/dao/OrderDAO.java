/*
 * Persists a user's orders in a SQLite table whose rows are identified by user email, order id and
 * type together, and maps each row to and from an OrderBO. Every public method opens the database
 * inherited from AbstractDAO, runs one statement and then closes it, so calls share no open
 * connection. Dates are kept as epoch milliseconds and the list of available steps as one
 * comma-joined string. boToContentValues and cursorToBO are the two halves of that conversion and
 * must stay in step.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.utility.logger.util.Logger;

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

    private static final String COLUMN_CURRENT_STEP = "currentStep";

    private static final String COLUMN_AVAILABLE_STEPS = "availableSteps";

    private static final String COLUMN_DEALER_PHONE = "dealerPhone";


    /**
     * This sql statement is used to create the {@link OrderBO} table.
     */
    private static final String SQL_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
            + COLUMN_ID + " TEXT NOT NULL, "
            + COLUMN_TYPE + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_CURRENT_STEP + " INTEGER, "
            + COLUMN_CREATION_DATE + " INTEGER DEFAULT 0, "
            + COLUMN_UPDATE_DATE + " INTEGER DEFAULT 0, "
            + COLUMN_AVAILABLE_STEPS + " TEXT NOT NULL, "
            + COLUMN_DEALER_PHONE + " TEXT, "
            + "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_ID + "," + COLUMN_TYPE + "));";

    /**
     * Column list for queries. cursorToBO looks each column up by name, so the order here does not
     * matter, but every column it reads must be listed.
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

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public OrderDAO(Context context) {
        // Hands the application context to AbstractDAO rather than the caller's own context.
        super(context.getApplicationContext());
    }

    private OrderBO cursorToBO(Cursor cursor) {
        OrderBO bo = new OrderBO();

        bo.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        bo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        bo.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        bo.setCurrentStep(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_STEP)));
        bo.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));

        // A zero timestamp, which is the column default when no date was written, reads back as
        // the epoch date rather than null.
        long creationTimestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_DATE));
        bo.setCreationDate(new Date(creationTimestamp));

        long updateTimestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_DATE));
        bo.setUpdateDate(new Date(updateTimestamp));

        // Example: the text "1,3,5" splits into "1", "3" and "5" and becomes the list [1, 3, 5].
        // An empty string splits into no pieces and gives an empty list. A piece that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        String availableStepsString = cursor.getString(cursor.getColumnIndex(COLUMN_AVAILABLE_STEPS));
        if (availableStepsString != null) {
            String availableStepsString2[] = TextUtils.split(availableStepsString, ",");
            List<Integer> availableSteps = new ArrayList<>(availableStepsString2.length);
            for (String intString : availableStepsString2) {
                availableSteps.add(Integer.valueOf(intString));
            }
            bo.setAvailableSteps(availableSteps);
        }

        bo.setDealerPhone(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_PHONE)));

        return bo;
    }

    /**
     * Null dates and a null steps list are left out of the row, so the table defaults apply to the
     * dates. Every other field is put even when it is null.
     */
    private ContentValues boToContentValues(final OrderBO bo) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, bo.getUserEmail());
        values.put(COLUMN_ID, bo.getId());
        values.put(COLUMN_TYPE, bo.getType());
        if (bo.getCreationDate() != null) {
            values.put(COLUMN_CREATION_DATE, bo.getCreationDate().getTime());
        }
        if (bo.getUpdateDate() != null) {
            values.put(COLUMN_UPDATE_DATE, bo.getUpdateDate().getTime());
        }
        values.put(COLUMN_DESCRIPTION, bo.getDescription());
        values.put(COLUMN_CURRENT_STEP, bo.getCurrentStep());
        if (bo.getAvailableSteps() != null) {
            // The inverse of the split in cursorToBO: [1, 3, 5] is stored as "1,3,5".
            values.put(COLUMN_AVAILABLE_STEPS, TextUtils.join(",", bo.getAvailableSteps()));
        }
        values.put(COLUMN_DEALER_PHONE, bo.getDealerPhone());
        return values;
    }

    public boolean insertOrUpdate(OrderBO bo) {
        openDatabase();
        long id = -1;
        try {
            // CONFLICT_REPLACE makes this an upsert: a row with the same email, id and type is
            // removed, and the new values are written in its place.
            id = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(bo), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), "UserProfileImpl", "insertOrUpdate", "COuld not insert or update contract ", e);
        } finally {
            closeDatabase();
        }
        // The returned row id is positive on success. If the insert threw, id keeps its initial -1
        // and false is returned.
        return id > 0;
    }

    public OrderBO getByType(String userEmail, String id, String type) {
        OrderBO bo = null;
        openDatabase();
        try {
            Cursor cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    COLUMN_USER_EMAIL + " = ? AND " + COLUMN_ID + " = ? AND " + COLUMN_TYPE + " = ?",
                    new String[]{userEmail, id, type},
                    null,
                    null,
                    null);

            try {
                // The three key columns form the primary key, so at most one row can match; with
                // no match bo stays null.
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    bo = cursorToBO(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            closeDatabase();
        }
        return bo;
    }

    public void deleteByUserAndId(String userEmail, String id) {
        openDatabase();
        // Removes every type stored under this email and id, unlike deleteByType, which removes a
        // single row.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_ID + " = ? ", new String[]{userEmail, id});
        closeDatabase();
    }

    public void deleteByType(String userEmail, String id, String type) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_ID + " = ? AND " + COLUMN_TYPE + " = ?", new String[]{userEmail, id, type});
        closeDatabase();
    }

    public void deleteByUser(String userEmail) {
        openDatabase();
        // Clears all of this user's orders.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? ", new String[]{userEmail});
        closeDatabase();
    }

}
