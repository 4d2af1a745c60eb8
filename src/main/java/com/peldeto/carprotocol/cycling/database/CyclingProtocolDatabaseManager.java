/*
 * Keeps one process-wide SQLiteOpenHelper and hands out a single shared writable connection under
 * a reference count. getInstance lazily builds the singleton from the application context.
 * openDatabase increments the count and only the first caller actually opens the database, while
 * closeDatabase decrements it and only the last caller closes it, so callers must pair every open
 * with one close. The nested helper creates the Trip table, keyed by vin and tripNumber, when the
 * database file is first created.
 */
package com.peldeto.carprotocol.cycling.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class CyclingProtocolDatabaseManager {

    private static CyclingProtocolDatabaseManager instance;
    private static ProtocolSQLiteOpenHelper mDatabaseHelper;
    /**
     * Number of outstanding openDatabase calls; e.g. two DAOs open (count 2), one closes (1), and
     * the connection stays open until the second closes (0).
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    public static synchronized CyclingProtocolDatabaseManager getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new CyclingProtocolDatabaseManager();
            // The helper is static and built once from the application context, so every later
            // getInstance call reuses it whatever context it passes.
            mDatabaseHelper = new ProtocolSQLiteOpenHelper(context);
        }
    }

    public synchronized  SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }
    
    public synchronized  void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "CyclingProtocol.db";
        private static final int DATABASE_VERSION = 1;

        public ProtocolSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(getClass().getSimpleName(),"Creating database...");
            db.execSQL("create table Trip(vin TEXT NOT NULL, tripNumber INTEGER ,travelTime INTEGER ,distance INTEGER ,tripFuelConsumption INTEGER,startDateTime INTEGER ,startMileage INTEGER ,startPositionPQI INTEGER ,startPositionLatitude INTEGER ,startPositionLongitude INTEGER ,startPositionAltitude INTEGER ,startPositionAddressText TEXT ,endDateTime INTEGER ,endMileAge INTEGER ,endPositionPQI INTEGER ,endPositionLatitude INTEGER ,endPositionLongitude INTEGER ,endPositionAltitude INTEGER ,endPositionAddressText TEXT ,destinationPositionLatitude INTEGER ,destinationPositionLongitude INTEGER ,destinationAddressText TEXT ,distanceToNextMaintenance INTEGER DEFAULT -1 ,daysUntilNextMaintenance INTEGER DEFAULT -1 ,maintenancePassed INTEGER ,fuelLevel INTEGER ,fuelAutonomy INTEGER ,otherEnergyType INTEGER ,otherEnergyLevel INTEGER ,otherEnergyAutonomy INTEGER ,categoryId INTEGER DEFAULT -1 ,pricePerLiter INTEGER DEFAULT 0 ,source TEXT DEFAULT 'BTA' ,PRIMARY KEY (vin, tripNumber));");

        }

        /**
         * Only logs, so raising DATABASE_VERSION leaves the existing Trip table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(getClass().getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
        
        public synchronized SQLiteDatabase getDatabase() {
			return mDatabaseHelper.getWritableDatabase();
		}        

    }

}
