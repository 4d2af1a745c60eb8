/*
 * Provides a single shared, reference-counted handle to the on-device SQLite profile database.
 * getInstance creates the manager and its open helper once, using the application context. Callers
 * pair each openDatabase with a closeDatabase: the first open obtains the writable database, later
 * opens reuse it, and the close that brings the count back to zero closes it. On a fresh install,
 * the nested helper builds every DAO table in onCreate.
 */
package com.peldeto.profile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.DealerBusinessDAO;
import com.peldeto.profile.dao.DealerDAO;
import com.peldeto.profile.dao.DealerOpeningHoursDAO;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.DealerServicesDAO;
import com.peldeto.profile.dao.MaintenanceOperationDAO;
import com.peldeto.profile.dao.MaintenanceStepDAO;
import com.peldeto.profile.dao.TripCategoryDAO;
import com.peldeto.profile.dao.UserContractDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.dao.UserPreferencesDAO;
import com.peldeto.profile.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

public final class UserProfileDatabaseManager {

    private static final String DATABASE_NAME = "UserProfile.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * database file instead of onCreate.
     */
    private static final int DATABASE_VERSION = 4;

    private static UserProfileDatabaseManager instance;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; mDatabase is only meant to be
     * used while this is above zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Static and set together with instance, so every caller shares one helper and therefore one
     * underlying database connection.
     */
    private static UserProfileSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    private UserProfileDatabaseManager() {
    }

    /**
     * Returns the UserProfileDatabaseManager singleton.
     */
    public static synchronized UserProfileDatabaseManager getInstance(Context context) {
        // The application context is passed so the singleton never holds on to a short-lived
        // Activity or Service context.
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Initializes the database manager.
     */
    private static synchronized void initializeInstance(Context context) {
        // Re-checked here so that a direct call cannot replace an instance and helper that already
        // exist.
        if (instance == null) {
            instance = new UserProfileDatabaseManager();
            mDatabaseHelper = new UserProfileSQLiteOpenHelper(context);
        }
    }

    /**
     * Opens the database for read/write operations.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the 0 to 1 transition fetches the database; with two callers the count goes 0→1,
        // which opens it, then 1→2, which returns the same object.
        if (mOpenCounter.incrementAndGet() == 1) {
            // The first call on a new or older file also runs onCreate or onUpgrade before
            // returning.
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }


    /**
     * Closes the database.
     */
    public synchronized void closeDatabase() {
        // Closes only on the 1 to 0 transition; with two holders the first close leaves the count
        // at 1 and the shared connection stays usable.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /*
    * User Profile SQLite Open Helper.
    */
    private static class UserProfileSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Constructor.
         *
         * @param context Application context.
         */
        public UserProfileSQLiteOpenHelper(Context context) {
            // Passing DATABASE_VERSION here is what decides whether the framework calls onCreate
            // or onUpgrade.
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creating all tables on SQLite database.
         *
         * @param database SQLite database object.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");
            // SQLiteOpenHelper runs onCreate inside a transaction, so an exception in any
            // createTable rolls back every table created before it.
            UserDAO.createTable(database);
            CarDAO.createTable(database);
            DealerDAO.createTable(database);
            DealerBusinessDAO.createTable(database);
            DealerPreferredDAO.createTable(database);
            DealerOpeningHoursDAO.createTable(database);
            DealerServicesDAO.createTable(database);
            UserPreferencesDAO.createTable(database);
            TripCategoryDAO.createTable(database);
            UserContractDAO.createTable(database);
            MaintenanceOperationDAO.createTable(database);
            MaintenanceStepDAO.createTable(database);

        }

        /**
         * Called when the database version changes; only logs the versions.
         *
         * @param database   SQLite database object.
         * @param oldVersion Old database version.
         * @param newVersion New database version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            LibLogger.get().i(getClass(), "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);

        }
    }

}
