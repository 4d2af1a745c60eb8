/*
 * Gives the process one shared SQLite connection to the smartapps database, built from a helper
 * created once from the application context. Callers take the singleton from getInstance, call
 * openDatabase to get the writable database and call closeDatabase when done. A shared counter
 * means only the first open opens the file and only the matching last close shuts it. The nested
 * helper creates four tables on first install and adds the btelType column when an older install
 * is upgraded.
 */
package com.peldeto.carprotocol.smartapps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Database manager handling access to internal db for smartapps.
 * 
 */
public class ProtocolDatabaseManager {

    /**
     * Static, and built only once, inside initializeInstance, together with instance.
     */
    private static ProtocolSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Counts openDatabase calls not yet matched by closeDatabase. Example: two opens bring it to 2
     * and open the file once; one close leaves 1 with the database still open; the second close
     * brings it to 0 and closes it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static ProtocolDatabaseManager instance;

    /**
     * Method to retrieve instance of class.
     * 
     * @param context
     *            Android context
     * @return instance of class
     */
    public static synchronized ProtocolDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Passing the application context means the static helper holds no reference to a
            // short-lived component such as an Activity.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * New instance of class if there is no one
     * @param context
     *            Android context
     */
    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            LibLogger.get().d(ProtocolDatabaseManager.class, "initializeInstance", "Initializing instance...");
            instance = new ProtocolDatabaseManager();
            mDatabaseHelper = new ProtocolSQLiteOpenHelper(context);
        }
    }

    /**
     * Method to open db
     * @return the writable database
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 opens the file, and later callers share that connection, so
        // each call must be paired with exactly one closeDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Method to close db
     */
    public synchronized void closeDatabase() {
        // Closing only when the count is back to 0 keeps the connection usable for callers that
        // still hold it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     *  private class handling database internal data
     */
    private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the stored older version on
         * existing installs, while fresh installs run only onCreate.
         */
        private static final int DATABASE_VERSION = 4;

        /**
         * Changing the name would make the helper create a separate, empty database.
         */
        private static final String DATABASE_NAME = "SmartAppsV1.db";

        public ProtocolSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.d(getClass().getSimpleName(), "Creating database...");
            // New vehicles default to activation pending and recording active (1) and no
            // destination available (0); btelType has no default here, so it is null unless set.
            database.execSQL("create table VehicleConfig(" + "vin" + " TEXT  PRIMARY KEY NOT NULL, "
                    + "btelType" + " INTEGER,"
                    + "isActivationPending" + " INTEGER NOT NULL DEFAULT 1,"
                    + "isRecordingActive" + " INTEGER NOT NULL DEFAULT 1, "
                    + "isDestinationAvailable" + " INTEGER NOT NULL DEFAULT 0" + ");");

            // The key is the pair vin and tripNumber, so a trip number may repeat across vehicles
            // but not within one.
            database.execSQL("create table Trip(" + "vin" + " TEXT NOT NULL, " + "tripNumber" + " INTEGER ,"
                    + "travelTime" + " INTEGER ,"
                    + "distance" + " INTEGER ,"
                    + "tripFuelConsumption" + " INTEGER,"

                    + "startDateTime" + " INTEGER ,"
                    + "startMileage" + " INTEGER ,"
                    + "startPositionPQI" + " INTEGER ,"
                    + "startPositionLatitude" + " INTEGER ,"
                    + "startPositionLongitude" + " INTEGER ,"
                    + "startPositionAltitude" + " INTEGER ,"
                    + "startPositionAddressText" + " TEXT ,"

                    + "endDateTime" + " INTEGER ,"
                    + "endMileAge" + " INTEGER ,"
                    + "endPositionPQI" + " INTEGER ,"
                    + "endPositionLatitude" + " INTEGER ,"
                    + "endPositionLongitude" + " INTEGER ,"
                    + "endPositionAltitude" + " INTEGER ,"
                    + "endPositionAddressTextLength" + " INTEGER ,"
                    + "endPositionAddressText" + " TEXT ,"

                    + "destinationPositionLatitude" + " INTEGER ,"
                    + "destinationPositionLongitude" + " INTEGER ,"
                    + "destinationPositionAddressTextLength" + " INTEGER ,"
                    + "destinationAddressText" + " TEXT ,"

                    + "distanceToNextMaintenance" + " INTEGER DEFAULT -1 ,"
                    + "daysUntilNextMaintenance" + " INTEGER DEFAULT -1 ,"
                    + "maintenancePassed" + " INTEGER ,"
                    + "fuelLevel" + " INTEGER ,"
                    + "fuelAutonomy" + " INTEGER ,"
                    + "otherEnergyType" + " INTEGER ,"
                    + "otherEnergyLevel" + " INTEGER ,"
                    + "otherEnergyAutonomy" + " INTEGER ,"
                    + "categoryId" + " INTEGER DEFAULT -1 ,"
                    + "pricePerLiter" + " INTEGER DEFAULT 0 ,"
                    + "source" + " TEXT DEFAULT 'SMARTAPPS_V1' ,"
                    + "PRIMARY KEY (" + "vin" + ", " + "tripNumber" + "));");

            // In SQLite an INTEGER PRIMARY KEY is the row id, so id is assigned automatically when
            // not supplied.
            database.execSQL("create table Alert(" + "id" + " INTEGER PRIMARY KEY ,"
                    + "idTrip" + " INTEGER NOT NULL ,"
                    + "vin" + " TEXT NOT NULL, "
                    + "dateActive" + " INTEGER NOT NULL ,"
                    + "dateResolved" + " INTEGER DEFAULT 0,"
                    + "alertCode" + " TEXT NOT NULL,"
                    + "text" + " TEXT,"
                    + "description" + " TEXT );");

            database.execSQL("create table Autocheck(" + "vin" + " TEXT  PRIMARY KEY NOT NULL, "
                    + "autocheck_trip_id" + "  INTEGER NOT NULL DEFAULT -1);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(getClass().getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
            if (newVersion > oldVersion) {
                // Any install older than version 4, including versions 1 and 2, gets the btelType
                // column added.
                if (oldVersion <= 3) {
                    try {
                        // Upgraded tables get btelType with DEFAULT 0, so existing rows read 0,
                        // unlike fresh installs, where the column is null.
                        db.execSQL("ALTER TABLE " + "VehicleConfig" + " ADD COLUMN " + "btelType"
                                + " INTEGER DEFAULT 0");
                    }
                    catch (Exception e) {
                        // A failed ALTER is only printed, so onUpgrade still returns normally and
                        // the helper stores the new version.
                        e.printStackTrace();
                    }
                }
            }
        }


        public synchronized SQLiteDatabase getDatabase() {
            // Uses the outer class's static helper, so this returns the same database that
            // openDatabase hands out.
            return mDatabaseHelper.getWritableDatabase();
        }
    }
}
