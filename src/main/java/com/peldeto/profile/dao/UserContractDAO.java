/*
 * Stores and reads connected-service contracts in a SQLite table keyed by user email, VIN and
 * contract type, so each user and vehicle has at most one contract of each type. Contract objects
 * are turned into column values by boToContentValues before each write, and each read row is
 * rebuilt into an object by cursorToBO. Every public operation is wrapped in the inherited
 * openDatabase and closeDatabase calls, and then works on the inherited database field.
 * createTable is static and takes the database handle directly, so it can run during schema
 * creation.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.carprotocol.bta.util.LibLogger;
import com.peldeto.profile.interfaces.bo.UserContractBO;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserContractDAO extends AbstractDAO {

	private static final String TABLE_NAME = "UserConnectedServicesContract";

	private static final String COLUMN_USER_EMAIL = "userId";
	private static final String COLUMN_VIN = "vin";
	private static final String COLUMN_CONTRACT_ID = "contractId";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_START_DATE = "contractStartDate";
	private static final String COLUMN_END_DATE = "contractEndDate";
	private static final String COLUMN_LEVEL = "level";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_LABEL = "label";
	private static final String COLUMN_PRODUCTS = "products";
	private static final String COLUMN_CODE_SECURE = "codeSecure";


	/**
	 * Columns are read back by name in cursorToBO, so their order here does not affect the
	 * mapping.
	 */
	private static final String[] ALL_COLUMNS = new String[]{COLUMN_USER_EMAIL, COLUMN_VIN, COLUMN_TYPE,
			COLUMN_CONTRACT_ID, COLUMN_START_DATE, COLUMN_END_DATE, COLUMN_STATUS, COLUMN_LEVEL, COLUMN_LABEL,
			COLUMN_PRODUCTS, COLUMN_CODE_SECURE};

	/**
	 * The composite primary key makes CONFLICT_REPLACE writes overwrite per type. The date columns
	 * hold epoch milliseconds and default to -1, which stands for a date that was never set.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_USER_EMAIL
			+ " TEXT NOT NULL, " + COLUMN_VIN + " TEXT NOT NULL, " + COLUMN_CONTRACT_ID + " TEXT, " + COLUMN_STATUS
			+ " INTEGER, " + COLUMN_TYPE + " TEXT ," + COLUMN_START_DATE + " INTEGER DEFAULT -1, " + COLUMN_END_DATE
			+ " INTEGER DEFAULT -1, " + COLUMN_LEVEL + " INTEGER, " + COLUMN_LABEL + " TEXT ," + COLUMN_PRODUCTS
			+ " TEXT, " + COLUMN_CODE_SECURE + " TEXT, PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_VIN + ","
			+ COLUMN_TYPE + "));";

	/**
	 * Only the application context is handed to the base class, so a short-lived context passed in
	 * is not retained.
	 */
	public UserContractDAO(Context context) {
		super(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase database) {
		database.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Each field is looked up by column name rather than by position. For a "services" contract,
	 * label and products are also filled in, and the products text is split on commas, so "a,b,c"
	 * becomes the list [a, b, c]. Arrays.asList gives a fixed-size list, so callers cannot add to
	 * or remove from it.
	 */
	private UserContractBO cursorToBO(Cursor cursor) {
		UserContractBO userServiceContractBO = new UserContractBO();
		userServiceContractBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
		userServiceContractBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
		userServiceContractBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
		userServiceContractBO.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
		userServiceContractBO.setLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL)));
		userServiceContractBO.setContractID(cursor.getString(cursor.getColumnIndex(COLUMN_CONTRACT_ID)));

		// Only positive values become a Date, so the -1 default (or 0) leaves the start date null
		// on the object.
		long date = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE));
		if (date > 0) {
			userServiceContractBO.setContractStartDate(new Date(date));
		}

		date = cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE));
		if (date > 0) {
			userServiceContractBO.setContractEndDate(new Date(date));
		}

		// The type is compared ignoring case, so "Services" and "SERVICES" also get their label
		// and products.
		if ("services".equalsIgnoreCase(userServiceContractBO.getType())) {
			userServiceContractBO.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
			final String productsString = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCTS));
			final String[] productsTab = TextUtils.split(productsString, ",");
			userServiceContractBO.setProducts(Arrays.asList(productsTab));
		}
		userServiceContractBO.setCodeSecure(cursor.getString(cursor.getColumnIndex(COLUMN_CODE_SECURE)));

		return userServiceContractBO;
	}

	/**
	 * This mirrors cursorToBO. A null start or end date is left out, so the column default of -1
	 * is used when the row is written. Product names are joined with commas, so a name that itself
	 * contains a comma comes back as two entries when read.
	 */
	private ContentValues boToContentValues(UserContractBO userServiceContractBO) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_EMAIL, userServiceContractBO.getUserEmail());
		values.put(COLUMN_VIN, userServiceContractBO.getVin());
		values.put(COLUMN_TYPE, userServiceContractBO.getType());
		values.put(COLUMN_CONTRACT_ID, userServiceContractBO.getContractID());

		if (userServiceContractBO.getContractStartDate() != null) {
			values.put(COLUMN_START_DATE, userServiceContractBO.getContractStartDate().getTime());
		}

		if (userServiceContractBO.getContractEndDate() != null) {
			values.put(COLUMN_END_DATE, userServiceContractBO.getContractEndDate().getTime());
		}

		values.put(COLUMN_STATUS, userServiceContractBO.getStatus());
		values.put(COLUMN_LEVEL, userServiceContractBO.getLevel());

		if ("services".equalsIgnoreCase(userServiceContractBO.getType())) {
			values.put(COLUMN_LABEL, userServiceContractBO.getLabel());
			final String products = TextUtils.join(",", userServiceContractBO.getProducts());
			values.put(COLUMN_PRODUCTS, products);
		}

		// A null code is not put, so after a replace the column ends up NULL rather than keeping
		// its earlier value.
		if (userServiceContractBO.getCodeSecure() != null) {
			values.put(COLUMN_CODE_SECURE, userServiceContractBO.getCodeSecure());
		}

		return values;
	}

	public boolean insertOrUpdate(UserContractBO userServiceContractBO) {
		long result = -1;
		openDatabase();
		try {
			// REPLACE removes the existing row with the same email, VIN and type before inserting.
			// Any column not set in the values therefore falls back to its default instead of
			// keeping the old data.
			result = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(userServiceContractBO),
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LibLogger.get().e(getClass(), "insertOrUpdate", "COuld not insert or update contract ", e);
		} finally {
			closeDatabase();
		}
		// insertWithOnConflict returns the new row id, or -1 on failure. The result also stays -1
		// when an exception was caught and logged.
		return (result > 0);
	}

	/**
	 * Each contract is written with its own replace call. When an exception is thrown it is logged
	 * and the loop stops, but rows written before the failing one stay in the table, because no
	 * transaction wraps the loop.
	 */
	public void insertOrUpdate(List<UserContractBO> listService) {
		if (listService == null) {
			return;
		}
		openDatabase();
		try {
			for (UserContractBO userServiceContract : listService) {
				database.insertWithOnConflict(TABLE_NAME, null,
						boToContentValues(userServiceContract), SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			LibLogger.get().e(getClass(), "insertOrUpdate", "COuld not insert or update contract ", e);
		} finally {
			closeDatabase();
		}
	}

	/**
	 * The result is null unless exactly one row matches. Because the three arguments cover the
	 * whole primary key, no more than one row can match.
	 */
	public UserContractBO getContractByType(String userMail, String vin, String type) {
		UserContractBO result = null;
		openDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_USER_EMAIL + " = ? AND "
					+ COLUMN_VIN + " = ? AND " + COLUMN_TYPE + " = ?",
					new String[]{userMail, vin, type}, null, null, null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = cursorToBO(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return result;
	}

	/**
	 * Removes every contract type stored for this user and vehicle pair.
	 */
	public void deleteByUserAndVIN(String userEmail, String vin) {
		openDatabase();
		database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN
				+ " = ? ", new String[]{userEmail, vin});
		closeDatabase();
	}

	/**
	 * Removes at most one row, because email, VIN and type together form the primary key.
	 */
	public void deleteByType(String userEmail, String vin, String type) {
		openDatabase();
		database.delete(
				TABLE_NAME,
				COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_TYPE
						+ " = ?", new String[]{userEmail, vin, type});
		closeDatabase();
	}
}
