/*
 * Shares one SQLite database among DAOs through a process-wide singleton that counts open and
 * close requests. getInstance builds the manager and its open helper from the application context
 * on first use. openDatabase opens the writable database only for the first outstanding request,
 * and closeDatabase closes it only when the last one is released, so every open must be matched by
 * exactly one close. The nested helper creates the full schema on a fresh install and migrates
 * older files up to version 5.
 */
package com.peldeto.mmx.car.protocol.smartapps.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ProtocolDatabaseManager {
    private static ProtocolDatabaseManager instance;
    /**
     * Static so that the nested helper's getDatabase can reach it; it is created once, together
     * with the instance.
     */
    private static ProtocolSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of callers currently holding the database; 0 means it is closed.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public static synchronized ProtocolDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is passed on so the long-lived helper keeps no reference to
            // a shorter-lived context.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            Logger.get().d(ProtocolDatabaseManager.class, "SMARTAPPALTRAN", "initializeInstance", "Initializing instance...");

            instance = new ProtocolDatabaseManager();
            mDatabaseHelper = new ProtocolSQLiteOpenHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Example: when three DAOs open in turn, the counter goes 1, 2, 3 and only the first call
        // opens the file; each later call returns the same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Closing in turn takes the counter 3, 2, 1, 0, and the handle is closed only at 0. A
        // close with no matching open drops the counter below 0, and the next open then does not
        // reach 1 and does not reopen the database.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    private static class ProtocolSQLiteOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "SmartAppsV1.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, so a schema
         * change needs both a new version here and a matching step in onUpgrade.
         */
        private static final int DATABASE_VERSION = 5;

        public ProtocolSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase pDatabase) {
            Logger.get().d(getClass(), "SMARTAPPALTRAN", "onCreate", "Creating database...");
            pDatabase.execSQL(VehicleConfigDAO.SQL_CREATE_TABLE);
            pDatabase.execSQL("create table Trip(vin TEXT NOT NULL, tripNumber INTEGER ,travelTime INTEGER ,distance INTEGER ,tripFuelConsumption INTEGER,startDateTime INTEGER ,startMileage INTEGER ,startPositionPQI INTEGER ,startPositionLatitude INTEGER ,startPositionLongitude INTEGER ,startPositionAltitude INTEGER ,startPositionAddressText TEXT ,endDateTime INTEGER ,endMileAge INTEGER ,endPositionPQI INTEGER ,endPositionLatitude INTEGER ,endPositionLongitude INTEGER ,endPositionAltitude INTEGER ,endPositionAddressTextLength INTEGER ,endPositionAddressText TEXT ,destinationPositionLatitude INTEGER ,destinationPositionLongitude INTEGER ,destinationPositionAddressTextLength INTEGER ,destinationAddressText TEXT ,distanceToNextMaintenance INTEGER DEFAULT -1 ,daysUntilNextMaintenance INTEGER DEFAULT -1 ,maintenancePassed INTEGER ,fuelLevel INTEGER ,fuelAutonomy INTEGER ,otherEnergyType INTEGER ,otherEnergyLevel INTEGER ,otherEnergyAutonomy INTEGER ,categoryId INTEGER DEFAULT -1 ,pricePerLiter INTEGER DEFAULT 0 ,source TEXT DEFAULT 'SMARTAPPS_V1' ,PRIMARY KEY (vin, tripNumber));");
            pDatabase.execSQL("create table Alert(id INTEGER PRIMARY KEY ,idTrip INTEGER NOT NULL ,vin TEXT NOT NULL, dateActive INTEGER NOT NULL ,dateResolved INTEGER DEFAULT 0,alertCode TEXT NOT NULL,text TEXT,description TEXT );");
            pDatabase.execSQL("create table Autocheck(vin TEXT  PRIMARY KEY NOT NULL, autocheck_trip_id  INTEGER NOT NULL DEFAULT -1);");
            pDatabase.execSQL("create table InvalidTripParams(nameParam TEXT  NOT NULL, valueParam TEXT NOT NULL, operatorParam TEXT NOT NULL,PRIMARY KEY (nameParam ,valueParam ,operatorParam));");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {
            Logger.get().w(getClass(), "SMARTAPPALTRAN", "SMARTAPPALTRAN", "onUpgrade", "Upgrading database from version " + pOldVersion + " to " + pNewVersion);

            //UPDATE FROM VERSION 3 TO VERSION 4
            if (pNewVersion > pOldVersion && pOldVersion == 3) {
                try {
                    pDatabase.execSQL("ALTER TABLE " + VehicleConfigDAO.TABLE_NAME + " ADD COLUMN " + VehicleConfigDAO.COLUMN_BTEL_TYPE + " INTEGER DEFAULT 0");
                } catch (Exception pE) {
                    Logger.get().e(getClass(), "SMARTAPPALTRAN", "onUpgrade", "Error trying to upgrade Database", new Object[]{pE.getMessage()});
                }
            }

            //UPDATE FROM VERSION 4 to VERSION 5
            if (pNewVersion > pOldVersion && (pOldVersion == 3 || pOldVersion == 4)) {
                try {
                    pDatabase.execSQL("create table InvalidTripParams(nameParam TEXT  NOT NULL, valueParam TEXT NOT NULL, operatorParam TEXT NOT NULL,PRIMARY KEY (nameParam ,valueParam ,operatorParam));");
                } catch (Exception pE) {
                    Logger.get().e(getClass(), "SMARTAPPALTRAN", "onUpgrade", "Error trying to upgrade Database", new Object[]{pE.getMessage()});
                }
            }
        }

        /**
         * Returns the writable database
         *
         * @return sql Object
         */
        public synchronized SQLiteDatabase getDatabase() {
            return mDatabaseHelper.getWritableDatabase();
        }
    }

}
