package com.peldeto.location.impl.smartphone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.location.impl.smartphone.database.LocalisationSmartphoneDatabaseManager;
import com.peldeto.location.interfaces.bo.LocationBO;

import java.util.Date;

/**
 * Data Access Object to handle the saved location.
 */
public class SavedLocationDAO {

	private Context context;

	protected SQLiteDatabase database;

	/**
	 * Column order here fixes the cursor indexes used in cursorToData: 0 is the VIN, 1 latitude, 2
	 * longitude, 3 date, 4 address. Reordering this array silently shifts every mapped field.
	 */
	private static final String[] ALL_COLUMNS = new String[]{SavedLocationDAO.COLUMN_VIN, SavedLocationDAO.COLUMN_LATITUDE,
			SavedLocationDAO.COLUMN_LONGITUDE, SavedLocationDAO.COLUMN_DATE, SavedLocationDAO.COLUMN_ADDRESS};

	/**
	 * Instantiates the DAO.
	 *
	 * @param context
	 *            Application context.
	 */
	public SavedLocationDAO(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Open the database to retrieve it.
	 */
	protected void openDatabase() {
		database = LocalisationSmartphoneDatabaseManager.getInstance(context).openDatabase();
	}

	/**
	 * Close the database when finished.
	 */
	protected void closeDatabase() {
		LocalisationSmartphoneDatabaseManager.getInstance(context).closeDatabase();
	}

	/**
	 * Maps a cursor data to an object.
	 *
	 * @param cursor
	 *            The cursor currently pointing to a row in database.
	 * @return The mapped object.
	 */
	private LocationBO cursorToData(Cursor cursor) {
		// Reads by position rather than by name, so it relies on the ALL_COLUMNS order. The VIN at
		// index 0 is not mapped. A stored date of -1 becomes a Date one millisecond before the
		// epoch.
		LocationBO data = new LocationBO();
		data.setLatitude(cursor.getFloat(1));
		data.setLongitude(cursor.getFloat(2));
		data.setDate(new Date(cursor.getLong(3)));
		data.setAddress(cursor.getString(4));
		// TODO : Add a column for the source ?
		data.setSource("SMARTPHONE");
        
		return data;
	}

	/**
	 * Add / update into database the provided data.
	 *
	 * @param vin
	 *            The VIN to be saved for.
	 * @param locationBO
	 *            The data to be saved.
	 * @return true if the data was successfully saved in database, false
	 *         otherwise.
	 */
	public boolean insertOrUpdateLocation(String vin, LocationBO locationBO) {
		if (vin == null) {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		if (locationBO == null) {
            throw new IllegalArgumentException("locationBO parameter cannot be null !");
        }

		ContentValues values = new ContentValues();
		values.put(COLUMN_VIN, vin);
		values.put(COLUMN_LATITUDE, locationBO.getLatitude());
		values.put(COLUMN_LONGITUDE, locationBO.getLongitude());
		// A missing date is stored as -1 instead of NULL, so reading it back never yields a null
		// date.
		values.put(COLUMN_DATE, locationBO.getDate() != null ? locationBO.getDate().getTime() : -1);
		values.put(COLUMN_ADDRESS, locationBO.getAddress());

		// Every openDatabase must be paired with a closeDatabase, because the manager counts opens
		// and only closes the connection when the count returns to zero.
		openDatabase();
		// CONFLICT_REPLACE on the VIN primary key keeps at most one row per VIN; a second save for
		// the same VIN replaces the first. insertWithOnConflict returns -1 on failure, so any row
		// id of 0 or more counts as success.
		boolean success = -1 < database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		closeDatabase();
		return success;
	}

	/**
	 * Retrieves a saved location for a VIN.
	 *
	 * @param vin
	 *            The VIN to be retrieved for.
	 * @return The saved location corresponding to the provided VIN, or null if
	 *         not found.
	 */
	public LocationBO getLocation(String vin) {
		if (vin == null) {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		openDatabase();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ", new String[]{vin}, null, null, null);

		LocationBO data = null;
		try {
			// The VIN is the primary key, so a match gives exactly one row. Zero rows leaves data
			// null.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				data = cursorToData(cursor);
			}
		} finally {
			// Closing in finally keeps the open counter balanced even if mapping throws.
			cursor.close();
			closeDatabase();
		}
		return data;
	}

	/**
	 * Removes the saved location for a VIN.
	 *
	 * @param vin
	 *            The VIN to be removed for.
	 * @return the number of deleted rows.
	 */
	public int deleteLocation(String vin) {
		// Unlike the other methods, a null VIN is not rejected here but passed on as the bound
		// argument.
		openDatabase();
		int nDeleted = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[]{vin});
		closeDatabase();
		return nDeleted;
	}

	/**
	 * Name of the table.
	 */
	public static final String TABLE_NAME = "SavedLocation";

	/**
	 * Name of the VIN column.
	 */
	public static final String COLUMN_VIN = "vin";

	/**
	 * Name of the latitude column.
	 */
	public static final String COLUMN_LATITUDE = "latitude";

	/**
	 * Name of the longitude column.
	 */
	public static final String COLUMN_LONGITUDE = "longitude";

	/**
	 * Name of the date column.
	 */
	public static final String COLUMN_DATE = "date";

	/**
	 * Name of the address column.
	 */
	public static final String COLUMN_ADDRESS = "address";

	/**
	 * Creates the SQL table.
	 */
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" //
			+ COLUMN_VIN + " TEXT " //
			+ " PRIMARY KEY NOT NULL, " //
			+ COLUMN_LATITUDE + " REAL ," //
			+ COLUMN_LONGITUDE + " REAL ," //
			+ COLUMN_DATE + " INTEGER ," //
			+ COLUMN_ADDRESS + " TEXT" //
			+ ");";

}
