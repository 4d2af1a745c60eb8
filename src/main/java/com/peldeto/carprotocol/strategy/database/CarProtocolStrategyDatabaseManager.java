/*
 * Shares one process-wide SQLiteOpenHelper and one writable database among all callers by counting
 * opens: the first open fetches the connection and the matching last close closes it. getInstance
 * builds the singleton and its helper from the application context. The helper's onCreate builds
 * the schema from the DAO's table SQL.
 */
package com.peldeto.carprotocol.strategy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.carprotocol.strategy.dao.CarProtocolDAO;
import com.peldeto.carprotocol.strategy.util.LibLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages opening and closing the {@link SQLiteOpenHelper} for Car Protocol Strategy.
 */
public class CarProtocolStrategyDatabaseManager {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CarProtocolStrategy.db";
    /**
     * This field is static and is assigned once, together with the singleton, in
     * initializeInstance.
     */
    private static CarProtocolStrategySQLiteOpenHelper mDatabaseHelper;

    /**
     * This is the number of outstanding opens; every openDatabase must be matched by one
     * closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    private static CarProtocolStrategyDatabaseManager instance;

    /**
     * Singleton
     *
     * @param context context
     * @return the instance
     */
    public static synchronized CarProtocolStrategyDatabaseManager getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new CarProtocolStrategyDatabaseManager();
            mDatabaseHelper = new CarProtocolStrategySQLiteOpenHelper(context);
        }
    }

    /**
     * Open the database instance
     *
     * @return the instance
     */
    public synchronized SQLiteDatabase openDatabase() {
        // With two overlapping callers the counter goes 1 then 2, so only the first call fetches
        // the connection and both get the same object.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();

        }
        return mDatabase;
    }

    /**
     * Close the database instance
     */
    public synchronized void closeDatabase() {
        // The connection closes only when the last outstanding open is released, for example when
        // the count drops from 1 to 0.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    private static class CarProtocolStrategySQLiteOpenHelper extends SQLiteOpenHelper {
        public CarProtocolStrategySQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");
            db.execSQL(CarProtocolDAO.SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; the existing schema is left unchanged on upgrade.
            LibLogger.get().i(getClass(), "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
    }
}
