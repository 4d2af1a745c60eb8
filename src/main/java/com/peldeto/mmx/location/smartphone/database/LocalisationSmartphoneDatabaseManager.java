/*
 * Keeps one shared SQLite connection for the saved-location database, handed out through a lazily
 * built singleton. Callers pair each openDatabase with a closeDatabase, and a reference count
 * makes only the first open and the last close touch the real connection. The nested open helper
 * builds the SavedLocation table from the DAO's create statement when the database file is first
 * created.
 */
package com.peldeto.mmx.location.smartphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.mmx.location.smartphone.dao.SavedLocationDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages the database.
 */
public class LocalisationSmartphoneDatabaseManager {

    private static final String DATABASE_NAME = "LocalisationSmartphone.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Static and set together with instance, so it exists whenever getInstance has returned.
     */
    private static LocalisationSmartphoneSQLiteOpenHelper mDatabaseHelper;

    private SQLiteDatabase mDatabase;

    /**
     * Counts opens not yet closed; for two overlapping DAO calls it goes 1, 2, 1, 0, and only the
     * last close shuts the connection.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static LocalisationSmartphoneDatabaseManager instance;

    /**
     * @param context the application context.
     * @return the instance of the database manager.
     */
    public static synchronized LocalisationSmartphoneDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so the long-lived singleton and helper keep no
            // shorter-lived context.
            initializeInstance(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Initialization of the instance.
     *
     * @param context the application context.
     */
    private static synchronized void initializeInstance(Context context) {
        // Checked again so a direct call never replaces an existing instance or helper.
        if (instance == null) {
            Logger.get().d(LocalisationSmartphoneDatabaseManager.class, "location-smartphone", "initializeInstance",
                    "Initializing instance...");

            instance = new LocalisationSmartphoneDatabaseManager();
            mDatabaseHelper = new LocalisationSmartphoneSQLiteOpenHelper(context);
        }
    }

    /**
     * @return the database.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the call taking the count from 0 to 1 fetches the writable database; later callers
        // share mDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }

        return mDatabase;

    }

    /**
     * Close the database.
     */
    public synchronized void closeDatabase() {
        // Must follow a matching openDatabase; only the call bringing the count back to 0 closes
        // the shared connection.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     * Helper class to manage database creation and version management.
     */
    private static class LocalisationSmartphoneSQLiteOpenHelper extends SQLiteOpenHelper {

        public LocalisationSmartphoneSQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.get().i(this.getClass(), "location-smartphone", "onCreate",
                    "Creating database...");

            // Runs only when the database file has no schema yet.
            db.execSQL(SavedLocationDAO.SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.get().i(this.getClass(), "location-smartphone", "onUpgrade",
                    "Upgrading database from version " + oldVersion + " to " + newVersion);
        }

    }

}
