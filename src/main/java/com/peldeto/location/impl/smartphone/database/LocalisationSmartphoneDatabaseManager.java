package com.peldeto.location.impl.smartphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.location.impl.smartphone.dao.SavedLocationDAO;
import com.peldeto.location.impl.smartphone.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton class used to manage the opening / closing of the database, to be done globally in the application.
 */
public class LocalisationSmartphoneDatabaseManager {

    /**
     * Reference count of callers currently holding the shared database; it is incremented and
     * decremented in pairs by openDatabase and closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static LocalisationSmartphoneDatabaseManager instance;
    private static LocalisationSmartphoneSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Gets the unique instance of the class.
     * @param context
     *             Application context
     * @return the instance
     */
    public static synchronized LocalisationSmartphoneDatabaseManager getInstance(Context context) {
        if(instance == null) {
            // The application context is stored so the singleton does not keep an Activity alive.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private static synchronized void initializeInstance(Context context) {
        if(instance == null) {
            LibLogger.get().d(LocalisationSmartphoneDatabaseManager.class, "initializeInstance", "Initializing instance...");
            instance = new LocalisationSmartphoneDatabaseManager();
            mDatabaseHelper = new LocalisationSmartphoneSQLiteOpenHelper(context);
        }
    }

    /**
     * Opens the database
     * @return the database
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first concurrent opener obtains the connection; later callers share the same
        // instance. For example, two opens followed by one close leave the count at 1, so the
        // database stays open.
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the database
     */
    public synchronized void closeDatabase() {
        // The connection closes only when the last holder releases it. An unmatched extra close
        // drives the counter negative, and later opens will then no longer reach 1.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }


    /**
     * SQL manipulator class that will handle the creation and the update of the SQLite database.
     */
    private static class LocalisationSmartphoneSQLiteOpenHelper extends SQLiteOpenHelper {

        public LocalisationSmartphoneSQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");
            db.execSQL(SavedLocationDAO.SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the upgrade. Raising DATABASE_VERSION therefore changes no schema, and the
            // existing table is kept as it is.
            LibLogger.get().i(getClass(), "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
        }

    }

    /**
     * Version of the database.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Name of the database.
     */
    private static final String DATABASE_NAME = "LocalisationSmartphone.db";
}
