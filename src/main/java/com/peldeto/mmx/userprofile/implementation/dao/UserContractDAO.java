/*
 * Stores service contracts for a user and vehicle in one SQLite table, with at most one row per
 * user, VIN and type because those three columns form the primary key. Writes go through
 * boToContentValues and an insert with CONFLICT_REPLACE, so saving an existing triple replaces the
 * whole row. Reads go through cursorToBO, which reverses that mapping. Each public method opens
 * the database through AbstractDAO, works on the shared database field and closes it again. The
 * FDS list is flattened to one string by convertArrayToString and rebuilt by convertStringToArray.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserContractDAO extends AbstractDAO {

	public static final String TABLE_NAME = "UserConnectedServicesContract";

	/**
	 * Start and end dates default to -1, which cursorToBO treats as absent because it only builds
	 * a Date from values above zero. The composite primary key on user, VIN and type makes
	 * CONFLICT_REPLACE overwrite a row rather than add a duplicate.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + UserContractDAO.COLUMN_USER_EMAIL + " TEXT NOT NULL, " + UserContractDAO.COLUMN_VIN + " TEXT NOT NULL, " + UserContractDAO.COLUMN_CONTRACT_ID + " TEXT, " + UserContractDAO.COLUMN_STATUS + " INTEGER, " + UserContractDAO.COLUMN_TYPE + " TEXT " + "," + UserContractDAO.COLUMN_START_DATE + " INTEGER DEFAULT -1, " + UserContractDAO.COLUMN_END_DATE + " INTEGER DEFAULT -1, " + UserContractDAO.COLUMN_LEVEL + " INTEGER, " + UserContractDAO.COLUMN_LABEL + " TEXT " + "," + UserContractDAO.COLUMN_PRODUCTS + " TEXT, " + UserContractDAO.COLUMN_CODE_SECURE + " TEXT, " + UserContractDAO.COLUMN_ASSOCIATION_ID + " TEXT, " + UserContractDAO.COLUMN_LIST_FDS + " TEXT, " + UserContractDAO.COLUMN_TITLE + " TEXT, "
			+ UserContractDAO.COLUMN_IS_EXTENSIBLE + " INTEGER, " + UserContractDAO.COLUMN_CATEGORY + " TEXT, " + UserContractDAO.COLUMN_STATUS_REASON + " TEXT, " + "PRIMARY KEY (" + UserContractDAO.COLUMN_USER_EMAIL + "," + UserContractDAO.COLUMN_VIN + "," + UserContractDAO.COLUMN_TYPE + ")" + ");";

	public static final String COLUMN_USER_EMAIL = "userId";
	public static final String COLUMN_VIN = "vin";
	private static final String COLUMN_CONTRACT_ID = "contractId";
	public static final String COLUMN_TYPE = "type";
	private static final String COLUMN_START_DATE = "contractStartDate";
	private static final String COLUMN_END_DATE = "contractEndDate";
	private static final String COLUMN_LEVEL = "level";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_LABEL = "label";
	private static final String COLUMN_PRODUCTS = "products";
	private static final String COLUMN_CODE_SECURE = "codeSecure";
	public static final String COLUMN_ASSOCIATION_ID = "associationID";
	public static final String COLUMN_LIST_FDS = "listFDS";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IS_EXTENSIBLE = "is_extensible";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_STATUS_REASON = "status_reason";

	/**
	 * Projection for getContractByType. It must list every column cursorToBO reads, since
	 * getColumnIndex returns -1 for a column the cursor lacks.
	 */
	private static final String[] ALL_COLUMNS = { UserContractDAO.COLUMN_USER_EMAIL, UserContractDAO.COLUMN_VIN, UserContractDAO.COLUMN_TYPE, UserContractDAO.COLUMN_CONTRACT_ID, UserContractDAO.COLUMN_START_DATE, UserContractDAO.COLUMN_END_DATE, UserContractDAO.COLUMN_STATUS, UserContractDAO.COLUMN_LEVEL,
			UserContractDAO.COLUMN_LABEL, UserContractDAO.COLUMN_PRODUCTS, UserContractDAO.COLUMN_CODE_SECURE, UserContractDAO.COLUMN_ASSOCIATION_ID, UserContractDAO.COLUMN_LIST_FDS, UserContractDAO.COLUMN_TITLE, UserContractDAO.COLUMN_IS_EXTENSIBLE, UserContractDAO.COLUMN_CATEGORY, UserContractDAO.COLUMN_STATUS_REASON };
	
	/**
	 * Delimiter between FDS entries. String.split treats it as a regular expression, but it holds
	 * no metacharacters, so it matches literally. Entries must not contain it, or they are split
	 * apart on reading.
	 */
	public static String strSeparator = "__,__";

	public UserContractDAO(final Context context) {
		// Only the application context is passed on, so the DAO holds no reference to a
		// shorter-lived context.
		super(context.getApplicationContext());
	}

	/**
	 * Runs a plain CREATE TABLE, which fails if the table already exists, so it belongs in
	 * database creation.
	 */
	public static void createTable(final SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(UserContractDAO.SQL_CREATE_TABLE);
	}

	/**
	 * Rebuilds a contract from the cursor's current row; the caller must already have moved the
	 * cursor onto a row.
	 */
	private UserContractMergeBO cursorToBO(final Cursor cursor) {
		final UserContractMergeBO userContractBO = new UserContractMergeBO();
		userContractBO.setUserEmail(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_USER_EMAIL)));
		userContractBO.setVin(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_VIN)));
		userContractBO.setType(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_TYPE)));
		userContractBO.setStatus(cursor.getInt(cursor.getColumnIndex(UserContractDAO.COLUMN_STATUS)));
		userContractBO.setLevel(cursor.getInt(cursor.getColumnIndex(UserContractDAO.COLUMN_LEVEL)));
		userContractBO.setContractID(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_CONTRACT_ID)));
		userContractBO.setAssociationID(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_ASSOCIATION_ID)));
		userContractBO.setTitle(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_TITLE)));
		// stored as 1 / 0 by boToContentValues
		userContractBO.set_extensible(cursor.getInt(cursor.getColumnIndex(UserContractDAO.COLUMN_IS_EXTENSIBLE)) == 1);
		userContractBO.setCategory(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_CATEGORY)));
		userContractBO.setStatus_reason(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_STATUS_REASON)));
		
		// A null or empty column becomes an empty list rather than null.
		final String listFDS = cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_LIST_FDS));
		if (listFDS != null && !listFDS.isEmpty()) {
			userContractBO.setListFDS(UserContractDAO.convertStringToArray(listFDS));
		} else {
			userContractBO.setListFDS(new ArrayList<String>());
		}

		// The -1 column default fails the > 0 test, so a contract saved without a start date comes
		// back without one; the same holds for the end date.
		final long startDate = cursor.getLong(cursor.getColumnIndex(UserContractDAO.COLUMN_START_DATE));
		if (startDate > 0) {
			userContractBO.setContractStartDate(new Date(startDate));
		}
		final long endDate = cursor.getLong(cursor.getColumnIndex(UserContractDAO.COLUMN_END_DATE));
		if (endDate > 0) {
			userContractBO.setContractEndDate(new Date(endDate));
		}

		final String type = userContractBO.getType();
		// Label and products are read only for the services type, matching boToContentValues,
		// which writes them only for that type. Products are split on commas, so a stored "a,b"
		// gives the list [a, b].
		if ("services".equalsIgnoreCase(type)) {
			userContractBO.setLabel(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_LABEL)));
			final String products = cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_PRODUCTS));
			userContractBO.setProducts(Arrays.asList(TextUtils.split(products, ",")));
		}

		userContractBO.setCodeSecure(cursor.getString(cursor.getColumnIndex(UserContractDAO.COLUMN_CODE_SECURE)));
		return userContractBO;
	}

	/**
	 * Maps a contract to column values for insertWithOnConflict. Columns skipped here are not
	 * carried over from an earlier row: REPLACE deletes the old row first, so a skipped date
	 * returns to -1 and any other skipped column becomes null.
	 */
	private ContentValues boToContentValues(final UserContractMergeBO userContractBO) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put(UserContractDAO.COLUMN_USER_EMAIL, userContractBO.getUserEmail());
		contentValues.put(UserContractDAO.COLUMN_VIN, userContractBO.getVin());
		contentValues.put(UserContractDAO.COLUMN_TYPE, userContractBO.getType());
		contentValues.put(UserContractDAO.COLUMN_CONTRACT_ID, userContractBO.getContractID());
		contentValues.put(UserContractDAO.COLUMN_TITLE, userContractBO.getTitle());
		// A null extensible flag is stored as 0, so it reads back as false.
		contentValues.put(UserContractDAO.COLUMN_IS_EXTENSIBLE, (userContractBO.is_extensible() != null && userContractBO.is_extensible() ? 1 : 0) );
		contentValues.put(UserContractDAO.COLUMN_CATEGORY, userContractBO.getCategory());
		
		if (userContractBO.getContractStartDate() != null) {
			contentValues.put(UserContractDAO.COLUMN_START_DATE, userContractBO.getContractStartDate().getTime());
		}
		if (userContractBO.getContractEndDate() != null) {
			contentValues.put(UserContractDAO.COLUMN_END_DATE, userContractBO.getContractEndDate().getTime());
		}
		contentValues.put(UserContractDAO.COLUMN_STATUS, userContractBO.getStatus());
		contentValues.put(UserContractDAO.COLUMN_LEVEL, userContractBO.getLevel());
		contentValues.put(UserContractDAO.COLUMN_STATUS_REASON, userContractBO.getStatus_reason());
		String type = userContractBO.getType();
		
		if ("services".equalsIgnoreCase(type)) {
			contentValues.put(UserContractDAO.COLUMN_LABEL, userContractBO.getLabel());
			// Products are joined with commas, the inverse of the split in cursorToBO.
			contentValues.put(UserContractDAO.COLUMN_PRODUCTS, TextUtils.join(",", userContractBO.getProducts()));
		}
		if (userContractBO.getCodeSecure() != null) {
			contentValues.put(UserContractDAO.COLUMN_CODE_SECURE, userContractBO.getCodeSecure());
		}
		if (userContractBO.getAssociationID() != null) {
			contentValues.put(UserContractDAO.COLUMN_ASSOCIATION_ID, userContractBO.getAssociationID());
		}
		if (userContractBO.getListFDS() != null) {
			contentValues.put(UserContractDAO.COLUMN_LIST_FDS, UserContractDAO.convertArrayToString(userContractBO.getListFDS()));
		}
		return contentValues;
	}

	/**
	 * Writes one contract, without the end-date filter that the list overload applies.
	 * insertWithOnConflict returns the new row ID or -1, and a caught exception leaves -1, so the
	 * result is true only when a row was written.
	 */
	public boolean insertOrUpdate(final UserContractMergeBO userContractBO) {
		long insertId = -1;
		openDatabase();
		try {
			insertId = database.insertWithOnConflict(UserContractDAO.TABLE_NAME, null, boToContentValues(userContractBO), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (final Exception exception) {
			Logger.get().e(getClass(), "UserProfileImpl", "insertOrUpdate", "COuld not insert or update contract ", exception);
		} finally {
			closeDatabase();
		}
		return insertId > 0;
	}

	/**
	 * Saves a batch inside a single open and close of the database; a null list does nothing.
	 */
	public void insertOrUpdate(final List<UserContractMergeBO> userContractBOs) {
		if (userContractBOs != null) {
			openDatabase();
			try {
				// The current year is read once and used for the whole batch.
				final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				for (final UserContractMergeBO contractBo : userContractBOs) {

					int year = -1;
					if (contractBo.getContractEndDate() != null) {
						final Calendar cal = Calendar.getInstance();
						cal.setTime(contractBo.getContractEndDate());
						year = cal.get(Calendar.YEAR);
					}
					// A contract with no end date is always kept. Otherwise only the calendar year
					// of the end date is compared, so a contract that ended earlier in the current
					// year is still stored, while one that ended in any earlier year is skipped. A
					// skipped contract leaves any row already stored under its key untouched.
					if (year == -1 || year >= currentYear) {
						database.insertWithOnConflict(UserContractDAO.TABLE_NAME, null, boToContentValues(contractBo), SQLiteDatabase.CONFLICT_REPLACE);
					}
				}
			} catch (final Exception exception) {
				// No transaction wraps the loop, so an exception stops it but keeps the contracts
				// already written.
				Logger.get().e(getClass(), "UserProfileImpl", "insertOrUpdate", "COuld not insert or update contract ", exception);
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Returns the contract for this user, VIN and type, or null when no row matches. Only
	 * IllegalArgumentException is caught and logged. The cursor is closed before the database in
	 * every case.
	 */
	public UserContractMergeBO getContractByType(final String userEmail, final String vin, final String type) {
		UserContractMergeBO userContractBO = null;
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.query(UserContractDAO.TABLE_NAME, UserContractDAO.ALL_COLUMNS, UserContractDAO.COLUMN_USER_EMAIL + " = ? AND " + UserContractDAO.COLUMN_VIN + " = ? AND " + UserContractDAO.COLUMN_TYPE + " = ?", new String[] { userEmail, vin, type }, null, null, null);

			if (cursor != null) {
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					userContractBO = cursorToBO(cursor);
				}
			}
		} catch (final IllegalArgumentException exception) {
			Logger.get().e(getClass(), "UserProfileImpl", "getContractByType", "Failed to getContractByType", exception);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();

		}
		return userContractBO;
	}

	/**
	 * Removes every contract type stored for this user and vehicle.
	 */
	public void deleteByUserAndVIN(final String userEmail, final String vin) {
		openDatabase();
		database.delete(UserContractDAO.TABLE_NAME, UserContractDAO.COLUMN_USER_EMAIL + " = ? AND " + UserContractDAO.COLUMN_VIN + " = ? ", new String[] { userEmail, vin });
		closeDatabase();
	}

	public void deleteByType(final String userEmail, final String vin, final String type) {
		openDatabase();
		database.delete(UserContractDAO.TABLE_NAME, UserContractDAO.COLUMN_USER_EMAIL + " = ? AND " + UserContractDAO.COLUMN_VIN + " = ? AND " + UserContractDAO.COLUMN_TYPE + " = ?", new String[] { userEmail, vin, type });
		closeDatabase();
	}

	/**
	 * Joins entries with strSeparator and adds none after the last one, so ["a", "b"] becomes
	 * "a__,__b". An empty list becomes an empty string, which cursorToBO turns back into an empty
	 * list.
	 */
	public static String convertArrayToString(List<String> stringList)
	{
		StringBuilder sb = new StringBuilder();
 
		for(int i=0 ; i <stringList.size(); i++)
		{
			sb.append(stringList.get(i));
			if(i<stringList.size()-1)
			{
				sb.append(strSeparator);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Inverse of convertArrayToString. It returns a new modifiable ArrayList, which is empty for
	 * null or empty input. String.split drops trailing empty entries.
	 */
	public static List convertStringToArray(String str){
	 
		if((str != null) && (!str.isEmpty())){
			String[] arr = str.split(strSeparator);
	 		return new ArrayList<>(Arrays.asList(arr));
		}else{
            return new ArrayList();
        }
		
	}
}
