/*
 * Base for data-access classes that keep an Android context and a SQLiteDatabase handle.
 * Subclasses call openDatabase to take the database from the shared BOUserMyMarqueDatabaseManager,
 * do their work, then call closeDatabase. With a null context, both calls do nothing.
 */
package com.peldeto.bouser.mym.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager;

public abstract class AbstractDAO {

    protected SQLiteDatabase database;
    protected Context context;

    public AbstractDAO(final Context context, final SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Leaves database null until openDatabase runs, so execSQL calls made before that are silently
     * skipped.
     */
    public AbstractDAO(final Context context) {
        this.context = context;
    }

    protected void openDatabase() {
        if (context != null) {
            database = BOUserMyMarqueDatabaseManager.getInstance(context).openDatabase();
        }
    }

    protected void closeDatabase() {
        if (context != null) {
            BOUserMyMarqueDatabaseManager.getInstance(context).closeDatabase();
        }
    }

    protected void execSQL(final String sql) {
        if (database != null) {
            database.execSQL(sql);
        }
    }

    protected void execSQL(final String sql, Object[] bindArgs) {
        if (database != null) {
            database.execSQL(sql, bindArgs);
        }
    }

    /**
     * Counts sqlite_master entries of type table with the given name. A closed database returns
     * false without running the query.
     */
    public static boolean isTableExists(final SQLiteDatabase database, final String table) {
        if(!database.isOpen() ){
            return false;
        }
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", table});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }
}
