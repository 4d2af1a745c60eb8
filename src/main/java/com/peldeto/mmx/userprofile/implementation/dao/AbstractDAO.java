/*
 * Base for DAOs that hold a context and a SQLiteDatabase. Built with a database, the subclass can
 * run SQL at once; built with only a context, database stays null until openDatabase fetches it
 * from the shared UserProfileDatabaseManager. Both execSQL forms skip silently while database is
 * null.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.userprofile.implementation.database.UserProfileDatabaseManager;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * Abstract class for handle the Connection and Disconnection to a database
 *
 */
public abstract class AbstractDAO {

    protected Context context;
    protected SQLiteDatabase database;

    public AbstractDAO(Context context, SQLiteDatabase database) {
        Logger.get().d(this.getClass(), "UserProfile", "Constructor AbstractDAO", "with ctx and DB");
        this.context = context;
        this.database = database;
    }

    /**
     * Leaves database null, so execSQL does nothing before openDatabase is called.
     */
    public AbstractDAO(Context context) {
        Logger.get().d(this.getClass(), "UserProfile", "Constructor AbstractDAO", "with ctx");
        this.context = context;
    }

    protected void openDatabase() {
        if (this.context != null) {
            this.database = UserProfileDatabaseManager.getInstance(this.context).openDatabase();
        }
    }

    /**
     * Delegates the close to the shared manager; the database field is not cleared here.
     */
    protected void closeDatabase() {
        if (this.context != null) {
            UserProfileDatabaseManager.getInstance(this.context).closeDatabase();
        }
    }

    protected void execSQL(String statement) {
        if (this.database != null) {
            this.database.execSQL(statement);
        }
    }

    /**
     * bindArgs are passed to SQLiteDatabase.execSQL to fill the statement's placeholders.
     */
    protected void execSQL(String statement, Object[] bindArgs) {
        if (this.database != null) {
            this.database.execSQL(statement, bindArgs);
        }
    }

}
