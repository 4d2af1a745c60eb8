/*
 * Manages a single-table store named User, which holds one comma-separated active_services text
 * per row. The static createTable, deleteTable and isTableExists methods take the caller's
 * SQLiteDatabase, and the database manager's onCreate and onUpgrade use them to build the schema.
 * getUserBO and deleteAllData instead go through the inherited openDatabase/closeDatabase pair and
 * its database field.
 */
package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.UserMergeBO;

import java.util.Arrays;

@Deprecated
public class UserDAO extends AbstractDAO {

    /**
     * The id is generated automatically; active_services is required text.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE User" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "active_services TEXT NOT NULL " +
                    ");";

    /**
     * No IF EXISTS clause, so the table must exist when this runs.
     */
    private static final String SQL_REMOVE_TABLE = " DROP TABLE User;";

    public static final String TABLE_NAME = "User";

    // Sql Columns
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_ACTIVE_SERVICES = "active_services";

    public UserDAO(Context context) {
        super(context);
    }

    @Deprecated
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Deprecated
    public static void deleteTable(SQLiteDatabase db) {
        db.execSQL(SQL_REMOVE_TABLE);
    }

    /**
     * Counts matching entries in sqlite_master; a closed database reports false without querying.
     */
    @Deprecated
    public static boolean isTableExists(SQLiteDatabase mDatabase) {
        if (!mDatabase.isOpen()) {
            return false;
        }

        // Type and name are passed as bound arguments, so the query matches exactly "table" and
        // "User".
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] { "table", TABLE_NAME });

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }

        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Splits the stored text on commas, for example "A,B" gives ["A","B"]; the NOT NULL schema
     * keeps the text non-null.
     */
    private UserMergeBO cursorToBO(Cursor cursor) {
        UserMergeBO userMergeBO = new UserMergeBO();

        String activeServices = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_SERVICES));
        userMergeBO.setActiveServices(Arrays.asList(activeServices.split(",")));

        return userMergeBO;
    }

    /**
     * Reads only the first row; returns null when the table is empty or the cursor is null.
     */
    public UserMergeBO getUserBO() {

        openDatabase();
        UserMergeBO userResult = null;
        Cursor c = database.rawQuery("SELECT * FROM User", null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            userResult = cursorToBO(c);
        }
        if (c != null) {
            c.close();
        }

        closeDatabase();

        return userResult;
    }

    /**
     * A null where clause deletes every row.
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
