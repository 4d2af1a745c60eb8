/*
 * Holds the context and SQLite handle shared by DAO subclasses: openDatabase fetches the handle
 * from the shared database manager, subclasses run their statements on it, and closeDatabase hands
 * it back. With a null context, both calls do nothing.
 */
package com.peldeto.mym.maintenance.domain.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.database.BOUserMyMarqueDatabaseManager;

public abstract class AbstractDAO {

    protected SQLiteDatabase database;

    protected Context context;

    public AbstractDAO(Context aContext, SQLiteDatabase aDatabase) {
        context = aContext;
        database = aDatabase;
    }

    public AbstractDAO(Context aContext) {
        context = aContext;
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

    /**
     * Statements are skipped without error while no handle has been set, either by the
     * two-argument constructor or by openDatabase.
     */
    protected void execSQL(String sql) {
        if (database != null) {
            database.execSQL(sql);
        }
    }

    protected void execSQL(String sql, Object[] bindArgs) {
        if (database != null) {
            database.execSQL(sql, bindArgs);
        }
    }
}
