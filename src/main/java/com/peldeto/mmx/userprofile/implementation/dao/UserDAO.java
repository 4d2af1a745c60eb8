/*
 * Keeps user profiles in a SQLite table keyed by email and uses the is_logged flag to track which
 * single user is logged in. login clears the flag on every row before setting it on one row.
 * getLoggedUser returns an email only when exactly one row carries the flag. Profile writes mark
 * rows as synced and store the misc data map as JSON text, which cursorToUserData parses back into
 * a map of strings with Gson. Each method opens the shared database through AbstractDAO around its
 * own statements and closes it afterwards.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class UserDAO extends AbstractDAO {

	public static final String TABLE_NAME = "User";
	/**
	 * Holds the same column name as COLUMN_EMAIL; the primary key and the queries use this
	 * constant.
	 */
	private static final String PK_COLUMN = "email";

	/**
	 * is_logged and is_sync default to 0 and cannot be null. Email is the only key column, so the
	 * table holds one row per email.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + UserDAO.TABLE_NAME + "(" + PK_COLUMN + " TEXT NOT NULL, " + UserDAO.COLUMN_TITLE + " TEXT " + "," + UserDAO.COLUMN_FIRST_NAME + " TEXT ," + UserDAO.COLUMN_LAST_NAME + " TEXT , " + UserDAO.COLUMN_IS_LOGGED + " INTEGER NOT NULL DEFAULT 0, " + UserDAO.COLUMN_IS_SYNC
			+ " INTEGER NOT NULL DEFAULT 0, " + UserDAO.COLUMN_ACCOUNT_ID + " TEXT, " + UserDAO.COLUMN_ADDRESS + " TEXT ," + UserDAO.COLUMN_ADDRESS_2 + " TEXT ," + UserDAO.COLUMN_ZIP_CODE + " TEXT , " + UserDAO.COLUMN_CITY + " TEXT ," + UserDAO.COLUMN_COUNTRY + " TEXT ," + UserDAO.COLUMN_PHONE + " TEXT " + ", " + UserDAO.COLUMN_MOBILE + " TEXT " + ", "
			+ UserDAO.COLUMN_MISC_DATA + " TEXT " + ", " + UserDAO.COLUMN_ACTIVE_SERVICES + " TEXT " + ", " + "PRIMARY KEY (" + PK_COLUMN + ")" + ");";

	public static final String COLUMN_EMAIL = "email";
	private static final String COLUMN_TITLE = "title";
	
	private static final String COLUMN_FIRST_NAME = "first_name";
	private static final String COLUMN_LAST_NAME = "last_name";
	private static final String COLUMN_IS_LOGGED = "is_logged";
	private static final String COLUMN_IS_SYNC = "is_sync";
	private static final String COLUMN_ACCOUNT_ID = "accountId";
	private static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_ADDRESS_2 = "address2";
	private static final String COLUMN_CITY = "city";
	private static final String COLUMN_ZIP_CODE = "zipCode";
	private static final String COLUMN_COUNTRY = "country";
	private static final String COLUMN_PHONE = "phoneNumber";
	private static final String COLUMN_MOBILE = "mobileNumber";
	public static final String COLUMN_MISC_DATA = "misc_data";
	public static final String COLUMN_ACTIVE_SERVICES = "active_services";

	/**
	 * Projection for getUserData and login. It includes every column that cursorToUserData reads.
	 */
	private static final String[] ALL_COLUMNS = { COLUMN_EMAIL, COLUMN_TITLE, COLUMN_FIRST_NAME, COLUMN_LAST_NAME, COLUMN_IS_LOGGED,COLUMN_IS_SYNC, COLUMN_ACCOUNT_ID, COLUMN_ADDRESS, COLUMN_ADDRESS_2, COLUMN_ZIP_CODE,
			COLUMN_CITY, COLUMN_COUNTRY, COLUMN_PHONE, COLUMN_MOBILE, COLUMN_MISC_DATA, COLUMN_ACTIVE_SERVICES };

	public UserDAO(final Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(final SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Inserts the row for this user's email or fully replaces it. Because REPLACE deletes the old
	 * row, is_logged is written as 0, so saving the logged-in user this way logs them out. A null
	 * title, account ID or misc data leaves that column null rather than keeping an earlier value.
	 */
	public void insertOrUpdateUser(final UserMergeBO userBO) {
		if (userBO == null) {
			throw new IllegalArgumentException("Error in method insertUser (UserDAO) : userBO parameter cannot be null !");
		}

		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_EMAIL, userBO.getEmail());
		if (userBO.getTitle() != null) {
			contentValues.put(COLUMN_TITLE, userBO.getTitle().name());
		}
	
		contentValues.put(COLUMN_FIRST_NAME, userBO.getFirstName());
		contentValues.put(COLUMN_LAST_NAME, userBO.getLastName());
		contentValues.put(COLUMN_IS_LOGGED, 0);
		if (userBO.getAccountId() != null) {
			contentValues.put(COLUMN_ACCOUNT_ID, userBO.getAccountId());
		}
		contentValues.put(COLUMN_ADDRESS, userBO.getAddress1());
		contentValues.put(UserDAO.COLUMN_ADDRESS_2, userBO.getAddress2());
		contentValues.put(COLUMN_CITY, userBO.getCity());
		contentValues.put(COLUMN_ZIP_CODE, userBO.getZipCode());
		contentValues.put(COLUMN_COUNTRY, userBO.getCountry());
		contentValues.put(COLUMN_PHONE, userBO.getPhone());
		contentValues.put(COLUMN_MOBILE, userBO.getMobile());

		if (userBO.getMiscData() != null) {
			// The map is stored as JSON text, for example {"k":"v"}, and cursorToUserData reads it
			// back with Gson.
			contentValues.put(COLUMN_MISC_DATA, new JSONObject(userBO.getMiscData()).toString());
		}
		contentValues.put(COLUMN_ACTIVE_SERVICES, userBO.getActiveServices());
		// Marks the row as synced.
		contentValues.put(COLUMN_IS_SYNC, 1);

		openDatabase();
		try {
			database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (final Exception exception) {
			Logger.get().e(getClass(), "UserProfileImpl", "insertOrUpdateUser", "COuld not insert or update user ", exception);
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Updates only the columns put below, in the row with this email. is_logged and accountId are
	 * left unchanged, and a null title or null misc data keeps the stored value. No row changes if
	 * the email is not stored.
	 */
	public void updateUser(final UserMergeBO userBO) throws IllegalArgumentException {
		if (userBO == null) {
			throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
		}

		if (userBO.getEmail() == null) {
			throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO's email parameter cannot be null !");
		}

		final ContentValues contentValues = new ContentValues();

		if (userBO.getTitle() != null) {
			contentValues.put(COLUMN_TITLE, userBO.getTitle().name());
		}
		
		contentValues.put(COLUMN_FIRST_NAME, userBO.getFirstName());
		contentValues.put(COLUMN_LAST_NAME, userBO.getLastName());
		contentValues.put(COLUMN_ADDRESS, userBO.getAddress1());
		contentValues.put(COLUMN_ADDRESS_2, userBO.getAddress2());
		contentValues.put(COLUMN_CITY, userBO.getCity());
		contentValues.put(COLUMN_ZIP_CODE, userBO.getZipCode());
		contentValues.put(COLUMN_COUNTRY, userBO.getCountry());
		contentValues.put(COLUMN_PHONE, userBO.getPhone());
		contentValues.put(COLUMN_MOBILE, userBO.getMobile());

		if (userBO.getMiscData() != null) {
			contentValues.put(COLUMN_MISC_DATA, new JSONObject(userBO.getMiscData()).toString());
		}

		contentValues.put(COLUMN_ACTIVE_SERVICES, userBO.getActiveServices());
		contentValues.put(COLUMN_IS_SYNC, 1);

		openDatabase();
		database.update(TABLE_NAME, contentValues, PK_COLUMN + " = ? ", new String[] { userBO.getEmail() });
		closeDatabase();
	}

	/**
	 * Returns true when a row with the user's email was deleted.
	 */
	public boolean deleteUser(final UserMergeBO userBO) throws IllegalArgumentException {
		if (userBO == null) {
			throw new IllegalArgumentException("Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
		}

		openDatabase();
		int deletedRows = database.delete(TABLE_NAME, UserDAO.PK_COLUMN + " = ? ", new String[] { userBO.getEmail() });
		closeDatabase();

		return (deletedRows > 0);
	}

	/**
	 * Returns null when no row has this email. The primary key rules out more than one row.
	 */
	public UserMergeBO getUserData(final String userEmail) throws IllegalArgumentException {
		if (userEmail == null) {
			throw new IllegalArgumentException("Error in method getUserData (UserDAO) : userEmail parameter cannot be null !");
		}
		UserMergeBO userBO = null;
		openDatabase();
		final Cursor cursor = database.query(TABLE_NAME, UserDAO.ALL_COLUMNS, UserDAO.PK_COLUMN + " = ? ", new String[] { userEmail }, null, null, null);
		try {
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					userBO = cursorToUserData(cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return userBO;
	}

	/**
	 * Returns the email of the flagged row, or null when no row or more than one row has the flag.
	 */
	public String getLoggedUser() {
		String loggedUserEmail = null;
		openDatabase();
		final Cursor cursor = database.query(UserDAO.TABLE_NAME, new String[] { UserDAO.PK_COLUMN }, UserDAO.COLUMN_IS_LOGGED + " = 1 ", null, null, null, null);
		try {
			if (cursor != null) {
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					loggedUserEmail = cursor.getString(cursor.getColumnIndex(UserDAO.PK_COLUMN));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return loggedUserEmail;
	}

	/**
	 * Maps the cursor's current row to a user. The is_logged and is_sync flags are not copied into
	 * the result.
	 */
	private UserMergeBO cursorToUserData(final Cursor cursor) {
		final UserMergeBO userBO = new UserMergeBO();
		userBO.setEmail(cursor.getString(cursor.getColumnIndex(UserDAO.PK_COLUMN)));
		
		final String title = cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_TITLE));
		
		// The title is stored by its enum name, so valueOf reverses it. An unknown name is logged
		// and the title stays unset, so the read does not fail.
		if (!TextUtils.isEmpty(title)) {
			try {
				userBO.setTitle(EnumUserTitle.valueOf(title));
			} catch (final IllegalArgumentException exception) {
				Logger.get().e(getClass(), "UserProfileImpl", "cursorToUserData", "Could no extract civility", exception);
			}
		}
	
		userBO.setFirstName(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_FIRST_NAME)));
		userBO.setLastName(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_LAST_NAME)));
		userBO.setAccountId(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_ACCOUNT_ID)));
		userBO.setAddress1(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_ADDRESS)));
		userBO.setAddress2(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_ADDRESS_2)));
		userBO.setCity(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_CITY)));
		userBO.setZipCode(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_ZIP_CODE)));
		userBO.setCountry(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_COUNTRY)));
		userBO.setPhone(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_PHONE)));
		userBO.setMobile(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_MOBILE)));

		final String miscData = cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_MISC_DATA));
		if (!TextUtils.isEmpty(miscData)) {
			try {
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				// Map<String, String>. Malformed JSON is logged and the misc data stays unset.
				final Type mapType = new TypeToken<Map<String, String>>() {
				}.getType();
				final Map<String, String> map = new Gson().fromJson(miscData, mapType);

				userBO.setMiscData(map);
			} catch (final JsonParseException exception) {
				Logger.get().e(getClass(), "UserProfileImpl", "cursorToUserData", "Cannot parse miscData to Map<String,String>", exception);
			}
		}

		userBO.setActiveServices(cursor.getString(cursor.getColumnIndex(UserDAO.COLUMN_ACTIVE_SERVICES)));

		return userBO;
	}

	/**
	 * Makes this email the only logged-in user. Every flagged row is cleared first, so an email
	 * with no row still logs out the previous user, and the method then returns false.
	 */
	public boolean login(final String userEmail) {
		if (userEmail == null) {
			throw new IllegalArgumentException("Error in method login (UserDAO) : userEmail parameter cannot be null !");
		}

		boolean succeed = false;
		openDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_IS_LOGGED, 0);
		database.update(TABLE_NAME, contentValues, COLUMN_IS_LOGGED + " = ? ", new String[] { "1" });
		contentValues.put(COLUMN_IS_LOGGED, 1);
		database.update(TABLE_NAME, contentValues, PK_COLUMN + " = ? ", new String[] { userEmail });

		// Checks that the row now exists with the flag set before the method reports success.
		final Cursor cursor = database.query(TABLE_NAME, UserDAO.ALL_COLUMNS, UserDAO.PK_COLUMN + " = ? AND " + UserDAO.COLUMN_IS_LOGGED + " = ? ", new String[] { userEmail, "1" }, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {

			// Repeats the flag update and uses its row count as the success result.
			if (database.update(TABLE_NAME, contentValues, UserDAO.PK_COLUMN + " = ? ", new String[] { userEmail }) > 0) {
				succeed = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();

		return succeed;
	}

	/**
	 * Clears the flag for this email. It returns true whenever a row with that email exists,
	 * whether or not that user was logged in.
	 */
	public boolean logout(final String userEmail) {
		if (userEmail == null) {
			throw new IllegalArgumentException("Error in method logout (UserDAO) : userEmail parameter cannot be null !");
		}

		boolean succeed = false;
		openDatabase();
		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_IS_LOGGED, 0);

		int nbUpdatedRows = database.update(TABLE_NAME, contentValues, UserDAO.PK_COLUMN + " = ? ", new String[] { userEmail });
		if (nbUpdatedRows > 0) {
			succeed = true;
		}

		closeDatabase();
		return succeed;
	}
}
