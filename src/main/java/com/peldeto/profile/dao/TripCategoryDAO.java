/*
 * Stores trip categories per user in a local SQLite table keyed by user email and category id,
 * with an extra index on the email column. A category is written either keeping an existing row or
 * replacing it, and categories are read back per user ordered by category id, optionally only
 * those with a short label. Each public method opens the inherited database before its work and
 * closes it afterwards. The enabled flag is kept as an integer 1 or 0 and turned back into a
 * boolean when rows are mapped to TripCategory objects.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.profile.interfaces.bo.TripCategory;

import java.util.ArrayList;
import java.util.List;

public class TripCategoryDAO extends AbstractDAO
{
    /** Associated table name */
    private static final String TABLE_NAME = "TripCategory";
    /** Associated columns name */
    private static final String COLUMN_USER_EMAIL = "user_email";
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_SHORT_LABEL = "short_label";
    /**
     * Holds 1 for enabled and 0 otherwise, as SQLite has no boolean type.
     */
    private static final String COLUMN_ENABLED = "enabled";

    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
        COLUMN_USER_EMAIL + " TEXT NOT NULL, " +
        COLUMN_CATEGORY_ID + " TEXT NOT NULL, " +
        COLUMN_LABEL + " TEXT, " +
        COLUMN_SHORT_LABEL + " TEXT, " +
        COLUMN_ENABLED + " INTEGER, " +
        "PRIMARY KEY (" + COLUMN_USER_EMAIL + " , " + COLUMN_CATEGORY_ID + ")" +
        ");";

    /**
     * Index over user_email, the column both read queries filter on.
     */
    private static final String SQL_CREATE_INDEX = " CREATE INDEX trip_category_user_email_index ON " +
            TABLE_NAME + "(" + COLUMN_USER_EMAIL + ");";

    private static final String[] ALL_COLUMNS = new String[]{COLUMN_USER_EMAIL, COLUMN_CATEGORY_ID, COLUMN_LABEL, COLUMN_SHORT_LABEL, COLUMN_ENABLED};

    public TripCategoryDAO(Context context)
    {
        super(context.getApplicationContext());
    }

    /**
     * Create database tables
     */
    public static void createTable(SQLiteDatabase database)
    {
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Adds a category only if no row with the same email and id exists; on a conflict the stored
     * row stays unchanged and the call returns without error.
     */
    public void insertTripCategory(TripCategory tripCategory) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_USER_EMAIL, tripCategory.getUserEmail());
        values.put(COLUMN_CATEGORY_ID, tripCategory.getId());
        values.put(COLUMN_LABEL, tripCategory.getLabel());
        values.put(COLUMN_SHORT_LABEL, tripCategory.getShortLabel());
        if (tripCategory.isEnabled())
            values.put(COLUMN_ENABLED, 1);
        else
            values.put(COLUMN_ENABLED, 0);
        openDatabase();
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE); // keep existing row on conflict

        closeDatabase();
    }



    /**
     * Writes the category, replacing any stored row with the same email and id in full, so every
     * column takes the new values. A null category is rejected with an IllegalArgumentException
     * before the database is opened.
     */
    public void updateTripCategory(TripCategory tripCategory) {

        if (tripCategory != null)
        {

            ContentValues values = new ContentValues();

            values.put(COLUMN_USER_EMAIL, tripCategory.getUserEmail());
            values.put(COLUMN_CATEGORY_ID, tripCategory.getId());
            values.put(COLUMN_LABEL, tripCategory.getLabel());
            values.put(COLUMN_SHORT_LABEL, tripCategory.getShortLabel());
            if (tripCategory.isEnabled())
                values.put(COLUMN_ENABLED, 1);
            else
                values.put(COLUMN_ENABLED, 0);
            openDatabase();

            try
            {
                // replace if exists
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            finally
            {
                // No matter what, close database
                closeDatabase();
            }
        }
        else
        {
            throw new IllegalArgumentException("Error in method updateUserTripCategory: category parameter cannot be null !");
        }
    }

    /**
     * Returns every category of the given user email, ordered by category id; an unknown user
     * gives an empty list. The finally block closes the database even if the query throws.
     */
    public List<TripCategory> getAllByUser(String userId)
    {
        List<TripCategory> result;

        openDatabase();

        try
        {

            // Read all objects associated to this user, ordered by category id
            String whereClause = COLUMN_USER_EMAIL + " = ? ";
            String[] whereArgs = new String[] {userId};

            Cursor cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    COLUMN_CATEGORY_ID); // order by

            result = cursorToList(cursor);
            cursor.close(); // Should close cursor

        }
        finally
        {
            // No matter what, close database
            closeDatabase();
        }

        return result;
    }

    /**
     * Works like getAllByUser but skips rows whose short label is null; an empty short label still
     * passes the filter.
     */
    public List<TripCategory> getAllNameByUser(String userId)
    {
        List<TripCategory> result;

        openDatabase();

        try
        {

            // Read all objects associated to this user having a short label, ordered by category id
            String whereClause = COLUMN_USER_EMAIL + " = ? AND " + COLUMN_SHORT_LABEL + " NOT NULL";
            String[] whereArgs = new String[] {userId};

            Cursor cursor = database.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    COLUMN_CATEGORY_ID); // order by

            result = cursorToList(cursor);
            cursor.close(); // Should close cursor

        }
        finally
        {
            // No matter what, close database
            closeDatabase();
        }

        return result;
    }


    private TripCategory cursorToTripCategory(Cursor cursor) {
        TripCategory tripCategory = new TripCategory();

        // The id sits in a text column and is read back here as an int.
        tripCategory.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_ID)));
        tripCategory.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        tripCategory.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        tripCategory.setShortLabel(cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_LABEL)));
        // Any stored value other than 1 maps to disabled.
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) == 1)
            tripCategory.setEnabled(true);
        else
            tripCategory.setEnabled(false);

        return tripCategory;
    }


    /**
     * Build list of {@link TripCategory} from current {@link Cursor} data
     * (using {@link #cursorToTripCategory(Cursor)} iteratively).
     *
     * @param cursor Raw data cursor
     * @return built {@link List} of {@link TripCategory} instance
     */
    private List<TripCategory> cursorToList(Cursor cursor)
    {
        // A null cursor gives an empty list; the caller closes the cursor after this returns.
        List<TripCategory> dataList = new ArrayList<TripCategory>();

        if (cursor != null)
        {
            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                TripCategory data = cursorToTripCategory(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }

        return dataList;
    }

}
