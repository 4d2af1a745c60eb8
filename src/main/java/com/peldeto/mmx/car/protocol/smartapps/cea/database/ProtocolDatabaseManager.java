/*
 * Hands out one shared writable SQLite database, counting opens and closes so the connection
 * closes only when its last user releases it. getInstance must run first, because it builds both
 * the singleton and the static helper that openDatabase relies on. The nested helper fixes the
 * file name and schema version, creates six tables when the file is new, and adds the
 * InvalidTripParams table when upgrading from version 1. Every openDatabase call must be matched
 * by exactly one closeDatabase call.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton database manager sharing one reference-counted writable database.
 */
public class ProtocolDatabaseManager {
    /**
     * Lazily created singleton, assigned only inside initializeInstance while the class lock is
     * held.
     */
    private static ProtocolDatabaseManager instance;

    /**
     * Built together with the singleton and static, so openDatabase and the nested getDatabase use
     * the same helper.
     */
    private static ProtocolSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Number of callers currently holding the database; zero means the handle has been closed or
     * was never opened.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Passes the application context rather than the caller's, so the long-lived helper does not
     * keep a shorter-lived context alive.
     */
    public static synchronized ProtocolDatabaseManager getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private static synchronized void initializeInstance(Context context) {
        // Checked again here because this method is also synchronized and could be reached on its
        // own; a second call leaves the existing instance untouched.
        if (instance == null) {
            Logger.get().d(ProtocolDatabaseManager.class, "CAR_PROTOCOL_SMARTAPPS_CEA",
                    "initializeInstance", "Initializing instance...");
            instance = new ProtocolDatabaseManager();
            mDatabaseHelper = new ProtocolSQLiteOpenHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches the writable database. For example, two opens move the
        // counter to 1 and then 2; only the call that reaches 1 calls getWritableDatabase, and the
        // second caller gets the same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Closes only when the count returns to zero. For example, after open, open, close the
        // counter is 1 and the database stays open; the next close brings it to 0 and closes it.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /**
     * SQLiteOpenHelper calls onCreate when the file does not exist yet and onUpgrade when the
     * stored version is lower than DATABASE_VERSION.
     */
    private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 2;

        private static final String DATABASE_NAME = "SmartAppsV2.db";

        public ProtocolSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.get().d(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA",
                    "onCreate", "Creating database...");
            //Tables creation
            String CREATE_TABLE_VEHICLE_CONFIG =
                    "create table VehicleConfig(vin TEXT  PRIMARY KEY NOT NULL, btelType INTEGER,isActivationPending INTEGER NOT NULL DEFAULT 1,isRecordingActive INTEGER NOT NULL DEFAULT 1, isDestinationAvailable INTEGER NOT NULL DEFAULT 0,uin TEXT);";

            String CREATE_TABLE_TRIP =
                    "create table Trip(vin TEXT NOT NULL, tripNumber INTEGER ,uin TEXT ,travelTime INTEGER ,distance INTEGER ,tripFuelConsumption INTEGER,startDateTime INTEGER ,startMileage INTEGER ,startPositionPQI INTEGER ,startPositionLatitude INTEGER ,startPositionLongitude INTEGER ,startPositionAltitude INTEGER ,startPositionAddressText TEXT ,startPositionCity TEXT ,startPositionCountry TEXT ,startPositionIntersection TEXT ,startPositionNumber TEXT ,startPositionPostalCode TEXT ,startPositionStreet TEXT ,endDateTime INTEGER ,endMileAge INTEGER ,endPositionPQI INTEGER ,endPositionLatitude INTEGER ,endPositionLongitude INTEGER ,endPositionAltitude INTEGER ,endPositionAddressTextLength INTEGER ,endPositionAddressText TEXT ,endPositionCity TEXT ,endPositionCountry TEXT ,endPositionIntersection TEXT ,endPositionNumber TEXT ,endPositionPostalCode TEXT ,endPositionStreet TEXT ,destinationPositionLatitude INTEGER ,destinationPositionLongitude INTEGER ,destinationPositionAddressTextLength INTEGER ,destinationAddressText TEXT ,destinationCity TEXT ,destinationCountry TEXT ,destinationIntersection TEXT ,destinationNumber TEXT ,destinationPostalCode TEXT ,destinationStreet TEXT ,destinationAltitude INTEGER ,destinationPQI INTEGER ,distanceToNextMaintenance INTEGER DEFAULT -1 ,daysUntilNextMaintenance INTEGER DEFAULT -1 ,maintenancePassed INTEGER ,fuelLevel INTEGER ,fuelAutonomy INTEGER ,otherEnergyType INTEGER ,otherEnergyLevel INTEGER ,otherEnergyAutonomy INTEGER ,categoryId INTEGER DEFAULT -1 ,pricePerLiter INTEGER DEFAULT 0 ,source TEXT DEFAULT 'SMARTAPPS_V2' ,PRIMARY KEY (vin, tripNumber));";

            String CREATE_TABLE_ALERT =
                    "create table Alert(id INTEGER PRIMARY KEY ,idTrip INTEGER NOT NULL ,vin TEXT NOT NULL, dateActive INTEGER NOT NULL ,dateResolved INTEGER DEFAULT 0,alertCode TEXT NOT NULL,text TEXT,description TEXT );";

            String CREATE_TABLE_YESTOKEN =
                    "create table CarInfoConnexion (UIN TEXT PRIMARY KEY ,VIN TEXT ,CARDATA TEXT , DATE_CARDATA INTEGER ,YESTOKEN TEXT ,DATE_YESTOKEN INTEGER,YESTOKEN_SIGNATURE TEXT );";

            String CREATE_TABLE_CAR_ACTIVATION =
                    "create table caractivation(vin TEXT PRIMARY KEY NOT NULL, isActivationPending INTEGER);";
            String CREATE_TABLE_INVALID_TRIPS_PARAMS =
                    "create table InvalidTripParams(nameParam TEXT  NOT NULL, valueParam TEXT NOT NULL, operatorParam TEXT NOT NULL,PRIMARY KEY (nameParam ,valueParam ,operatorParam));";

            db.execSQL(CREATE_TABLE_VEHICLE_CONFIG);
            db.execSQL(CREATE_TABLE_TRIP);
            db.execSQL(CREATE_TABLE_ALERT);
            db.execSQL(CREATE_TABLE_YESTOKEN);
            db.execSQL(CREATE_TABLE_CAR_ACTIVATION);
            db.execSQL(CREATE_TABLE_INVALID_TRIPS_PARAMS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.get().w(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA",
                    "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
            if (newVersion > oldVersion && oldVersion == 1) {
                db.execSQL("create table InvalidTripParams(nameParam TEXT  NOT NULL, valueParam TEXT NOT NULL, operatorParam TEXT NOT NULL,PRIMARY KEY (nameParam ,valueParam ,operatorParam));");
            }
        }

        /**
         * Returns the writable database straight from the shared static helper, without touching
         * the open counter that openDatabase and closeDatabase maintain.
         */
        public synchronized SQLiteDatabase getDatabase() {
            return mDatabaseHelper.getWritableDatabase();
        }


    }
}
