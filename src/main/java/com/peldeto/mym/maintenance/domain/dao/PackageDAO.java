/*
 * Stores the packages of each operation in one SQLite table and hands each package's subpackages
 * to a SubPackageDAO that this class creates itself. A row belongs either to a list operation or
 * to a maintenance step. List operations are marked by maintenanceStep_id -1 and the operation's
 * position id. Maintenance steps are marked by the step id and the operation's negative id. Rows
 * bound to an appointment also carry a non-empty appointmentId, and the deletes rely on these
 * markers and on appointmentId = '' to decide which rows to remove. Each method opens the database
 * and closes it before returning.
 */
package com.peldeto.mym.maintenance.domain.dao;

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

/**
 * Class specific for CRUD operations handling for the Package table.
 *
 */
public class PackageDAO extends AbstractDAO {

    /**
     * Created in the constructor from the application context. It receives the subpackages of
     * every package inserted or read here, and the maintenance-step and user deletes call it too.
     */
    private final SubPackageDAO subpackagesDAO;

    private static final String TABLE_NAME = "Package";
    private static final String COLUMN_REFERENCETP = "referenceTp";
    private static final String COLUMN_REFERENCE = "reference";
    private static final String COLUMN_NATURE = "nature";
    private static final String COLUMN_OPERATION = "operation";
    private static final String COLUMN_NIVEAUZT = "niveauZt";
    private static final String COLUMN_TYPEOPERATION = "typeOperation";
    private static final String COLUMN_TYPEBTOB = "typeBtob";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_OPERATION_ID = "operation_id";
    private static final String COLUMN_MAINTENANCE_STEPID = "maintenanceStep_id";
    private static final String COLUMN_USERNAME = "email";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_APPOINTMENT_ID = "appointmentId";

    /**
     * Package-visible, and used to join descriptions; getPackages splits on the same literal
     * comma.
     */
    static final String SEPARATOR = ",";

