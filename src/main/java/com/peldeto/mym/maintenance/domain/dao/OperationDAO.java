/*
 * Stores operations for a vin and user pair in one SQLite table, and passes each operation's
 * packages to PackageDAO, so every insert, read and delete here also touches the Package table.
 * Rows carry a type. Type 1 marks an operation tied to a maintenance step, stored under a negative
 * id derived from the step. Types 0 and 2 are replaced together as a list whose ids are the list
 * positions. Rows bound to an appointment carry a non-empty appointmentId, and the type-based
 * deletes skip them because those deletes only match the empty default. Each public method opens
 * the database and closes it before returning, either itself or through cursorToList.
 */
package com.peldeto.mym.maintenance.domain.dao;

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

/**
 * Class specific for CRUD operations handling for the Operation table.
 *
 */
public class OperationDAO extends AbstractDAO {

    private static final String TABLE_NAME = "Operation";
    private static final String COLUMN_OPERATION_ID = "id";
    private static final String COLUMN_OPERATION_CODE = "code";
    private static final String COLUMN_OPERATION_ICON = "icon";
    private static final String COLUMN_OPERATION_TITLE = "title";
    private static final String COLUMN_OPERATION_ALERTS = "alerts";
    private static final String COLUMN_OPERATION_USERNAME = "email";
    private static final String COLUMN_OPERATION_VIN = "vin";
    private static final String COLUMN_OPERATION_TYPE = "type";
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";

    /**
     * The four-column key lets the same position id repeat for different users, vehicles and
     * appointments, and every insert uses CONFLICT_REPLACE, so a second row with the same key
     * overwrites the first. appointmentId defaults to '' rather than NULL so it can be part of the
     * key and be matched with = ''.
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
            + COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT '', "
            + "PRIMARY KEY ("
            + COLUMN_OPERATION_ID + ", "
            + COLUMN_OPERATION_USERNAME + ", "
            + COLUMN_OPERATION_VIN + ", "
            + COLUMN_APPOINTMENT_ID
            + ")"
            + ");";

    /**
     * Used to join alerts on write; cursorToData splits on the same literal comma when reading.
     */
    private static final String SEPARATOR = ",";

    /**
     * Supplied by the caller; every insert and delete here calls into it to keep packages in step
     * with their operations.
     */
    private PackageDAO packagesDAO;

    public OperationDAO(Context context, PackageDAO packagesDAO) {
        super(context.getApplicationContext());
        this.packagesDAO = packagesDAO;
    }
    /**
     * Creates the Operation table.
     *
     * @param database
     *            an instance of SQLiteDatabase to execute the query
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Replaces the unbound rows of types 0 and 2 with the given list. Each operation is stored
     * with its list position as id, whatever getId returns, so three operations become ids 0, 1
     * and 2. Its packages are saved with maintenance step -1 under the same position, which is how
     * cursorToList finds them again. An empty list only clears. A null list throws at size() after
     * the deletes have already run.
     */
    public void insertForPackagesOrInterventions(String vin, String username, List<OperationBO> operations) {
        openDatabase();
        deleteForType(vin, username, 0);
        deleteForType(vin, username, 2);

        for (int i = 0; i < operations.size(); i++) {
            OperationBO newData = operations.get(i);
            ContentValues values = toContentValues(vin, username, newData);
            values.put(COLUMN_OPERATION_ID, i);
            // The type comes from each operation, so the next call clears these rows only if that
            // type is 0 or 2.
            values.put(COLUMN_OPERATION_TYPE, newData.getType());
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            packagesDAO.insert(vin, username, -1, i, newData.getPackages());
        }
        closeDatabase();
    }

    /**
     * Stores one maintenance-step operation with the type forced to 1 and the id set to -1000
     * minus the step, so step 4 gives -1004. Its packages go under that step and that id. Through
     * the key, a later call for the same step replaces the row.
     */
    void insertForMaintenance(String vin, String username, OperationBO newData, int maintenanceStepId) {
        openDatabase();
        ContentValues values = toContentValues(vin, username, newData);
        int operationId = generateIdForMaintenance(maintenanceStepId);
        values.put(COLUMN_OPERATION_ID, operationId);
        values.put(COLUMN_OPERATION_TYPE, 1);
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        packagesDAO.insert(vin, username, maintenanceStepId, operationId, newData.getPackages());
        closeDatabase();
    }

