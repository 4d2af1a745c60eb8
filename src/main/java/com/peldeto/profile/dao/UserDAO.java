/*
 * Keeps user profiles in a SQLite table keyed by email, and tracks which user is logged in through
 * an is_logged flag. Writers take a user object and turn it into column values. insertOrUpdateUser
 * replaces the whole row, while updateUser changes only the profile fields. login first clears the
 * flag on every row and then sets it on one user, which keeps at most one row flagged.
 * getLoggedUser depends on that, because it returns an email only when exactly one row is flagged.
 * Each operation is wrapped in the inherited openDatabase and closeDatabase calls.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.bta.util.LibLogger;
import com.peldeto.profile.interfaces.bo.EnumUserTitle;
import com.peldeto.profile.interfaces.bo.UserBO;

public class UserDAO extends AbstractDAO {
	private static final String PK_COLUMN = "email";

	/**
	 * Constants that being used in the queries
	 */
	private static final String COLUMN_EMAIL = PK_COLUMN;
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_FIRST_NAME = "first_name";
	private static final String COLUMN_LAST_NAME = "last_name";
	private static final String COLUMN_IS_LOGGED = "is_logged";
	private static final String COLUMN_IS_SYNC = "is_sync";
	private static final String COLUMN_ACCOUNT_ID = "accountId";
	private static final String COLUMN_ADDRESS = "address";
	private static final String COLUMN_ZIP_CODE = "zipCode";
	private static final String COLUMN_CITY = "city";
	private static final String COLUMN_PHONE = "phoneNumber";
	private static final String COLUMN_MOBILE = "mobileNumber";
	private static final String COLUMN_COUNTRY = "country";

	public static final String TABLE_NAME = "User";
	private static final String[] ALL_COLUMNS = new String[]{COLUMN_EMAIL, COLUMN_TITLE, COLUMN_FIRST_NAME,
			COLUMN_LAST_NAME, COLUMN_IS_LOGGED, COLUMN_IS_SYNC, COLUMN_ACCOUNT_ID, COLUMN_ADDRESS, COLUMN_ZIP_CODE,
			COLUMN_CITY, COLUMN_COUNTRY, COLUMN_PHONE, COLUMN_MOBILE};

	/**
	 * is_logged and is_sync are integer flags, 0 or 1, that default to 0. The title column holds
	 * the enum constant name written by the save methods.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_EMAIL
			+ " TEXT NOT NULL, " + COLUMN_TITLE + " TEXT " + "," + COLUMN_FIRST_NAME + " TEXT " + "," + COLUMN_LAST_NAME
			+ " TEXT " + ", " + COLUMN_IS_LOGGED + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_IS_SYNC
			+ " INTEGER NOT NULL DEFAULT 0, " + COLUMN_ACCOUNT_ID + " TEXT, " + COLUMN_ADDRESS + " TEXT " + ","
			+ COLUMN_ZIP_CODE + " TEXT " + ", " + COLUMN_CITY + " TEXT " + "," + COLUMN_COUNTRY + " TEXT " + ","
			+ COLUMN_PHONE + " TEXT " + ", " + COLUMN_MOBILE + " TEXT " + ", PRIMARY KEY (" + COLUMN_EMAIL + "));";

	public UserDAO(Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Always writes is_logged 0 and is_sync 1, and REPLACE drops the old row first. Saving the
	 * user who is currently logged in therefore clears their logged flag. A null account id is
	 * left out, so it becomes NULL instead of keeping the stored value. The title is stored as its
	 * enum name().
	 */
	public void insertOrUpdateUser(UserBO userBO) {

		if (userBO == null) {
			throw new IllegalArgumentException(
					"Error in method insertUser (UserDAO) : userBO parameter cannot be null !");
		}
		ContentValues values = new ContentValues();

		values.put(COLUMN_EMAIL, userBO.getEmail());
		if (userBO.getTitle() != null) {
			values.put(COLUMN_TITLE, userBO.getTitle().name());
		}
		values.put(COLUMN_FIRST_NAME, userBO.getFirstName());
		values.put(COLUMN_LAST_NAME, userBO.getLastName());
		values.put(COLUMN_IS_LOGGED, 0);
		if (userBO.getAccountId() != null) {
			values.put(COLUMN_ACCOUNT_ID, userBO.getAccountId());
		}
		values.put(COLUMN_ADDRESS, userBO.getAddress());
		values.put(COLUMN_CITY, userBO.getCity());
		values.put(COLUMN_ZIP_CODE, userBO.getZipCode());
		values.put(COLUMN_COUNTRY, userBO.getCountry());
		values.put(COLUMN_PHONE, userBO.getPhone());
		values.put(COLUMN_MOBILE, userBO.getMobile());
		values.put(COLUMN_IS_SYNC, 1);

		openDatabase();
		try {
			database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LibLogger.get().e(getClass(), "insertOrUpdateUser", "COuld not insert or update user ", e);
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Unlike insertOrUpdateUser, this method leaves is_logged and accountId untouched and changes
	 * only profile fields, matching the row by email. When no row has that email, nothing is
	 * written. A null title is skipped, so the stored title is kept.
	 */
	public void updateUser(UserBO userBO) throws IllegalArgumentException {
		if (userBO == null) {
			throw new IllegalArgumentException(
					"Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
		}
		else if (userBO.getEmail() == null) {
			throw new IllegalArgumentException(
					"Error in method updateUser (UserDAO) : userBO's email parameter cannot be null !");
		}

		ContentValues values = new ContentValues();
		if (userBO.getTitle() != null) {
			values.put(COLUMN_TITLE, userBO.getTitle().name());
		}
		values.put(COLUMN_FIRST_NAME, userBO.getFirstName());
		values.put(COLUMN_LAST_NAME, userBO.getLastName());
		values.put(COLUMN_ADDRESS, userBO.getAddress());
		values.put(COLUMN_CITY, userBO.getCity());
		values.put(COLUMN_ZIP_CODE, userBO.getZipCode());
		values.put(COLUMN_COUNTRY, userBO.getCountry());
		values.put(COLUMN_PHONE, userBO.getPhone());
		values.put(COLUMN_MOBILE, userBO.getMobile());
		values.put(COLUMN_IS_SYNC, 1);

		openDatabase();
		int nbLinesImpacted = database.update(TABLE_NAME, values, PK_COLUMN + " = ? ",
				new String[]{userBO.getEmail()});
		if (nbLinesImpacted > 0) {
		}
		closeDatabase();
	}

	/**
	 * The row is matched by the object's email only. The method returns true when a row was
	 * removed.
	 */
	public boolean deleteUser(UserBO userBO) throws IllegalArgumentException {
		if (userBO == null) {
			throw new IllegalArgumentException(
					"Error in method updateUser (UserDAO) : userBO parameter cannot be null !");
		}

		boolean deleteStatus = false;
		openDatabase();
		int nbLinesImpacted = database.delete(TABLE_NAME, PK_COLUMN + " = ? ",
				new String[]{userBO.getEmail()});
		if (nbLinesImpacted > 0) {
			deleteStatus = true;
		}
		closeDatabase();
		return deleteStatus;
	}

	/**
	 * The result is null when no row has this email. Because email is the primary key, at most one
	 * row can match.
	 */
	public UserBO getUserData(String userEmail) throws IllegalArgumentException {

		if (userEmail == null) {
			throw new IllegalArgumentException(
					"Error in method getUserData (UserDAO) : userEmail parameter cannot be null !");
		}

		UserBO userBO = null;
		openDatabase();
		Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN + " = ? ",
				new String[]{userEmail}, null, null, null);
		try {
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				userBO = cursorToUserData(cursor);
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
	 * Returns the email of the flagged user only when exactly one row has is_logged = 1. When no
	 * row is flagged, or when several are, the result is null.
	 */
	public String getLoggedUser() {
		String userEmail = null;
		openDatabase();
		final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_IS_LOGGED + " = 1 ", null, null, null,
				null);
		try {
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				userEmail = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return userEmail;
	}

	/**
	 * The title text goes through EnumUserTitle.valueOf. A stored name that matches no constant is
	 * logged, and the title is left unset instead of failing the whole read. Flags are not copied
	 * onto the object.
	 */
	private UserBO cursorToUserData(Cursor cursor) {
		UserBO userBO = new UserBO();

		userBO.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
		String userTitle = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
		if (!TextUtils.isEmpty(userTitle)) {
			try {
				userBO.setTitle(EnumUserTitle.valueOf(userTitle));
			} catch (IllegalArgumentException e) {
				LibLogger.get().e(getClass(), "cursorToUserData", "Could no extract civility", e);
			}
		}
		userBO.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
		userBO.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
		userBO.setAccountId(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT_ID)));
		userBO.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
		userBO.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
		userBO.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP_CODE)));
		userBO.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
		userBO.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
		userBO.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE)));

		return userBO;
	}

	/**
	 * For example, if user a is logged in and login("b") is called, a is set to 0 and b to 1, and
	 * the method returns true. If the email is unknown, every user ends up logged out and the
	 * method returns false.
	 */
	public boolean login(String userEmail) {
		if (userEmail == null) {
			throw new IllegalArgumentException(
					"Error in method login (UserDAO) : userEmail parameter cannot be null !");
		}
		boolean result = false;

		openDatabase();

		// First, if there is a logged user, we change its is_logged value to 0
		final ContentValues resetTabValue = new ContentValues();
		resetTabValue.put(COLUMN_IS_LOGGED, 0);
		// Clearing the flag on every row first is what keeps at most one user logged in, which
		// getLoggedUser relies on.
		database.update(TABLE_NAME, resetTabValue, COLUMN_IS_LOGGED + " = ? ",
				new String[]{"1"});

		// Then, we change the is_logged value for the user we want to log to 1
		final ContentValues valuesLogged = new ContentValues();
		valuesLogged.put(COLUMN_IS_LOGGED, 1);
		int nbLinesImpacted = database.update(TABLE_NAME, valuesLogged, COLUMN_EMAIL + " = ? ",
				new String[]{userEmail});

		// Finally, we look for the user now at is_logged 1
		final Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_EMAIL + " = ? AND "
				+ COLUMN_IS_LOGGED + " = ? ", new String[]{userEmail, "1"}, null, null, null);
		// The method returns true only when the row now reads as logged in and the update that
		// follows reports at least one matched row.
		if (cursor != null && cursor.getCount() > 0) {
			nbLinesImpacted = database.update(TABLE_NAME, valuesLogged, COLUMN_EMAIL + " = ? ",
					new String[]{userEmail});
			if (nbLinesImpacted > 0) {
				result = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();
		return result;
	}

	/**
	 * Only the given user's flag is cleared. The method returns true whenever a row with that
	 * email exists, even if it was already logged out, because update counts matched rows.
	 */
	public boolean logout(String email) {
		if (email == null) {
			throw new IllegalArgumentException(
					"Error in method logout (UserDAO) : userEmail parameter cannot be null !");
		}
		boolean dataUpdated = false;
		openDatabase();
		// We change the is_logged value to 0
		final ContentValues value = new ContentValues();
		value.put(COLUMN_IS_LOGGED, 0);
		final int lines = database.update(TABLE_NAME, value, COLUMN_EMAIL + " = ? ",
				new String[]{email});
		if (lines > 0) {
			dataUpdated = true;
		}
		closeDatabase();
		return dataUpdated;
	}
}
