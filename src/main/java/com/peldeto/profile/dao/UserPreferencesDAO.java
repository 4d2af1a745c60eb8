/*
 * Keeps free-form per-user key/value preferences in a SQLite table whose primary key is the user
 * email plus the key. An index on email speeds up the per-user listing and bulk deletion. Writes
 * try an insert first and fall back to an update when the key already exists. Reads return either
 * a single pair or a map of all pairs for one user. Each call is wrapped in the inherited
 * openDatabase and closeDatabase calls.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class UserPreferencesDAO extends AbstractDAO {

	/**
	 * Constants that being used in the queries
	 */
	public static final String TABLE_NAME = "UserPreferences";
	public static final String COLUMN_USER_EMAIL = "user_email";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";

	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_USER_EMAIL
			+ " TEXT NOT NULL ," + COLUMN_KEY + " TEXT NOT NULL ," + COLUMN_VALUE + " TEXT, PRIMARY KEY ("
			+ COLUMN_USER_EMAIL + ", " + COLUMN_KEY + "));";

	public static final String SQL_CREATE_INDEX_EMAIL = "CREATE INDEX idx_email ON " + TABLE_NAME + " ("
			+ COLUMN_USER_EMAIL + ");";

	private static final String PK_COLUMN = COLUMN_USER_EMAIL + ", " + COLUMN_KEY;

	public static final String USER_EMAIL_REQUIRED = "userMail parameter cannot be null !";

	public UserPreferencesDAO(Context ctx) {
		super(ctx);
	}

	/**
	 * Both statements must run together, so that the email index exists alongside the table.
	 */
	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
		database.execSQL(SQL_CREATE_INDEX_EMAIL);
	}

	/**
	 * Concerning the PK : if an insertion fails because of a constraint then
	 * the value is updated
	 */
	public boolean insertOrUpdateUserPreference(String userEmail, String key, String value) {
		if (userEmail == null) {
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}
		else if (key == null) {
			throw new IllegalArgumentException("key parameter cannot be null !");
		}

		ContentValues valuesPrefs = new ContentValues();
		valuesPrefs.put(COLUMN_USER_EMAIL, userEmail);
		valuesPrefs.put(COLUMN_KEY, key);
		valuesPrefs.put(COLUMN_VALUE, value);

		boolean result = false;

		openDatabase();

		try {
			// The null checks above rule out NOT NULL failures, so a constraint exception here
			// means the email and key pair already exists. The catch then updates that row in
			// place, and the result is true when exactly one row changed.
			result = database.insertOrThrow(TABLE_NAME, null, valuesPrefs) > -1;
		} catch (SQLiteConstraintException e) {
			result = database.update(TABLE_NAME, valuesPrefs, COLUMN_USER_EMAIL + " = ? AND "
					+ COLUMN_KEY + " = ? ", new String[]{userEmail, key}) == 1;
		} finally {
			closeDatabase();
		}

		return result;
	}

	/**
	 * Retrieve a pair of <key, value>. The key is passed as a parameter, so
	 * what you retrieve is easy to understand.
	 */
	public Pair<String, String> getUserPreferenceByKey(String userEmail, String key) {
		if (userEmail == null) {
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}
		else if (key == null) {
			throw new IllegalArgumentException("key parameter cannot be null !");
		}

		Pair<String, String> result = null;
		openDatabase();

		Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_KEY, COLUMN_VALUE}, COLUMN_USER_EMAIL
				+ " = ? AND " + COLUMN_KEY + " = ? ", new String[]{
				userEmail, key}, null, null, null, null);

		try {
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = new Pair<String, String>(cursor.getString(0), cursor.getString(1));
			}
		} finally {
			cursor.close();
			closeDatabase();
		}
		return result;
	}

	/**
	 * Lists all the preferences of the given user as a key/value map.
	 */
	public Map<String, String> listUserPreferences(String userEmail) {
		if (userEmail == null) {
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}

		openDatabase();
		Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_KEY, COLUMN_VALUE}, COLUMN_USER_EMAIL
				+ " = ? ", new String[]{userEmail}, null, null, null, null);

		Map<String, String> prefs = new HashMap<String, String>(cursor.getCount());
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				prefs.put(cursor.getString(0), cursor.getString(1));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
			closeDatabase();
		}

		return prefs;
	}

	/**
	 * Deletes the preference entry defined by the key for the given user.
	 */
	public int deleteUserPreferenceByKey(String userEmail, String key) {

		openDatabase();
		int rows = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY
				+ " = ? ", new String[]{userEmail, key});
		closeDatabase();
		return rows;
	}

	/**
	 * Removes every preference of this user and returns how many rows were deleted.
	 */
	public int deleteUserPreferences(String userEmail) {
		openDatabase();
		int rows = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ",
				new String[]{userEmail});
		closeDatabase();
		return rows;
	}

}
