/*
 * Persists the packages of operations and maintenance steps in the SQLite table Package, and
 * delegates each package's subpackages to a SubPackageDAO it creates itself. Two columns tie a row
 * to its parent. Operation packages carry maintenanceStep_id -1 plus their operation's id, while
 * maintenance packages carry the step plus the derived operation id, and the delete and read
 * queries select on these. Rows with an empty appointmentId form the working set, whereas
 * appointment rows are written by insertForAppointment and removed by deleteForAppointment or
 * deleteForUser.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class PackageDAO extends AbstractDAO{
	
	private static final String COLUMN_USERNAME = "email";
	private static final String COLUMN_VIN = "vin";
	private static final String COLUMN_APPOINTMENT_ID = "appointmentId";
	private static final String COLUMN_REFERENCE = "reference";
	private static final String COLUMN_REFERENCETP = "referenceTp";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_OPERATION_ID = "operation_id";
	private static final String COLUMN_MAINTENANCE_STEPID = "maintenanceStep_id";

	private static final String COLUMN_PRICE = "price";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_NATURE = "nature";
	private static final String COLUMN_OPERATION = "operation";
	private static final String COLUMN_NIVEAUZT = "niveauZt";
	private static final String COLUMN_TYPEOPERATION = "typeOperation";
	private static final String COLUMN_TYPEBTOB = "typeBtob";



	
	private static final String TABLE_NAME = "Package";

	
	/**
	 * The key covers user, VIN, appointment, reference and operation id, so a reference appears
	 * once per operation. Inserting the same reference again under one operation replaces the
	 * earlier row.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" 
			+ COLUMN_REFERENCE + " TEXT, " 
			+ COLUMN_REFERENCETP + " TEXT, " 
			+ COLUMN_TITLE + " TEXT, "
			+ COLUMN_DESCRIPTION + " TEXT, " 
			+ COLUMN_NATURE +  " TEXT, "
			+ COLUMN_OPERATION + " TEXT, "
			+ COLUMN_NIVEAUZT + " TEXT, "
			+ COLUMN_TYPEOPERATION + " TEXT, "
			+ COLUMN_TYPEBTOB + " TEXT, "
            + COLUMN_PRICE + " INTEGER, " 
			+ COLUMN_OPERATION_ID + " INTEGER, "

            + COLUMN_MAINTENANCE_STEPID + " INTEGER, " 
			+ COLUMN_USERNAME + " TEXT, "
			+ COLUMN_VIN + " TEXT, "
			+ COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT '', " 

			+ "PRIMARY KEY ("+COLUMN_USERNAME+", "+COLUMN_VIN+", "
			+ COLUMN_APPOINTMENT_ID + ", " 
			+ COLUMN_REFERENCE + ", " 
			+ COLUMN_OPERATION_ID+"));";


	/**
	 * Descriptions are joined and split on this, so a description containing a comma is read back
	 * as two entries.
	 */
	static final String SEPARATOR = ",";
	
	private final SubPackageDAO subpackagesDAO;

	public PackageDAO(Context context) {
		super(context.getApplicationContext());
		subpackagesDAO = new SubPackageDAO(context.getApplicationContext());
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}
	
	/**
	 * Removes the non-appointment maintenance packages of one user and VIN, meaning rows whose
	 * step is not -1. The subpackage delete for the same pair runs after the database is closed.
	 */
	public int deleteForMaintenanceStep(final String username, final String vin) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME,
				COLUMN_USERNAME + " = ?" + " AND " + COLUMN_VIN + " = ?" + " AND "
				+ COLUMN_MAINTENANCE_STEPID + " != '-1' " + " AND "
				+ COLUMN_APPOINTMENT_ID + " = '' ",
				new String[] { username, vin });
		closeDatabase();
		subpackagesDAO.delete(username, vin);
		return rowsDeleted;
	}

	/**
	 * Same selection as the VIN overload, across every vehicle of the user.
	 */
	public int deleteForMaintenanceStep(final String username) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME,
				COLUMN_USERNAME + " = ?" + " AND " 
						+ COLUMN_MAINTENANCE_STEPID + " != '-1' " + " AND "
				+ COLUMN_APPOINTMENT_ID + " = '' ",
						new String[] { username });
		closeDatabase();
		subpackagesDAO.delete(username);
		return rowsDeleted;
	}
	
	/**
	 * Removes every row of the user, including appointment rows, with no VIN or step filter.
	 */
	public int deleteForUser(final String username) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_USERNAME + " = ? ",
				new String[] { username });
		closeDatabase();
		subpackagesDAO.delete(username);
		return rowsDeleted;
	}
	

	/**
	 * Selects operation packages only: step -1, an operation id other than -1, and no appointment.
	 * Unlike the maintenance-step deletes, this does not call the subpackage DAO.
	 */
	int deleteForOperationPackage(String username, String vin) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME,
				COLUMN_USERNAME + " = ?" + " AND " + COLUMN_VIN + " = ?" 
						+ " AND " + COLUMN_OPERATION_ID + " != '-1'" 
						+ " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
						+ " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
				new String[] { username, vin });
		closeDatabase();
		return rowsDeleted;
	}

	int deleteForOperationPackage(String username) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_USERNAME + " = ?" 
						+ " AND " + COLUMN_OPERATION_ID + " != '-1'" 
						+ " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
				+ " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
						new String[] { username });
		closeDatabase();
		return rowsDeleted;
	}

	/**
	 * Matches on appointment id alone, across all users and vehicles.
	 */
	int deleteForAppointment(String appointmentId) {
		openDatabase();
		final int rowsDeleted = database.delete(TABLE_NAME, 
				COLUMN_APPOINTMENT_ID + " = ? ",
				new String[] { appointmentId });
		closeDatabase();
		return rowsDeleted;
	}

	/**
	 * The database is opened before the null check, so the null path closes it again before
	 * returning. Each row is written with CONFLICT_REPLACE, and its subpackages are then stored
	 * under the same operation id.
	 */
	void insert(String username, String vin, int maintenanceStepId,  int operationId, List<PackageBO> packages) {

		openDatabase();

		if (packages == null) {
			closeDatabase();
			return;
		}

		for (PackageBO pack : packages) {
			final ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_MAINTENANCE_STEPID, maintenanceStepId);
			contentValues.put(COLUMN_OPERATION_ID, operationId);
			toContentValues(username, vin, pack, contentValues);

			database.insertWithOnConflict(TABLE_NAME, null,
					contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			
			subpackagesDAO.insert(username, vin, operationId, pack.getSubpackages(), pack);
		}

		closeDatabase();
	}

	/**
	 * Fills the shared columns into the caller's values and leaves maintenanceStep_id,
	 * operation_id and appointmentId to the caller; a missing appointmentId takes the column
	 * default ''. Null or empty description lists are skipped and stored as NULL.
	 */
	private void toContentValues(String username, String vin, PackageBO pack,
			final ContentValues contentValues) {
		contentValues.put(COLUMN_USERNAME, username);
		contentValues.put(COLUMN_VIN, vin);
		
		if (pack.getDescriptions() != null && !pack.getDescriptions().isEmpty()) {
			contentValues.put(COLUMN_DESCRIPTION,TextUtils.join(SEPARATOR, pack.getDescriptions()));
		}

		contentValues.put(COLUMN_REFERENCE, pack.getReference());
		contentValues.put(COLUMN_REFERENCETP, pack.getReferenceTp());
        contentValues.put(COLUMN_TITLE, pack.getTitle());
        contentValues.put(COLUMN_NATURE, pack.getNature());
        contentValues.put(COLUMN_OPERATION, pack.getOperation());
        contentValues.put(COLUMN_NIVEAUZT, pack.getNiveauZt());
        contentValues.put(COLUMN_TYPEOPERATION, pack.getTypeOperation());
        contentValues.put(COLUMN_TYPEBTOB, pack.getTypeBtob());

		contentValues.put(COLUMN_PRICE, pack.getPrice());
	}
	

	/**
	 * A null appointmentId is accepted, and getPackages treats it as ''.
	 */
	List<PackageBO> getOperationPackages(String username, String vin,
			int operationId, final String appointmentId) {
		return getPackages(username, vin, operationId, COLUMN_OPERATION_ID, appointmentId);
	}

	/**
	 * Returns only non-appointment maintenance packages, matched on the step number rather than
	 * the operation id.
	 */
	List<PackageBO> getMaintenancePackages(String username, String vin, int step) {
		return getPackages(username, vin, step, COLUMN_MAINTENANCE_STEPID, "");
	}
	
	
	/**
	 * parentLinkColumnName is concatenated into the SQL, so it must be a column of this table; the
	 * two callers pass COLUMN_OPERATION_ID or COLUMN_MAINTENANCE_STEPID. The id is bound as text,
	 * for example step 3 as "3".
	 */
	private List<PackageBO> getPackages(String username, String vin,
			int parentStructureId, String parentLinkColumnName, String appointmentId) {

		openDatabase();
		if(appointmentId==null){
			appointmentId = "";
		}

		final Cursor cursor = database.rawQuery("SELECT * FROM "
				+ TABLE_NAME + " WHERE " + COLUMN_USERNAME + " = ? "
				+ " AND " + COLUMN_VIN + " = ? "
				+ " AND " + parentLinkColumnName + " = ? "
				+ " AND " + COLUMN_APPOINTMENT_ID + " = ? ",
				new String[] { username, vin, Integer.toString(parentStructureId), appointmentId});

		final List<PackageBO> result = new ArrayList<PackageBO>();
		// A new cursor sits before the first row, so the moveToNext loop visits every row once.
		if (cursor != null && cursor.getCount() > 0) {
			/* parcours resultats */
			while (cursor.moveToNext()) {

				PackageBO pack = new PackageBO();
				pack.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
				
				pack.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
				pack.setReferenceTp(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCETP)));
				pack.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
				pack.setNature(cursor.getString(cursor.getColumnIndex(COLUMN_NATURE)));
				pack.setOperation(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION)));
				pack.setNiveauZt(cursor.getString(cursor.getColumnIndex(COLUMN_NIVEAUZT)));
				pack.setTypeOperation(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEOPERATION)));
				pack.setTypeBtob(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEBTOB)));
				
				final String descriptions = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
				
				pack.setMaintenanceStepId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_STEPID)));
				pack.setOperationId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID)));
				
				// A NULL description column leaves descriptions unset on the package.
				if(descriptions!=null){
					pack.setDescriptions(Arrays.asList(TextUtils.split(descriptions, SEPARATOR)));
				}
				
				// Subpackages are read with the package itself and the normalized appointment id.
				pack.setSubpackages(subpackagesDAO.getPackages(
						username, vin, pack, appointmentId));
				
				result.add(pack);
			}
		}

		// The cursor and the database are closed even when no rows matched.
		if (cursor != null)
			cursor.close();
		closeDatabase();

		return result;
	}

	/**
	 * Returns before opening the database when packages is null. Rows get step -1 so they read
	 * back as operation packages, and appointmentId is set after toContentValues. A failure is
	 * logged and ends the loop, keeping rows already written.
	 */
	void insertForAppointment(String username, int operationId,
			List<PackageBO> packages, String vin, String appointmentId) {
		if (packages == null) {
			return;
		}
		try {
		openDatabase();

		for (PackageBO pack : packages) {
			final ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_MAINTENANCE_STEPID, -1);
			contentValues.put(COLUMN_OPERATION_ID, operationId);
            toContentValues(username, vin, pack, contentValues);
			contentValues.put(COLUMN_APPOINTMENT_ID, appointmentId);

			database.insertWithOnConflict(TABLE_NAME, null,
					contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			
			subpackagesDAO.insertForAppointment(username, pack.getSubpackages(), pack, operationId, vin, appointmentId);
		}

		} catch (Exception e) {
			Logger.get().e(getClass(), " ", "insertForAppointment",
					"Unexpected error =>", e);
		} finally {
			closeDatabase();
		}
	}


}
