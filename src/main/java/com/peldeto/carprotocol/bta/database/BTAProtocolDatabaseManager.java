/*
 * Gives the process one shared, reference-counted SQLite database for trips, alerts, car info,
 * last positions and trip positions. getInstance builds the single manager and its helper on first
 * use. Callers then pair each openDatabase with a closeDatabase. The counter lets all callers
 * share one writable handle: the first open obtains it and the last close closes it. The nested
 * helper creates the version-3 schema on a fresh install and adds missing tables when upgrading
 * from older versions.
 */
package com.peldeto.carprotocol.bta.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class BTAProtocolDatabaseManager {

    /**
     * Singleton : database helper used only in this class.
     */
    private static ProtocolSQLiteOpenHelper mDatabaseHelper;

    /**
     * Singleton : unique instance.
     */
    private static BTAProtocolDatabaseManager instance;

    /**
     * Singleton : number of current openings of the database.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Singleton : class keeping opened database.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Singleton : getter of instance.
     *
     * @param context application context
     * @return application instance
     */
    public static synchronized BTAProtocolDatabaseManager getInstance(Context context) {
        // Only the first call creates the manager. Later calls return the same instance, and the
        // context they pass is not used.
        if (instance == null) {
            // The helper sits in a static field and lives as long as the process, so it is given
            // the application context rather than the caller's context.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Singleton : initialize instance.
     *
     * @param context application context
     */
    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            Logger.get().d(BTAProtocolDatabaseManager.class, " ", "initializeInstance", "Initializing instance...");
            instance = new BTAProtocolDatabaseManager();
            // The helper is static and is set together with the instance. openDatabase depends on
            // it being non-null, so the manager must be obtained through getInstance.
            mDatabaseHelper = new ProtocolSQLiteOpenHelper(context);
        }
    }

    /**
     * Singleton : open the database.
     *
     * @return database opened
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the caller that raises the counter from 0 to 1 asks the helper for a handle. For
        // example, a first open (0→1) obtains mDatabase, and a second open (1→2) returns that same
        // object.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Singleton : close the database.
     */
    public synchronized void closeDatabase() {
        // Each close undoes one open. For example, after two opens the first close (2→1) leaves
        // the handle open and the second (1→0) closes it. The next openDatabase then goes 0→1 and
        // obtains a fresh handle.
        if (mOpenCounter.decrementAndGet() == 0)
            // closing database
            mDatabase.close();
    }

    /**
     * Manage data on database BTA2Protocol.db.
     */
    private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Name of the database.
         */
        private static final String DATABASE_NAME = "BTA2Protocol.db";

        /**
         * Current version of database.
         */
        private static final int DATABASE_VERSION = 3;

        /**
         * Constructor to open or create current database.
         *
         * @param context context to used
         */
        public ProtocolSQLiteOpenHelper(Context context) {
            // The null cursor factory selects the default cursors. On the first
            // getWritableDatabase, SQLiteOpenHelper compares version 3 with the stored version and
            // calls onCreate or onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            Log.d(getClass().getSimpleName(), "Creating database...");

            // onCreate builds the complete version-3 schema, so fresh installs never run
            // onUpgrade. A table added to onUpgrade must also be added here. Trip rows are keyed
            // by the pair (vin, tripNumber).
            database.execSQL("create table Trip(" +
                    "vin TEXT NOT NULL, " +
                    "tripNumber INTEGER ," +
                    "travelTime INTEGER ," +
                    "distance INTEGER ," +
                    "tripFuelConsumption INTEGER," +
                    "startDateTime INTEGER ," +
                    "startMileage INTEGER ," +
                    "startPositionPQI INTEGER ," +
                    "startPositionLatitude INTEGER ," +
                    "startPositionLongitude INTEGER ," +
                    "startPositionAltitude INTEGER ," +
                    "startPositionAddressText TEXT ," +
                    "endDateTime INTEGER ," +
                    "endMileAge INTEGER ," +
                    "endPositionPQI INTEGER ," +
                    "endPositionLatitude INTEGER ," +
                    "endPositionLongitude INTEGER ," +
                    "endPositionAltitude INTEGER ," +
                    "endPositionAddressText TEXT ," +
                    "destinationPositionLatitude INTEGER ," +
                    "destinationPositionLongitude INTEGER ," +
                    "destinationAddressText TEXT ," +
                    "distanceToNextMaintenance INTEGER DEFAULT -1 ," +
                    "daysUntilNextMaintenance INTEGER DEFAULT -1 ," +
                    "maintenancePassed INTEGER ," +
                    "fuelLevel INTEGER ," +
                    "fuelAutonomy INTEGER ," +
                    "otherEnergyType INTEGER ," +
                    "otherEnergyLevel INTEGER ," +
                    "otherEnergyAutonomy INTEGER ," +
                    "categoryId INTEGER DEFAULT -1 ," +
                    "pricePerLiter INTEGER DEFAULT 0 ," +
                    "source TEXT DEFAULT 'BTA' ," +
                    "PRIMARY KEY (vin, tripNumber));");

            // Because dateActive is part of the key, the same alertCode for one vin gets a
            // separate row for each activation time.
            database.execSQL("create table Alert(" +
                    "idTrip INTEGER NOT NULL ," +
                    "vin TEXT NOT NULL, " +
                    "dateActive INTEGER NOT NULL ," +
                    "dateResolved INTEGER DEFAULT 0," +
                    "alertCode TEXT NOT NULL," +
                    "text TEXT," +
                    "description TEXT ," +
                    "severity TEXT, " +
                    "PRIMARY KEY (vin,alertCode,dateActive));");

            database.execSQL("create table CarInfo(" +
                    "vin TEXT NOT NULL, " +
                    "date INTEGER NOT NULL ," +
                    "fuelLevel INTEGER DEFAULT -1," +
                    "fuelAutonomy TEXT DEFAULT -1," +
                    "totalMileage TEXT DEFAULT -1," +
                    "averageConsumption TEXT DEFAULT -1," +
                    "PRIMARY KEY (vin,date));");

            // The key is vin alone, so the table holds at most one row per vehicle.
            database.execSQL("create table LastPosition(" +
                    "vin TEXT NOT NULL, " +
                    "date INTEGER NOT NULL ," +
                    "latitude INTEGER DEFAULT -1," +
                    "longitude INTEGER DEFAULT -1," +
                    "carStatus INT DEFAULT -1," +
                    "address TEXT ," +
                    "PRIMARY KEY (vin));");

            // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so an insert without _id gets
            // a generated id.
            database.execSQL("create table TripPositions(" +
                    "_id INTEGER PRIMARY KEY, " +
                    "vin TEXT NOT NULL, " +
                    "date INTEGER NOT NULL ," +
                    "idTrip TEXT DEFAULT -1," +
                    "longitude DOUBLE DEFAULT -1," +
                    "latitude DOUBLE DEFAULT -1);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.w(getClass().getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);

            // The version steps are separate ifs, not else-if, so they add up. From version 1 both
            // blocks run and create LastPosition and then TripPositions; from version 2 only the
            // second block runs. Each definition here must match the one in onCreate.
            if (oldVersion < 2) {
                if (newVersion > oldVersion) {
                    String LAST_POSITION_CREATE = "create table LastPosition(" +
                            "vin TEXT NOT NULL, " +
                            "date INTEGER NOT NULL ," +
                            "latitude INTEGER DEFAULT -1," +
                            "longitude INTEGER DEFAULT -1," +
                            "carStatus INT DEFAULT -1," +
                            "address TEXT ," +
                            "PRIMARY KEY (vin));";
                    database.execSQL(LAST_POSITION_CREATE);
                }
            }

            // This step creates TripPositions exactly as onCreate does, so upgraded and fresh
            // databases end up with the same version-3 tables.
            if (oldVersion < 3) {
                if (newVersion > oldVersion) {
                    String TRIP_POSITIONS_CREATE = "create table TripPositions(" +
                            "_id INTEGER PRIMARY KEY, " +
                            "vin TEXT NOT NULL, " +
                            "date INTEGER NOT NULL ," +
                            "idTrip TEXT DEFAULT -1," +
                            "longitude DOUBLE DEFAULT -1," +
                            "latitude DOUBLE DEFAULT -1);";
                    database.execSQL(TRIP_POSITIONS_CREATE);
                }
            }
        }

        /**
         * Opens the database.
         *
         * @return sql database
         */
        public synchronized SQLiteDatabase getDatabase() {
            // Reaches the outer static helper and returns its writable database without touching
            // mOpenCounter, so handles taken here are outside the open/close counting.
            return mDatabaseHelper.getWritableDatabase();
        }
    }

}
