package com.peldeto.profile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.profile.database.UserProfileDatabaseManager;

/**
 * Abstract DAO class. every profile data DAO must extend this class
 */
public abstract class AbstractDAO {

    /**
     * The context is what openDatabase and closeDatabase rely on; when it is null both do nothing.
     */
    protected Context context = null;
    /**
     * Stays null until openDatabase runs or the two-argument constructor supplies it, and execSQL
     * silently does nothing while it is null.
     */
    protected SQLiteDatabase database = null;

    /**
     * Constructor for profile data services
     * 
     * @param context
     * @param database
     */
    public AbstractDAO(final Context context, final SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Constructor for profile data services. The database field is set when
     * the openDatabase method is called.
     * 
     * @param context
     */
    public AbstractDAO(final Context context) {
        this.context = context;
    }

    /**
     * Open the database and instanciates the database field with the opened
     * database object.
     */
    protected void openDatabase() {
        // Without a context no database is opened and the database field keeps its previous value,
        // which may be null.
        if (this.context != null) {
            this.database = UserProfileDatabaseManager
                    .getInstance(this.context).openDatabase();
        }
    }

    /**
     * Close the database. This method should be called whenever the database
     * has been opened through the openDatabase method and the class using this
     * database has finished performing database operations.
     */
    protected void closeDatabase() {
        // Every openDatabase call should be matched by one closeDatabase call on the same manager
        // instance.
        if (this.context != null) {
            UserProfileDatabaseManager.getInstance(this.context)
                    .closeDatabase();
        }
    }

    /**
     * Executes a SQL request.
     * 
     * @param sqlRequest
     *            The SQL request.
     * @param bindArgs
     *            The bind arguments
     */
    protected void execSQL(final String sqlRequest,
            final Object[] bindArgs) {
        // A null database makes this call a no-op rather than an error, so a failed open goes
        // unnoticed here.
        if (this.database != null) {
            this.database.execSQL(sqlRequest, bindArgs);
        }
    }

    /**
     * Executes a SQL request.
     * 
     * @param sqlRequest
     *            The SQL request.
     */
    protected void execSQL(final String sqlRequest) {
        if (this.database != null) {
            this.database.execSQL(sqlRequest);
        }
    }

}