    /**
     * The key (email, vin, appointmentId, reference, operation_id) allows one row per reference
     * per operation. Inserting the same reference again for the same operation replaces the row.
     * appointmentId defaults to '' so unbound rows can be matched with = ''.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_REFERENCE + " TEXT, "
            + COLUMN_REFERENCETP + " TEXT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_NATURE + " TEXT, "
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
            + "PRIMARY KEY ("
            + COLUMN_USERNAME + ", "
            + COLUMN_VIN + ", "
            + COLUMN_APPOINTMENT_ID + ", "
            + COLUMN_REFERENCE + ", "
            + COLUMN_OPERATION_ID
            + ")"
            + ");";

    public PackageDAO(Context context) {
        super(context.getApplicationContext());
        subpackagesDAO = new SubPackageDAO(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase database){
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Delete the maintenance step packages that are not bound to an appointment
     *
     */
    public int deleteForMaintenanceStep(String vin, String username) {
        openDatabase();
        // maintenanceStep_id has INTEGER affinity, so SQLite compares it with '-1' as a number.
        // Every unbound row whose step is not -1 is removed.
        int result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ?"
                        + " AND " + COLUMN_VIN + " = ?"
                        + " AND " + COLUMN_MAINTENANCE_STEPID + " != '-1'"
                        + " AND " + COLUMN_APPOINTMENT_ID   + " = '' ",
                new String[] {vin, username});
        closeDatabase();
        // Subpackage deletion runs after this DAO has closed the database, through SubPackageDAO's
        // own calls.
        subpackagesDAO.delete(vin, username);
        return result;
    }

    /**
     * Delete the maintenance step packages that are not bound to an appointment
     *
     */
    public int deleteForMaintenanceStep(String vin) {
        openDatabase();
        // Filters only the email column, which insert fills from its vin argument.
        int result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ?"
                        + " AND " + COLUMN_MAINTENANCE_STEPID + " != '-1'"
                        + " AND " + COLUMN_APPOINTMENT_ID   + " = '' ",
                new String[] {vin});
        closeDatabase();
        subpackagesDAO.delete(vin);
        return result;
    }

    /**
     * No appointment filter, so appointment-bound packages for the matching email value are
     * removed too.
     */
    public int deleteForUser(String username) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ? ", new String[] {username});
        closeDatabase();
        subpackagesDAO.delete(username);
        return result;
    }

    /**
     * Removes unbound list packages, meaning rows with step -1 and an operation id other than -1.
     * Maintenance-step packages and subpackages are left untouched.
     */
    int deleteForOperationPackage(String vin, String username) {
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ?"
                + " AND " + COLUMN_VIN + " = ?"
                        + " AND " + COLUMN_OPERATION_ID + " != '-1'"
                        + " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
                        + " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                new String[] {vin, username});
        closeDatabase();
        return result;
    }

    int deleteForOperationPackage(String vin) {
        openDatabase();
        // Like the two-argument variant, but matches on the email column only.
        int result = database.delete(TABLE_NAME, COLUMN_USERNAME + " = ?"
                        + " AND " + COLUMN_OPERATION_ID + " != '-1'"
                        + " AND " + COLUMN_MAINTENANCE_STEPID + " = '-1' "
                        + " AND " + COLUMN_APPOINTMENT_ID + " = '' ",
                new String[] {vin});
        closeDatabase();
        return result;
    }

    int deleteForAppointment(String appointmentId) {
        openDatabase();
        // Matches on appointmentId alone, so the appointment's packages are removed for every user
        // and vehicle; subpackages are not touched here.
        int result = database.delete(TABLE_NAME, COLUMN_APPOINTMENT_ID + " = ? ", new String[] {appointmentId});
        closeDatabase();
        return result;
    }

    void insert(String vin, String username, int maintenanceStepId, int operationId, List<PackageBO> packages) {
        // The database is opened before the null check, so the early return closes it again to
        // keep open and close paired.
        openDatabase();
        if(packages == null) {
           closeDatabase();
           return;
        }
        // Each row records the step (-1 for list operations) and the operation id. Its subpackages
        // are then stored under the same operation id.
        for (PackageBO packageData :packages) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_MAINTENANCE_STEPID, maintenanceStepId);
            values.put(COLUMN_OPERATION_ID, operationId);
            toContentValues(vin, username, packageData, values);
            database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            subpackagesDAO.insert(vin, username, operationId, packageData.getSubpackages(), packageData);
        }
        closeDatabase();
    }

    private void toContentValues(String vin, String username, PackageBO packageData, ContentValues values) {
        // The vin argument goes into the email column and username into the vin column, matching
        // the order that getPackages and the deletes bind their arguments.
        values.put(COLUMN_USERNAME, vin);
        values.put(COLUMN_VIN, username);
        // Descriptions are joined with a comma and left NULL when the list is null or empty.
        if (packageData.getDescriptions() != null && !packageData.getDescriptions().isEmpty()) {
            values.put(COLUMN_DESCRIPTION, TextUtils.join(SEPARATOR, packageData.getDescriptions()));
        }
        values.put(COLUMN_REFERENCE, packageData.getReference());
        values.put(COLUMN_REFERENCETP, packageData.getReferenceTp());
        values.put(COLUMN_TITLE, packageData.getTitle());
        values.put(COLUMN_NATURE, packageData.getNature());
        values.put(COLUMN_OPERATION, packageData.getOperation());
        values.put(COLUMN_NIVEAUZT, packageData.getNiveauZt());
        values.put(COLUMN_TYPEOPERATION, packageData.getTypeOperation());
        values.put(COLUMN_TYPEBTOB, packageData.getTypeBtob());
        values.put(COLUMN_PRICE, packageData.getPrice());
    }

    List<PackageBO> getOperationPackages(String vin, String username, int id, String appointmentId) {
        return getPackages(vin, username, id, COLUMN_OPERATION_ID, appointmentId);
    }

    /**
     * Always reads with appointmentId '', so only unbound maintenance-step packages are returned.
     */
    List<PackageBO> getMaintenancePackages(String vin, String username, int id) {
        return getPackages(vin, username, id, COLUMN_MAINTENANCE_STEPID, "");
    }

    /**
     * typeName is concatenated into the SQL rather than bound, so callers pass only the two column
     * constants. id is matched as text, for example -1004 becomes "-1004".
     */
    private List<PackageBO> getPackages(String vin, String username, int id, String typeName, String appointmentId) {
        openDatabase();

        // Lets callers that have no appointment match the unbound rows stored with the '' default.
        if (appointmentId == null) {
            appointmentId = "";
        }
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
                        + COLUMN_USERNAME + " = ? "
                        + " AND "
                        + COLUMN_VIN + " = ? "
                        + " AND "
                        + typeName + " = ? "
                        + " AND "
                        + COLUMN_APPOINTMENT_ID + " = ? ",
                new String[] {vin, username, Integer.toString(id), appointmentId});

        List<PackageBO> packages = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so moveToNext visits each row once.
            while (cursor.moveToNext()) {
                PackageBO packageBO = new PackageBO();
                packageBO.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
                packageBO.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
                packageBO.setReferenceTp(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCETP)));
                packageBO.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                packageBO.setNature(cursor.getString(cursor.getColumnIndex(COLUMN_NATURE)));
                packageBO.setOperation(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION)));
                packageBO.setNiveauZt(cursor.getString(cursor.getColumnIndex(COLUMN_NIVEAUZT)));
                packageBO.setTypeOperation(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEOPERATION)));
                packageBO.setTypeBtob(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEBTOB)));
                String descriptions = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                packageBO.setMaintenanceStepId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_STEPID)));
                packageBO.setOperationId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_ID)));
                // A NULL column leaves descriptions unset; "a,b" becomes the fixed-size list [a,
                // b].
                if (descriptions != null){
                    packageBO.setDescriptions(Arrays.asList(TextUtils.split(descriptions, ",")));
                }
                // Subpackages are looked up with the same appointment id as their package.
                packageBO.setSubpackages(subpackagesDAO.getPackages(vin, username, packageBO, appointmentId));
                packages.add(packageBO);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();
        return packages;
    }

    void insertForAppointment(String vin, int operationId , List<PackageBO> packages, String username, String appointmentId) {
        // The null check comes before opening the database, so returning here needs no close.
        if(packages == null)
            return;
        try {
            openDatabase();
            for (PackageBO packageData :packages) {
                ContentValues values = new ContentValues();
                // Appointment packages always get step -1, and appointmentId is put after
                // toContentValues. An exception is logged and ends the loop, keeping rows already
                // inserted; finally closes the database.
                values.put(COLUMN_MAINTENANCE_STEPID, -1);
                values.put(COLUMN_OPERATION_ID, operationId);
                toContentValues(vin, username, packageData, values);
                values.put(COLUMN_APPOINTMENT_ID, appointmentId);
                database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                subpackagesDAO.insertForAppointment(vin, packageData.getSubpackages(), packageData, operationId, username, appointmentId);
            }
        } catch (Exception exception) {
            Logger.get().e(getClass(), " ", "insertForAppointment", "Unexpected error =>", exception);
        } finally {
            closeDatabase();
        }
    }
}
