package com.peldeto.mmx.car.protocol.strategy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupAssociationDAO;
import com.peldeto.mmx.car.protocol.strategy.dao.TripGroupDAO;
import com.peldeto.mmx.car.protocol.strategy.util.Constant;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class CarProtocolStrategyDatabaseManager {

	/**
	 * Renaming the file would start a new, empty database and leave existing data behind.
	 */
	private static final String DATABASE_NAME = "CarProtocolStrategy.db";
	/**
	 * Raising this triggers onUpgrade on installed databases; each new step must be added there.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Singleton pattern.
	 */
	private static CarProtocolStrategyDatabaseManager instance;

	/**
	 * Keep track of the number of openDatabase calls.
	 * 
	 */
	private AtomicInteger mOpenCounter;


	/**
	 * Encapsulate the SQLiteOpenHelper object, and allow to upgrade the
	 * database when schema changes.
	 * 
	 */
	private static CarProtocolStrategySQLiteOpenHelper mDatabaseHelper;

	/**
	 * Keep track of our database instance.
	 * 
	 */
	private SQLiteDatabase mDatabase;

	public CarProtocolStrategyDatabaseManager() {
		mOpenCounter = new AtomicInteger();
	}

	/**
	 * Return the DatabaseManager instance - this guarantees that there will
	 * only ever be a single instance.
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized CarProtocolStrategyDatabaseManager getInstance(Context context) {

		// The application context is kept so the helper holds no reference to an activity or
		// service.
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
	 * Open the database.
	 * 
	 * @return {@link SQLiteDatabase}
	 */
	public synchronized SQLiteDatabase openDatabase() {

		/**
		 * We keep track of how many times openDatabase is called - if there's
		 * more than 1 request - we'd already have a database object hanging on!
		 */

		int tmpOpenCount = mOpenCounter.incrementAndGet();
		// Only the first of several overlapping opens creates the connection; later callers reuse
		// the same object until the count drops back to zero.
		if (tmpOpenCount == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}

		// Just return the instance
		return mDatabase;

	}

	/**
	 * Close the database.
	 */
	public synchronized void closeDatabase() {
		// The connection closes only when the counter reaches zero; an extra call drives the count
		// negative and later opens never reopen.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing the database
			mDatabase.close();
		}
	}

	/***************************************************************************
	 * DatabaseHelper
	 **************************************************************************/

	/**
	 * Encapsulate operations used to manage the database and its schema
	 * 
	 */
	private static class CarProtocolStrategySQLiteOpenHelper extends SQLiteOpenHelper {

		public CarProtocolStrategySQLiteOpenHelper(Context context) {
			super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		    Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "onCreate",
		            "Creating database...");
		    
		    // A vin maps to at most one stored protocol, since vin is the primary key.
		    db.execSQL("create table Protocols("
		            + "vin TEXT  PRIMARY KEY ,"
		            + "protocol TEXT NOT NULL "
		            + ");");
		    
		    TripGroupDAO.createTable(db);
		    TripGroupAssociationDAO.createTable(db);
		    
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    
		    Logger.get().i(getClass(), Constant.LOGGER_LIB_NAME, "onUpgrade",
		        "oldVersion: " + oldVersion + ", newVersion: " + newVersion);
		    
		    // Guards against a call without a real version increase, so no tables are created
		    // twice.
		    if(oldVersion >= newVersion) return;
		    // Databases from version 1 only had the Protocols table, so the trip group tables are
		    // added here.
		    if(oldVersion < 2) {
		        TripGroupDAO.createTable(db);
	            TripGroupAssociationDAO.createTable(db);
		    }
		}
	}

}
