/*
 * Keeps each user's trip categories in a SQLite table keyed by email and category id, with an
 * extra index on email for per-user reads and deletes. Writes come in two kinds:
 * insertTripCategory leaves an existing row untouched, while updateTripCategory overwrites it.
 * Both store the enabled flag as 1 or 0. getTripCategoryList reads a user's categories ordered by
 * category id, optionally only those with a short label, and maps rows back through cursorToList
 * and cursorToTripCategory. Each public method opens the inherited database and closes it once its
 * statement has run.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.user.iuser.bo.TripCategory;

import java.util.ArrayList;
import java.util.List;

public class TripCategoryDAO extends AbstractDAO {

    private static final String TABLE_NAME = "TripCategory";

    private static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_SHORT_LABEL = "short_label";
    private static final String COLUMN_ENABLED = "enabled";

    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_CATEGORY_ID,
            COLUMN_LABEL,
            COLUMN_SHORT_LABEL,
            COLUMN_ENABLED
    };

    /**
     * This sql statement is used to create the {@link com.peldeto.mmx.user.iuser.bo.TripCategory} table.
     */
    public static final String SQL_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
            + COLUMN_CATEGORY_ID + " TEXT NOT NULL, "
            + COLUMN_LABEL + " TEXT, "
            + COLUMN_SHORT_LABEL + " TEXT, "
            + COLUMN_ENABLED + " INTEGER, "
            + "PRIMARY KEY (" + COLUMN_USER_EMAIL + " , " + COLUMN_CATEGORY_ID + "));";

    /**
     * An index on user_email backs the lookups and deletes that filter by email alone.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX trip_category_user_email_index ON " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + ");";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
        // The index is created after the table because it refers to that table.
        db.execSQL(SQL_CREATE_INDEX);
    }

    public TripCategoryDAO(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Insert TripCategory
     */
    public void insertTripCategory(final TripCategory category) {
        final ContentValues values = new ContentValues();
        // Email and category id together form the primary key that decides a conflict below.
        values.put(COLUMN_USER_EMAIL, category.getUserEmail());
        values.put(COLUMN_CATEGORY_ID, category.getId());
        values.put(COLUMN_LABEL, category.getLabel());
        values.put(COLUMN_SHORT_LABEL, category.getShortLabel());
        // Booleans are stored as the integers 1 and 0. cursorToTripCategory reads only 1 back as
        // enabled, so any other stored value counts as disabled.
        if (category.isEnabled()) {
            values.put(COLUMN_ENABLED, 1);
        } else {
            values.put(COLUMN_ENABLED, 0);
        }
        openDatabase();
        // CONFLICT_IGNORE leaves an existing row with the same email and category id as it was and
        // drops the new values.
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        closeDatabase();
    }


    /**
     * Update TripCategory
     */
    public void updateTripCategory(final TripCategory newTripCategory) {
        // Rejects null before any getter is called on it.
        if (newTripCategory == null) {
            throw new IllegalArgumentException("Error in method updateUserTripCategory: category parameter cannot be null !");
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, newTripCategory.getUserEmail());
        values.put(COLUMN_CATEGORY_ID, newTripCategory.getId());
        values.put(COLUMN_LABEL, newTripCategory.getLabel());
        values.put(COLUMN_SHORT_LABEL, newTripCategory.getShortLabel());
        if (newTripCategory.isEnabled()) {
            values.put(COLUMN_ENABLED, 1);
        } else {
            values.put(COLUMN_ENABLED, 0);
        }
        openDatabase();
        try {
            // CONFLICT_REPLACE deletes any row with the same key and writes these values, so this
            // also inserts when no row exists yet.
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            closeDatabase();
        }

    }


    /**
     * Get list of TripCategory
     */
    public List<TripCategory> getTripCategoryList(final String userEmail, final boolean withShortLabelOnly) {
        List<TripCategory> result = new ArrayList<>();
        openDatabase();
        Cursor cursor;
        // With the flag set, rows whose short_label is NULL are skipped; an empty string is not
        // NULL and is still returned.
        if (withShortLabelOnly) {
            cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    COLUMN_USER_EMAIL + " = ? AND " + COLUMN_SHORT_LABEL + " NOT NULL",
                    new String[]{userEmail},
                    null,
                    null,
                    COLUMN_CATEGORY_ID);
        } else {
            cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    COLUMN_USER_EMAIL + " = ? ",
                    new String[]{userEmail},
                    null,
                    null,
                    COLUMN_CATEGORY_ID);
        }
        // If no cursor comes back, the empty list created above is returned.
        if (cursor != null) {
            try {
                result = cursorToList(cursor);
                cursor.close();
            } finally {
                cursor.close();
                closeDatabase();
            }
        }
        return result;
    }

    private TripCategory cursorToTripCategory(Cursor cursor) {
        final TripCategory category = new TripCategory();
        category.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        category.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        category.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        category.setShortLabel(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_LABEL)));
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) == 1) {
            category.setEnabled(true);
        } else {
            category.setEnabled(false);
        }
        return category;
    }


    private List<TripCategory> cursorToList(Cursor cursor) {
        final List<TripCategory> list = new ArrayList<>();
        if (cursor != null) {
            // Moving to the first row of an empty cursor leaves it after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToTripCategory(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }

    public void deleteByUser(final String userEmail) {
        openDatabase();
        // Removes every category of this user.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? ", new String[]{userEmail});
        closeDatabase();
    }
}
