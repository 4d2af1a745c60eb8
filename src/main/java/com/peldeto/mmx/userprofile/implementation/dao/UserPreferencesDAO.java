package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the "UserPreferences" table :
 * <ul>
 * <li>User internal</li>
 * <li>Access to preferences</li>
 * </ul>
 */
public class UserPreferencesDAO extends AbstractDAO
{
	/**
	 * The UserPreferences table name
	 */
	public static final String TABLE_NAME = "UserPreferences";

	/**
	 * User e-mail column name in UserPreferences table
	 */
	public static final String COLUMN_USER_EMAIL = "user_email";

	/**
	 * Key-related column name in UserPreferences table
	 */
	public static final String COLUMN_KEY = "key";

	/**
	 * Value-related column name in UserPreferences table
	 */
	public static final String COLUMN_VALUE = "value";

	/**
	 * Shared message for the null e-mail checks across all methods.
	 */
	public static final String USER_EMAIL_REQUIRED = "userMail parameter cannot be null !";

	/**
	 * Table primary key definition
	 */
	private static final String PK_COLUMN = COLUMN_USER_EMAIL + ", " + COLUMN_KEY;

	/**
	 * A null value is allowed; only the e-mail and key must be present.
	 */
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + " TEXT NOT NULL ," + COLUMN_KEY + " TEXT NOT NULL ," + COLUMN_VALUE + " TEXT, " + "PRIMARY KEY ("
			+ PK_COLUMN + ")" + ");";

	/**
	 * Speeds up per-user listing and deletion, which filter on e-mail alone.
	 */
	public static final String SQL_CREATE_INDEX_EMAIL = "CREATE INDEX idx_email ON " + TABLE_NAME + " (" + COLUMN_USER_EMAIL + ");";

	/**
	 * Default Constructor
	 *
	 * @param context Application context.
	 */
	public UserPreferencesDAO(Context context)
	{
		super(context);
	}

	/**
	 * Creates UserPreferences table from given database
	 *
	 * @param database The current database
	 */
	public static void createTable(SQLiteDatabase database)
	{
		database.execSQL(SQL_CREATE_TABLE);
		database.execSQL(SQL_CREATE_INDEX_EMAIL);
	}

	/**
	 * Inserts or updates a user preference in table from given parameters
	 *
	 * @param userMail User e-mail address
	 * @param key      Preference key
	 * @param value    Preference value
	 * @return <code>true</code> if one and only one row has been inserted or updated
	 */
	public boolean insertOrUpdateUserPreference(String userMail, String key, String value)
	{
		if (userMail == null)
		{
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}

		if (key == null)
		{
			throw new IllegalArgumentException("key parameter cannot be null !");
		}

		/* Prepare data to insert */
		ContentValues data = new ContentValues();
		data.put(COLUMN_USER_EMAIL, userMail);
		data.put(COLUMN_KEY, key);
		data.put(COLUMN_VALUE, value);

		openDatabase();
		try
		{
			/**
			 * Try to insert :
			 * * if the insertion was executed well do nothing
			 * * otherwise this means that a row already exists so try to update
			 */
			try
			{
				// The composite primary key makes a second row for the same e-mail and key fail
				// with a constraint error, which is what routes an existing preference to the
				// update branch below.
				long rowId = database.insertOrThrow(TABLE_NAME, null, data);
				// insertOrThrow reports other failures by throwing, so reaching the final return
				// false needs a row id of -1 without an exception.
				if (rowId > -1)
				{
					return true;
				}
			}
			catch (SQLiteConstraintException e)
			{
				// The update rewrites all three columns with the same e-mail and key, so only the
				// value changes; a result other than exactly one row reports false.
				int nbLinesUpdated = database.update(TABLE_NAME, data, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ", new String[] { userMail, key });

				return nbLinesUpdated == 1;
			}
		}
		finally
		{
			// Runs on every exit path, including the early returns in both branches, so each
			// openDatabase is paired with one close.
			closeDatabase();
		}

		/* Return false in any other case */
		return false;
	}

	/**
	 * Returns a preference by its key
	 *
	 * @param userMail User e-mail address
	 * @param key      Preference key
	 * @return The preference value if any, <code>null</code> otherwise
	 */
	public String getUserPreferenceByKey(String userMail, String key)
	{
		if (userMail == null)
		{
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}

		if (key == null)
		{
			throw new IllegalArgumentException("key parameter cannot be null !");
		}

		/*
		 * Get preference value by key and userMail
		 */
		String value = null;
		openDatabase();

		Cursor c = database.query(TABLE_NAME, new String[] { COLUMN_VALUE },
				COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ", new String[] { userMail, key },
				null, null, null, null);
		// When the cursor is null the finally block is skipped, so closeDatabase is never called
		// for this open.
		if (c != null)
		{
			try
			{
				// A count other than one leaves the value null; the primary key allows at most one
				// row for an e-mail and key pair.
				if (c.getCount() == 1)
				{
					c.moveToFirst();
					// A stored null value and a missing row both give null, so callers cannot tell
					// the two apart.
					value = c.getString(c.getColumnIndex(COLUMN_VALUE));
				}
			}
			finally
			{
				c.close();
				closeDatabase();
			}
		}

		return value;
	}

	/**
	 * Returns a list of preferences for user.
	 *
	 * @param userMail User e-mail address
	 * @return the list of user's preferences, an empty <code>Map</code> if the user has not set any
	 * preference.
	 */
	public Map<String, String> listUserPreferences(String userMail)
	{
		if (userMail == null)
		{
			throw new IllegalArgumentException(USER_EMAIL_REQUIRED);
		}

		/**
		 * Query attached database for read only operation
		 */
		openDatabase();

		Cursor c = database.query(TABLE_NAME, new String[] { COLUMN_KEY, COLUMN_VALUE },
				COLUMN_USER_EMAIL + " = ? ", new String[] { userMail },
				null, null, null, null);
		/* Initialize variables before loop */
		final Map<String, String> map = new HashMap<String, String>(c.getCount());
		try
		{
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// does not run and an empty map is returned.
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				/* Iterate into results and add them to the map */
				map.put(c.getString(0), c.getString(1));
				c.moveToNext();
			}
		}
		finally
		{
			c.close();
			closeDatabase();
		}

		return map;
	}

	/**
	 * Deletes a preference by its key
	 *
	 * @param userMail User e-mail address
	 * @param key      Preference key
	 * @return The number of deleted preferences
	 */
	public int deleteUserPreferenceByKey(String userMail, String key)
	{
		int deleted = 0;
		openDatabase();

		// Unlike the other methods this one does not check for null arguments before binding them
		// as selection arguments.
		deleted = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_KEY + " = ? ", new String[] { userMail, key });
		closeDatabase();

		return deleted;
	}

	/**
	 * Delete all preferences for user.
	 *
	 * @param userMail User e-mail address
	 * @return The number of deleted preferences
	 */
	public int deleteUserPreferences(String userMail)
	{
		int deleted = 0;
		openDatabase();

		deleted = database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[] { userMail });
		closeDatabase();

		return deleted;
	}
}