    /**
     * Returns the type-1 row for the step, with its packages read by step id. It returns null when
     * no row or more than one row matches, or when the query throws; a failure is logged.
     */
    OperationBO getOperationForMaintenance(String vin, String username, int maintenanceStepId) {
        openDatabase();

        OperationBO operationBO = null;
        Cursor cursor = null;
        try {
            // Arguments are bound in the same crossed order that toContentValues uses when
            // storing: vin against the email column and username against the vin column.
            cursor = database
                    .rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE " + TABLE_NAME  + "." + COLUMN_OPERATION_USERNAME + " = ? "
                            + " AND " + TABLE_NAME  + "." + COLUMN_OPERATION_VIN + " = ? "
                            + " AND " + TABLE_NAME  + "." + COLUMN_OPERATION_TYPE + " = ? "
                            + " AND " + TABLE_NAME  + "." + COLUMN_OPERATION_ID + " = ? ",
                    new String[]{vin, username, String.valueOf(1), String.valueOf(generateIdForMaintenance(maintenanceStepId))});
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                operationBO = cursorToData(cursor);
                operationBO.setPackages(packagesDAO.getMaintenancePackages(vin, username, maintenanceStepId));
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getOperationForMaintenance",
                    e, "Could not retrieve operation information for maintenance step", username);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return operationBO;
    }

    /**
     * Returns every row of the given type for the pair. appointmentId is not filtered, so
     * appointment-bound rows are included. Packages are read with a null appointment, which
     * getPackages turns into '', so only unbound packages are attached.
     */
    public List<OperationBO> getListOperations(String vin, String username, int operationType) {
        openDatabase();

        Cursor cursor = database
                .rawQuery("SELECT * FROM " + TABLE_NAME
                                + " WHERE " + TABLE_NAME + "." + COLUMN_OPERATION_USERNAME + " = ? "
                                + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_VIN + " = ? "
                                + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_TYPE + " = ? ",
                        new String[]{vin, username, String.valueOf(operationType)});
        // cursorToList closes both the cursor and the database, which is why this method has no
        // finally block.
        return cursorToList(cursor, vin, username, null);
    }

    /**
     * Delete all the rows of the given type that are not bound to an appointment
     *
     */
    int deleteForType(String vin, String username, int type) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_OPERATION_USERNAME + " = ?" + " AND "
                        + COLUMN_OPERATION_VIN + " = ?" + " AND "
                        + COLUMN_OPERATION_TYPE + " = ? " + " AND "
                        + COLUMN_APPOINTMENT_ID + " = '' ",
                new String[] {vin, username, String.valueOf(type)});
        if (type != 1) {
            packagesDAO.deleteForOperationPackage(vin, username);
        } else {
            packagesDAO.deleteForMaintenanceStep(vin, username);
        }
        closeDatabase();
        return result;
    }
    /**
     * Delete all the rows of the given type that are not bound to an appointment
     *
     */
    int deleteForType(String username, int type) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_OPERATION_VIN + " = ? "
                        + " AND " + COLUMN_OPERATION_TYPE + " = ? " + " AND "
                        + COLUMN_APPOINTMENT_ID
                        + " = '' ",
                new String[] {username, String.valueOf(type)});
        if (type != 1) {
            packagesDAO.deleteForOperationPackage(username);
        } else {
            packagesDAO.deleteForMaintenanceStep(username);
        }
        closeDatabase();
        return result;
    }

    /**
     * Deletes the pair's operations for this appointment. The package delete then matches the
     * appointment id alone, for any user or vehicle.
     */
    int deleteForAppointment(String vin, String username, String appointmentId) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_OPERATION_USERNAME + " = ?"
                        + " AND " + COLUMN_OPERATION_VIN + " = ?"
                        + " AND " + COLUMN_APPOINTMENT_ID + " = ?",
                new String[] {vin, username, appointmentId});
        packagesDAO.deleteForAppointment(appointmentId);
        closeDatabase();
        return result;
    }

    /**
     * Clears the unbound rows of types 0 and 2, then both kinds of unbound packages. Type-1
     * operation rows and appointment-bound rows are not deleted.
     */
    public void delete(String vin, String userName, String appointmentId) {
        deleteForType(vin, userName, 0);
        deleteForType(vin, userName, 2);

        packagesDAO.deleteForOperationPackage(vin, userName);
        packagesDAO.deleteForMaintenanceStep(vin, userName);
    }

    /**
     * Runs the same steps as the three-argument overload.
     */
    public void delete(String vin, String userName) {
        deleteForType(vin, userName, 0);
        deleteForType(vin, userName, 2);

        packagesDAO.deleteForOperationPackage(vin, userName);
        packagesDAO.deleteForMaintenanceStep(vin, userName);
    }

    /**
     * Clears unbound type 0 and 2 rows for the user across vehicles, then every package row whose
     * email column equals the argument.
     */
    public void delete(String userName) {
        deleteForType(userName, 0);
        deleteForType(userName, 2);
        packagesDAO.deleteForUser(userName);
    }

    /**
     * Converts a {@link Cursor} into a list of operations with their packages,
     * then closes the cursor and the database.
     *
     * @param cursor
     *            the cursor containing the resulting data from the DB query
     * @return the resulting list of desired objects
     */

    private List<OperationBO> cursorToList(Cursor cursor, String vin, String username, String appointmentId) {
        List<OperationBO> list = new ArrayList<>();

        // A null or empty cursor yields an empty list, and the database is still closed below.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The stored id is the list position, and that position is the key for looking up
                // the operation's packages.
                int operationId = cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID));
                OperationBO operationBO = cursorToData(cursor);
                operationBO.setPackages(packagesDAO.getOperationPackages(vin, username,
                        operationId, appointmentId));
                list.add(operationBO);
                // Breaking on the last row, rather than stepping past it, ends the loop after
                // exactly getCount rows.
                if (cursor.isLast()){
                    break;
                }
                else{
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return list;
    }

    private OperationBO cursorToData(Cursor cursor) {
        OperationBO operationBO = new OperationBO();
        operationBO.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID)));
        operationBO.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_ICON)));
        operationBO.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_TITLE)));
        operationBO.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_CODE)));
        operationBO.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_TYPE)));
        // The column is NULL when no alerts were stored, and then setAlerts is not called.
        // "oil,filter" becomes a fixed-size list [oil, filter].
        String alerts = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION_ALERTS));
        if(alerts != null){
            operationBO.setAlerts(Arrays.asList(TextUtils.split(alerts, ",")));
        }
        return operationBO;

    }

    /**
     * The vin argument goes into the email column and the username argument into the vin column.
     * Every query in this class binds its arguments in the same crossed order, so both sides must
     * change together. The id and type written here are overwritten by every caller.
     */
    private ContentValues toContentValues(String vin, String username, OperationBO operationBO) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_OPERATION_VIN, username);
        values.put(COLUMN_OPERATION_USERNAME, vin);
        values.put(COLUMN_OPERATION_ID, operationBO.getId());
        values.put(COLUMN_OPERATION_CODE, operationBO.getCode());
        values.put(COLUMN_OPERATION_ICON, operationBO.getIcon());
        values.put(COLUMN_OPERATION_TITLE, operationBO.getTitle());
        values.put(COLUMN_OPERATION_TYPE, operationBO.getType());
        // Null or empty alert lists leave the column NULL, and cursorToData reads that NULL back
        // as no alerts.
        if (operationBO.getAlerts() != null && !operationBO.getAlerts().isEmpty()) {
            values.put(COLUMN_OPERATION_ALERTS, TextUtils.join(SEPARATOR, operationBO.getAlerts()));
        }
        return values;
    }

    /**
     * Stores an appointment's operations with position ids and the appointment id, so they sit
     * beside the pair's unbound rows without clashing in the key. Nothing is deleted first, so a
     * shorter list leaves the higher positions from an earlier call in place. An exception is
     * logged and ends the loop, keeping rows already inserted. The database is closed in finally.
     */
    void insertForAppointment(String vin, List<OperationBO> operations, String username, String appointmentId) {
        try {
            openDatabase();
            for (int i = 0; i < operations.size(); i++) {
                OperationBO newData = operations.get(i);
                ContentValues values = toContentValues(vin, username, newData);

                values.put(COLUMN_OPERATION_ID, i);
                values.put(COLUMN_OPERATION_TYPE, newData.getType());
                values.put(COLUMN_APPOINTMENT_ID, appointmentId);
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                // Packages are stored with step -1, the same position and the same appointment id.
                packagesDAO.insertForAppointment(vin, i, newData.getPackages(), username, appointmentId);
            }
        } catch (Exception exception) {
            Logger.get().e(getClass(), " ", "bulkInsertTrips", "Unexpected error =>", exception);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Passing appointmentId on to cursorToList makes the packages come from the same appointment
     * as the operations.
     */
    List<OperationBO> getListForAppointment(String vin, String username, String appointmentId) {
        openDatabase();

        Cursor cursor = database
                .rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "."
                                + COLUMN_OPERATION_USERNAME + " = ? " + " AND " + TABLE_NAME + "." + COLUMN_OPERATION_VIN + " = ? " + " AND "
                                + TABLE_NAME + "." + COLUMN_APPOINTMENT_ID + " = ? ",
                        new String[] { vin, username, String.valueOf(appointmentId) });
        return cursorToList(cursor, vin, username, appointmentId);
    }
    // Maintenance operations get negative ids derived from their step
    private int generateIdForMaintenance(int step) {
        // Step 0 gives -1000 and step 12 gives -1012. For any step above -1000 the id is negative,
        // so it cannot collide with the list positions 0 to n-1.
        return -1000 - step;
    }
}
