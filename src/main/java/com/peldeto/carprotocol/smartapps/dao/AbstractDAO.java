package com.peldeto.carprotocol.smartapps.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.smartapps.database.ProtocolDatabaseManager;

/**
 * Abstract class for all DAO objects.<br>
 * Manages the database.
 * 
 * Since access management to database is centralized in {@link ProtocolDatabaseManager}, any DAO use must be placed between a
 * openDatabase() and closeDatabase( ).
 * 
 */
public abstract class AbstractDAO {

    /** The database. */
    protected SQLiteDatabase database;

    /** The context. */
    protected Context context;

    /**
     * Constructor.
     * 
     * @param context The context
     */
    public AbstractDAO(final Context context) {
        // Keeping the application context rather than the caller's avoids holding an activity or
        // service alive through a long-lived DAO; context must not be null.
        this.context = context.getApplicationContext();
    }

    /**
     * Open the database.
     */
    protected void openDatabase() {
        // Every call to this must be matched by closeDatabase, since the shared manager owns the
        // connection and its open count.
        this.database = ProtocolDatabaseManager.getInstance(context).openDatabase();
    }

    /**
     * Close the database.
     */
    protected void closeDatabase() {
        // Does not clear the database field; it must not be used after this call.
        ProtocolDatabaseManager.getInstance(context).closeDatabase();
    }

}
