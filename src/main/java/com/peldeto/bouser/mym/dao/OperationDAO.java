/*
 * Stores operations per user (email column) and VIN in the SQLite table Operation, and hands each
 * operation's packages to the PackageDAO given to the constructor, which every write, read and
 * delete also calls. Writers build a row with toContentValues and then overwrite id and type.
 * Package and intervention lists and appointment lists use list positions 0..n-1 as ids, while a
 * maintenance step uses -1000 - step with type 1. Readers map rows with cursorToData and attach
 * the packages saved under the same id, step or appointment. Rows with an empty appointmentId form
 * the working set that deleteForType clears, and appointment rows are removed only by
 * deleteForAppointment.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class OperationDAO extends AbstractDAO {

	private static final String COLUMN_APPOINTMENT_ID = "appointmentId";
	private static final String COLUMN_OPERATION_TYPE = "type";
	private static final String COLUMN_OPERATION_USERNAME = "email";
	private static final String COLUMN_OPERATION_VIN = "vin";
	private static final String COLUMN_OPERATION_ID = "id";
	private static final String COLUMN_OPERATION_CODE = "code";
	private static final String COLUMN_OPERATION_TITLE = "title";
	private static final String COLUMN_OPERATION_ICON = "icon";
	private static final String COLUMN_OPERATION_ALERTS = "alerts";
	private static final String COLUMN_OPERATION_MAINTENANCE = "maintenance";
	private static final String COLUMN_OPERATION_SECURITY = "security";

	private static final String TABLE_NAME = "Operation";

	/**
	 * The key spans id, email, vin and appointmentId, so the same list index can exist once per
	 * user, vehicle and appointment. Inserts use CONFLICT_REPLACE, so a second write with the same
	 * four values overwrites the first. appointmentId defaults to the empty string, which is how
	 * rows outside any appointment are selected.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_OPERATION_ID + " INTEGER, "
			+ COLUMN_OPERATION_CODE + " TEXT, " 
			+ COLUMN_OPERATION_ICON + " TEXT, "
			+ COLUMN_OPERATION_TITLE + " TEXT, "
			+ COLUMN_OPERATION_ALERTS + " TEXT, "
			+ COLUMN_OPERATION_USERNAME + " TEXT, "
			+ COLUMN_OPERATION_VIN + " TEXT, "
			+ COLUMN_OPERATION_TYPE + " TEXT, "
			+ COLUMN_OPERATION_MAINTENANCE + " INTEGER, "
			+ COLUMN_OPERATION_SECURITY + " INTEGER, "
			+ COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT '', "
			+ "PRIMARY KEY ("+COLUMN_OPERATION_ID+", "+COLUMN_OPERATION_USERNAME+", "+COLUMN_OPERATION_VIN+", "+COLUMN_APPOINTMENT_ID+"));";

	private static final String SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_MAINTENANCE = 
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_OPERATION_MAINTENANCE+" TEXT";
	private static final String SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_SECURITY = 
			"ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_OPERATION_SECURITY+" TEXT";
	
	/**
	 * Owner of the Package rows that belong to each operation; inserts, reads and deletes here all
	 * call into it.
	 */
	private PackageDAO packagesDAO;

	public OperationDAO(Context context, PackageDAO packagesDAO) {
		super(context.getApplicationContext());
		this.packagesDAO = packagesDAO;
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}
	
	/**
	 * Runs the two ALTER statements in order. SQLite rejects ADD COLUMN for a column that already
	 * exists, so this only succeeds on a table lacking both columns.
	 */
	public static void upgradeTableAddColumnMaintenanceAndSecurity(SQLiteDatabase db) {
		db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_MAINTENANCE);
		db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OPERATION_SECURITY);
	}

	/**
	 * Joins alerts into one TEXT column and splits them back, so an alert containing a comma is
	 * read back as separate entries.
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Replaces the user's non-appointment operations of types 0 and 2 with the given list. Each
	 * operation's id becomes its list index and the caller's id is discarded; for example, three
	 * operations get ids 0, 1 and 2.
	 */
	public void insertForPackagesOrInterventions(String username, String vin, List<OperationBO> operations) {
		openDatabase();

		// Each of these deletes also clears the user's and VIN's operation packages in PackageDAO
		// before the new rows are written.
		deleteForType(username, vin, 0);
		deleteForType(username, vin, 2);
		
		for (int i = 0; i < operations.size(); i++) {
			final OperationBO operation = operations.get(i);
			final ContentValues contentValues = toContentValues(username, vin, operation);
			contentValues.put(COLUMN_OPERATION_ID, i);
			contentValues.put(COLUMN_OPERATION_TYPE, operation.getType());

			database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

			// Step -1 marks these as operation packages, which is what deleteForOperationPackage
			// later selects on.
			packagesDAO.insert(username, vin, -1, i, operation.getPackages());
		}
		closeDatabase();
	}

	/**
	 * Stores one maintenance step as a type 1 operation whose id is derived from the step, so
	 * storing the same step again replaces the earlier row through the primary key.
	 */
	void insertForMaintenance(String username, String vin, OperationBO operation, int step) {
		openDatabase();

		final ContentValues contentValues = toContentValues(username, vin, operation);
		int operationId = generateIdForMaintenance(step);
		contentValues.put(COLUMN_OPERATION_ID, operationId);
		// type 1: maintenance operation
		contentValues.put(COLUMN_OPERATION_TYPE, 1);

		database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

		// Packages are linked by both the step and the derived id; for example, step 2 gives
		// operation id -1002.
		packagesDAO.insert(username, vin, step, operationId, operation.getPackages());
		closeDatabase();
	}

	/**
	 * Returns null when no row matches the step's derived id, when more than one does (rows with
	 * an appointment can share it), or when the query fails. In the failure case the exception is
	 * logged, not thrown.
	 */
	OperationBO getOperationForMaintenance(String username, String vin, int step) {
		OperationBO result = null;

		openDatabase();

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME
					+ " WHERE "+TABLE_NAME+"."+COLUMN_OPERATION_USERNAME+" = ? " 
					+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_VIN+" = ? " 
					+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_TYPE+" = ? " 
					+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_ID+" = ? ", 
					new String[]{username, vin, String.valueOf(1), 
							String.valueOf(generateIdForMaintenance(step))});

			if(cursor.getCount() == 1){
				cursor.moveToFirst();

				result = cursorToData(cursor);
				// Packages are fetched by step number from maintenanceStep_id rather than by
				// operation id, limited to non-appointment rows.
				result.setPackages(packagesDAO.getMaintenancePackages(username, vin, step));

			}
		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "getOperationForMaintenance",
					e, "Could not retrieve operation information for maintenance step", vin);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return result;
	}

	/**
	 * appointmentId is not filtered, so rows of every appointment value match. cursorToList looks
	 * up their packages with an empty appointment id and closes the cursor and the database.
	 */
	public List<OperationBO> getListOperations(String username, String vin, int type) {
		List<OperationBO> result = null;
		openDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME
				+ " WHERE "+TABLE_NAME+"."+COLUMN_OPERATION_USERNAME+" = ? " 
				+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_VIN+" = ? " 
				+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_TYPE+" = ? ", new String[]{username, vin, String.valueOf(type)});
		result = cursorToList(cursor, username, vin, null);
		return result;
	}

	/**
	 * Deletes only rows with an empty appointmentId, so appointment copies survive. Type 1 clears
	 * the maintenance-step packages and any other type clears the operation packages. Both package
	 * deletes cover the whole user and VIN, not only this type's ids.
	 */
	int deleteForType(String username, String vin, int type) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_OPERATION_USERNAME + " = ?" + " AND " 
						+ COLUMN_OPERATION_VIN + " = ?" + " AND " 
						+ COLUMN_OPERATION_TYPE + " = ?" + " AND "
						+ COLUMN_APPOINTMENT_ID + " = '' ", 
						new String[] { username, vin, String.valueOf(type) });
		// type 1 holds maintenance steps, the others operation packages
		if (type != 1) {
			packagesDAO.deleteForOperationPackage(username, vin);
		} else {
			packagesDAO.deleteForMaintenanceStep(username, vin);
		}

		closeDatabase();
		return rowsDeleted;
	}

	/**
	 * Same selection as the VIN overload, but across every vehicle of the user, with the package
	 * deletes also user-wide.
	 */
	int deleteForType(String username, int type) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_OPERATION_USERNAME + " = ?" + " AND " 
						+ COLUMN_OPERATION_TYPE + " = ?" + " AND "
						+ COLUMN_APPOINTMENT_ID + " = '' ", 
						new String[] { username, String.valueOf(type) });

		if (type != 1) {
			packagesDAO.deleteForOperationPackage(username);
		} else {
			packagesDAO.deleteForMaintenanceStep(username);
		}
		closeDatabase();
		return rowsDeleted;
	}

	/**
	 * Delete operations and packages for a specified appointment.
	 * @param username
	 * @param vin
	 * @param appointmentId
	 * @return 
	 */
	int deleteForAppointment(String username, String vin, String appointmentId) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_OPERATION_USERNAME + " = ?" + " AND " 
						+ COLUMN_OPERATION_VIN + " = ?" + " AND "
						+ COLUMN_APPOINTMENT_ID + " = ?", 
						new String[] { username, vin, appointmentId });
		// Packages are deleted by appointment id alone, without user or VIN, while operation rows
		// are matched on all three.
		packagesDAO.deleteForAppointment(appointmentId);

		closeDatabase();
		return rowsDeleted;
	}

	/**
	 * Delete all operations and packages for a specified user and a vin.
	 * @param username
	 */
	public void delete(String username, String vin, String appointmentId) {
		// Clears the type 0 and type 2 operations without an appointment, then every
		// non-appointment package of the user and VIN. Type 1 operation rows are left in place.
		deleteForType(username, vin, 0);
		deleteForType(username, vin, 2);
		// deleteForType already ran this package delete; the maintenance-step package delete on
		// the next line is the one these calls add.
		packagesDAO.deleteForOperationPackage(username, vin);
		packagesDAO.deleteForMaintenanceStep(username, vin);
	}

	public void delete(String username, String vin) {
		// Same steps as the three-argument overload.
		deleteForType(username, vin, 0);
		deleteForType(username, vin, 2);
		packagesDAO.deleteForOperationPackage(username, vin);
		packagesDAO.deleteForMaintenanceStep(username, vin);
	}

	/**
	 * Delete all operations and packages for a specified user.
	 * @param username
	 */
	public void delete(String username) {
		// Operation rows of types 0 and 2 without an appointment are removed. deleteForUser then
		// removes every package row of the user, appointment packages included.
		deleteForType(username, 0);
		deleteForType(username, 2);
		packagesDAO.deleteForUser(username);
	}

	/**
	 * Closes both the cursor and the database before returning, so callers must not use either
	 * afterwards. A null or empty cursor yields an empty list.
	 */
	private List<OperationBO> cursorToList(Cursor cursor, String username, String vin, String appointmentId) {

		final List<OperationBO> result = new ArrayList<OperationBO>();

		if (cursor != null && cursor.getCount() > 0) {

			/* parcours resultats */
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The stored id, either a list index or a derived maintenance id, is the key the
				// packages were saved under.
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID));
				OperationBO data = cursorToData(cursor);
				data.setPackages(packagesDAO.getOperationPackages(
						username, vin, id, appointmentId));
				result.add(data);
				if (cursor.isLast()) {
					break;
				}
				cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		closeDatabase();

		return result;
	}

	/**
	 * Reads the row at the cursor's current position. A null alerts value leaves alerts unset, and
	 * the text "a,b" becomes the list [a, b].
	 */
	private OperationBO cursorToData(Cursor c) {
		OperationBO operationBO = new OperationBO();
		operationBO.setId(c.getInt(c.getColumnIndex(COLUMN_OPERATION_ID)));
		operationBO.setIcon(c.getString(c.getColumnIndex(COLUMN_OPERATION_ICON)));
		operationBO.setTitle(c.getString(c.getColumnIndex(COLUMN_OPERATION_TITLE)));
		operationBO.setCode(c.getString(c.getColumnIndex(COLUMN_OPERATION_CODE)));
		operationBO.setType(c.getInt(c.getColumnIndex(COLUMN_OPERATION_TYPE)));
		operationBO.setMaintenance(c.getInt(c.getColumnIndex(COLUMN_OPERATION_MAINTENANCE)));
		operationBO.setSecurity(c.getInt(c.getColumnIndex(COLUMN_OPERATION_SECURITY)));
		final String alerts = c.getString(c.getColumnIndex(COLUMN_OPERATION_ALERTS));
		if (alerts != null) {
			operationBO.setAlerts(Arrays.asList(TextUtils.split(alerts, SEPARATOR)));
		}
		return operationBO;
	}

	/**
	 * Does not set appointmentId, so plain inserts fall back to the column default ''. Null or
	 * empty alert lists are left out, and cursorToData then leaves alerts unset.
	 */
	private ContentValues toContentValues(String username, String vin, OperationBO operation) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_OPERATION_VIN, vin);
		contentValues.put(COLUMN_OPERATION_USERNAME, username);
		// Each caller overwrites id and type after this returns.
		contentValues.put(COLUMN_OPERATION_ID, operation.getId());
		contentValues.put(COLUMN_OPERATION_CODE, operation.getCode());
		contentValues.put(COLUMN_OPERATION_ICON, operation.getIcon());
		contentValues.put(COLUMN_OPERATION_TITLE, operation.getTitle());
		contentValues.put(COLUMN_OPERATION_TYPE, operation.getType());
		contentValues.put(COLUMN_OPERATION_MAINTENANCE, operation.getMaintenance());
		contentValues.put(COLUMN_OPERATION_SECURITY, operation.getSecurity());
		if (operation.getAlerts() != null && !operation.getAlerts().isEmpty()) {
			contentValues.put(COLUMN_OPERATION_ALERTS, TextUtils.join(SEPARATOR, operation.getAlerts()));
		}
		return contentValues;
	}

	/**
	 * Stores an appointment's operations keyed by list index plus appointmentId, so they do not
	 * collide with working-set rows of the same index. Nothing is deleted first. A failure is
	 * logged and ends the loop, leaving rows already written in place.
	 */
	void insertForAppointment(String username, List<OperationBO> operations, String vin, String appointmentId) {
		try {
			openDatabase();
			for (int i = 0; i < operations.size(); i++) {
				final OperationBO operation = operations.get(i);
				final ContentValues contentValues = toContentValues(username, vin, operation);
				contentValues.put(COLUMN_OPERATION_ID, i);
				contentValues.put(COLUMN_OPERATION_TYPE, operation.getType());
				contentValues.put(COLUMN_APPOINTMENT_ID, appointmentId);

				database.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

				packagesDAO.insertForAppointment(username, i, operation.getPackages(), vin, appointmentId);
			}

		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "bulkInsertTrips",
					"Unexpected error =>", e);
		} finally {
			closeDatabase();
		}
	}

	List<OperationBO> getListForAppointment(String username, String vin, String appointmentId) {
		List<OperationBO> result = null;
		openDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME
				+ " WHERE "+TABLE_NAME+"."+COLUMN_OPERATION_USERNAME+" = ? " 
				+ " AND "+TABLE_NAME+"."+COLUMN_OPERATION_VIN+" = ? " 
				+ " AND "+TABLE_NAME+"."+COLUMN_APPOINTMENT_ID+" = ? ", 
				new String[]{username, vin, String.valueOf(appointmentId)});
		// The appointment id is passed on so packages come from that appointment's rows. Because
		// String.valueOf turns a null id into the text "null", a null id never matches the empty
		// default.
		result = cursorToList(cursor, username, vin, appointmentId);
		return result;
	}
	
	/**
	 * Maps a step to a negative id, for example step 0 to -1000 and step 7 to -1007. While the
	 * step stays above -1000, the result cannot equal the non-negative list indexes used by other
	 * operations.
	 */
	private int generateIdForMaintenance(int step){
		return -1000 - step;
	}

}
