/*
 * Keeps a vehicle's maintenance schedule in one SQLite table, keyed by user and VIN, and a few
 * per-VIN values in the default shared preferences. The table is filled in one of two shapes:
 * steps with their linked maintenance operations, packages and step-level operation, or lighter
 * interventions with due and overdue limits. Both writers first delete every row for the user and
 * VIN, so the table always holds just the last list written. Readers query by the same pair and
 * convert rows back, with the step reader fetching linked records through the maintenance_id
 * written at insert. Each public call opens the inherited database and closes it before returning.
 */
package com.peldeto.mym.maintenance.domain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for maintenance steps, coordinating the operation and package DAOs so that deleting
 * or replacing steps also replaces what hangs off them.
 */
public class MaintenanceStepDAO extends AbstractDAO {

    private static final String TABLE_NAME = "MaintenanceStepBO";

    // Table columns
    private static final String COLUMN_MAINTENANCE_ID = "maintenance_id";
    /**
     * The username argument of every method is stored and matched in this "email" column.
     */
    private static final String COLUMN_MAINTENANCE_USERNAME = "email";
    private static final String COLUMN_MAINTENANCE_VIN = "vin";
    private static final String COLUMN_MAINTENANCE_AGE = "age";
    private static final String COLUMN_MAINTENANCE_CATEGORY = "category";
    private static final String COLUMN_AGE_ID = "age_id";
    private static final String COLUMN_MILEAGE_ID = "mileage_id";
    private static final String COLUMN_MAINTENANCE_DATE_COMPUTED = "date_computed";
    private static final String COLUMN_MAINTENANCE_DATE_THEO = "date_theo";
    private static final String COLUMN_MAINTENANCE_MILEAGE_COMPUTED = "mileage_computed";
    private static final String COLUMN_MAINTENANCE_MILEAGE_THEO = "mileage_theo";
    private static final String COLUMN_MAINTENANCE_TYPE = "type";
    private static final String COLUMN_IS_PERFORMED = "is_performed";
    private static final String COLUMN_PERFORMED_ID = "performed_id";
    private static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";
    private static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";
    private static final String COLUMN_MAINTENANCE_COST = "cost";
    private static final String COLUMN_COMMENTS = "comments";
    private static final String COLUMN_OVERDUE_DATE = "overdue_date";
    private static final String COLUMN_OVERDUE_MILEAGE = "overdue_mileage";
    private static final String COLUMN_DUE_DATE = "due_date";
    private static final String COLUMN_DUE_MILEAGE = "due_mileage";

    private static final String COLUMN_REFERENCE = "reference";
    private static final String COLUMN_AUTHORIZED_DEALER = "authorized_dealer";
    private static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage";
    private static final String COLUMN_SOURCE = "source";



    /**
     * The primary key (maintenance_id, email, vin) makes maintenance_id unique only within one
     * user and VIN, so the same id can appear for other vehicles or users.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_MAINTENANCE_ID + " INTEGER, " + COLUMN_MAINTENANCE_USERNAME + " TEXT NOT NULL, " + COLUMN_MAINTENANCE_VIN + " TEXT NOT NULL, " +
            COLUMN_MAINTENANCE_AGE + " FLOAT, " +COLUMN_MAINTENANCE_CATEGORY + " INTEGER, " +
            COLUMN_MAINTENANCE_MILEAGE_COMPUTED + " INTEGER, " + COLUMN_MAINTENANCE_MILEAGE_THEO + " INTEGER, " + COLUMN_MAINTENANCE_DATE_COMPUTED + " INTEGER," + COLUMN_MAINTENANCE_DATE_THEO + " INTEGER," +
            COLUMN_MAINTENANCE_TYPE + " TEXT ," + COLUMN_IS_PERFORMED + " INTEGER DEFAULT 0," + COLUMN_PERFORMED_ID + " INTEGER," +
            COLUMN_PERFORMED_DATE_CREATED + " INTEGER," +COLUMN_PERFORMED_DATE_UPDATED + " INTEGER," +
            COLUMN_MAINTENANCE_COST + " INTEGER," + COLUMN_COMMENTS + " TEXT," + COLUMN_AGE_ID + " INTEGER," + COLUMN_MILEAGE_ID + " INTEGER," + COLUMN_DUE_DATE + " TEXT," +
            COLUMN_DUE_MILEAGE + " INTEGER," + COLUMN_OVERDUE_DATE + " TEXT," + COLUMN_OVERDUE_MILEAGE + " INTEGER," +  COLUMN_REFERENCE + " TEXT," +
            COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0," + COLUMN_PERFORMED_MILEAGE + " INTEGER," + COLUMN_SOURCE + " TEXT" +
            ",PRIMARY KEY (" + COLUMN_MAINTENANCE_ID + ", " + COLUMN_MAINTENANCE_USERNAME + ", " + COLUMN_MAINTENANCE_VIN + ")" + ");";

    /**
     * Each ALTER adds a column that the CREATE statement already declares, so these run only on
     * tables created before those columns existed; SQLite rejects adding a duplicate column name.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_MILEAGE + " INTEGER";

    private static final String SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REFERENCE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PERFORMED_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_SOURCE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SOURCE + " TEXT";



    /**
     * Each preference key gets "_" plus the VIN appended, so these values are shared by every user
     * of the same VIN: for VIN "ABC" the key is "PREF_MaintenanceStepDAO_LAST_UPDATE_DATE_ABC".
     */
    private static final String PREF_LAST_UPDATE_DATE = "PREF_MaintenanceStepDAO_LAST_UPDATE_DATE";
    private static final String PREF_LAST_UPDATE_MILEAGE = "PREF_MaintenanceStepDAO_LAST_UPDATE_MILEAGE";
    private static final String PREF_DISTANCE_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DISTANCE_BEFORE_MAINTENANCE";
    private static final String PREF_DAYS_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DAYS_BEFORE_MAINTENANCE";
    private static final String PREF_MAINTENANCE_PASSED = "PREF_MaintenanceStepDAO_MAINTENANCE_PASSED";

    /**
     * Collaborators that own rows linked to a step by (username, vin, maintenance_id); delete
     * cascades into all three.
     */
    private MaintenanceOperationDAO maintenanceOperationDAO;
    private OperationDAO operationDAO;
    private PackageDAO packagesDAO;

    /**
     * The OperationDAO is built here rather than passed in, and it shares the same PackageDAO
     * instance as this class.
     */
    public MaintenanceStepDAO(Context context, MaintenanceOperationDAO maintenanceOperationDAO, PackageDAO packagesDAO) {
        super(context.getApplicationContext());

        this.maintenanceOperationDAO = maintenanceOperationDAO;
        this.packagesDAO = packagesDAO;
        this.operationDAO = new OperationDAO(context.getApplicationContext(), packagesDAO);
    }

    /**
     * Run when the database is first created; it already includes every column added by the
     * upgrade methods below.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Upgrade step adding the due and overdue columns used by insertOV and getInterventionsOV.
     */
    public static void upgradeTableAddColumnDueOverdue(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE);
    }

    /**
     * Upgrade step adding the reference, authorized dealer, performed mileage and source columns
     * written by toContentValues.
     */
    public static void upgradeTableAddColumnPerformedMaintenanceChanges(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_SOURCE);

    }

    /**
     * Replaces all steps for this user and VIN, then saves the per-VIN summary values;
     * lastUpdateDate must be non-null because its getTime() is called.
     */
    public void insert(String username, String vin, Date lastUpdateDate, List<MaintenanceStepBO> list, long lastUpdateMileage, int daysBeforeMaintenance, long distanceBeforeMaintenance, boolean maintenancePassed) {
        openDatabase();
        // one transaction: a read on another thread sees the old steps or the new ones, never half
        database.beginTransaction();
        // Clearing first lets ids restart from 0 without clashing with the primary key, and
        // removes linked operations and packages of the old steps.
        delete(username, vin);

        for (int i = 0 ; i < list.size(); i++) {
            MaintenanceStepBO maintenanceStepBO = list.get(i);
            ContentValues cv = toContentValues(username, vin, maintenanceStepBO);
            // The list index becomes maintenance_id, so steps are numbered 0, 1, 2 in list order,
            // and the same index links the operations saved below; cursorToMaintenanceStepList
            // reads it back to fetch them.
            cv.put(COLUMN_MAINTENANCE_ID, i);
            database.insert(TABLE_NAME, null, cv);

            // Save the maintenance operations.
            maintenanceOperationDAO.insert(username, vin, i, maintenanceStepBO.getOperations());

            // Save an operation for the whole maintenance step if it exists
            if (maintenanceStepBO.getOperationBO() != null) {
                operationDAO.insertForMaintenance(username, vin, maintenanceStepBO.getOperationBO(), i);
            }
        }
        // Preferences are written after the transaction ends, so they are not rolled back with it
        // and are only reached once all rows were inserted.
        database.setTransactionSuccessful();
        database.endTransaction();
        setLastUpdateDate(vin, lastUpdateDate.getTime());
        setLastUpdateMileage(vin, lastUpdateMileage);

        // Each value gets its own edit and synchronous commit(); getters return -1, -1 and false
        // for a VIN never saved here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DAYS_BEFORE_MAINTENANCE + "_" + vin, daysBeforeMaintenance).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + vin, distanceBeforeMaintenance).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_MAINTENANCE_PASSED + "_" + vin, maintenancePassed).commit();


        closeDatabase();
    }

    /**
     * Alternate writer storing interventions instead of steps; it also clears the previous rows,
     * so a later getListStep sees these rows and finds no linked operations for them.
     */
    public void insertOV(String username, String vin, Date lastUpdateDate, List<MaintenanceInfoOV.InterventionOV> list) {
        openDatabase();
        // delete also removes operations and packages of any steps previously stored for this
        // pair.
        delete(username, vin);
        if (list != null)
        {
            for (MaintenanceInfoOV.InterventionOV intervention : list)
            {
                ContentValues cv = toContentValuesOV(username, vin, intervention);
                // maintenance_id comes from the intervention's own id here, so two interventions
                // with the same id for one user and VIN collide on the primary key and insert
                // returns -1 for the second instead of throwing.
                database.insert(TABLE_NAME, null, cv);
            }
        }
        // A null date leaves the previous last-update preference in place, and the mileage and
        // summary preferences are not touched by this method.
        if (lastUpdateDate!= null)setLastUpdateDate(vin, lastUpdateDate.getTime());

        closeDatabase();
    }

    /**
     * Rewrites the row matching user, VIN, theoretical date and theoretical mileage with the
     * step's current values; getTheoricDate() must be non-null since its getTime() builds an
     * argument.
     */
    public void updateMaintenanceStepPerformed(String username,
                                               String vin, MaintenanceStepBO maintenanceStepPerformed) {

        openDatabase();

        ContentValues cv = toContentValues(username, vin, maintenanceStepPerformed);

        // A row stored without a theoretical date holds NULL, which IFNULL turns into 0 so it
        // matches an argument of 0; the IFNULL result has no column affinity, so the bound text is
        // cast to INTEGER, while the mileage column's INTEGER affinity converts its text argument
        // by itself.
        database.updateWithOnConflict(TABLE_NAME,
                cv,
                COLUMN_MAINTENANCE_USERNAME
                        + " = ? AND "
                        + COLUMN_MAINTENANCE_VIN
                        + " = ? AND "
                        + "IFNULL(" + COLUMN_MAINTENANCE_DATE_THEO
                        + ", 0) = CAST(? AS INTEGER) AND " + COLUMN_MAINTENANCE_MILEAGE_THEO + " = ?",
                new String[] { username, vin, String.valueOf(maintenanceStepPerformed.getTheoricDate().getTime()), String.valueOf(maintenanceStepPerformed.getMileageTheo()) },
                SQLiteDatabase.CONFLICT_REPLACE);

        closeDatabase();
    }

    /**
     * Builds the column values shared by insert and updateMaintenanceStepPerformed; maintenance_id
     * is left out, so insert adds it and an update keeps the row's existing id.
     */
    private ContentValues toContentValues(String username, String vin, MaintenanceStepBO maintenanceStep) {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_MAINTENANCE_USERNAME, username);
        cv.put(COLUMN_MAINTENANCE_VIN, vin);
        cv.put(COLUMN_MAINTENANCE_AGE, maintenanceStep.getAge());
        cv.put(COLUMN_MAINTENANCE_CATEGORY, maintenanceStep.getCategory());
        cv.put(COLUMN_AGE_ID, maintenanceStep.getAgeId());
        cv.put(COLUMN_MILEAGE_ID, maintenanceStep.getMileageId());
        // Null dates are left out rather than stored, leaving the column NULL on insert and
        // unchanged on update.
        if (maintenanceStep.getDateComputed() != null) {
            cv.put(COLUMN_MAINTENANCE_DATE_COMPUTED, maintenanceStep.getDateComputed().getTime());
        }
        if (maintenanceStep.getTheoricDate() != null) {
            cv.put(COLUMN_MAINTENANCE_DATE_THEO, maintenanceStep.getTheoricDate().getTime());
        }
        cv.put(COLUMN_MAINTENANCE_MILEAGE_COMPUTED, maintenanceStep.getMileageComputed());
        cv.put(COLUMN_MAINTENANCE_MILEAGE_THEO, maintenanceStep.getMileageTheo());
        cv.put(COLUMN_MAINTENANCE_TYPE, maintenanceStep.getType());

        // The reference is stored only for category 5 with a non-null reference, matching the
        // category 5 check on the read side.
        if (maintenanceStep.getCategory() == 5 && maintenanceStep.getReference() != null) {
            cv.put(COLUMN_REFERENCE, maintenanceStep.getReference());
        }

        // For a step not performed none of these columns are put, so an insert leaves is_performed
        // and authorized_dealer at their default 0 and an update leaves the stored performed data
        // as it was.
        if (maintenanceStep.isPerformed()) {
            cv.put(COLUMN_IS_PERFORMED, 1);
            cv.put(COLUMN_PERFORMED_ID, maintenanceStep.getPerformedId());
            cv.put(COLUMN_COMMENTS, maintenanceStep.getPerformedComment());
            cv.put(COLUMN_MAINTENANCE_COST, maintenanceStep.getPerformedCost());
            cv.put(COLUMN_PERFORMED_MILEAGE, maintenanceStep.getPerformedMileage());
            if (maintenanceStep.getPerformedDateCreated() != null) {
                cv.put(COLUMN_PERFORMED_DATE_CREATED, maintenanceStep.getPerformedDateCreated().getTime());
            }
            if (maintenanceStep.getPerformedDateUpdated() != null) {
                cv.put(COLUMN_PERFORMED_DATE_UPDATED, maintenanceStep.getPerformedDateUpdated().getTime());
            }
            if(maintenanceStep.getSource() != null){
                cv.put(COLUMN_SOURCE, maintenanceStep.getSource());
            }

            // Stored as 1 or 0 because the column is an INTEGER flag; the reader turns any
            // non-zero value back into true.
            cv.put(COLUMN_AUTHORIZED_DEALER, maintenanceStep.isAuthorized_dealer() ? 1 : 0);

        }

        return cv;
    }

    /**
     * Maps an intervention to a row holding only identity, label and due and overdue limits;
     * step-only columns stay NULL.
     */
    private ContentValues toContentValuesOV(String username, String vin, MaintenanceInfoOV.InterventionOV intervention) {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_MAINTENANCE_USERNAME, username);
        cv.put(COLUMN_MAINTENANCE_VIN, vin);
        cv.put(COLUMN_MAINTENANCE_ID, intervention.getId());
        cv.put(COLUMN_MAINTENANCE_TYPE, intervention.getLabel());

        // A missing due or overdue object leaves both of its columns NULL.
        if (intervention.getDue() != null) {
            cv.put(COLUMN_DUE_DATE, intervention.getDue().getDateDue());
            cv.put(COLUMN_DUE_MILEAGE, intervention.getDue().getMileageDue());
        }
        if (intervention.getOverdue() != null) {
            cv.put(COLUMN_OVERDUE_DATE, intervention.getOverdue().getDateDue());
            cv.put(COLUMN_OVERDUE_MILEAGE, intervention.getOverdue().getMileageDue());
        }

        return cv;
    }

    /**
     * Deletes steps for one user and VIN and cascades to maintenance operations, operations of
     * type 1 and step packages for the same pair; the return value counts only rows removed from
     * this table.
     */
    public int delete(String username, String vin) {
        // Checked before touching the database because a null value cannot be bound into the
        // selection arguments.
        if ((username == null) || (vin == null)) {
            throw new IllegalArgumentException("Erreur email and vin are null");
        }
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_MAINTENANCE_USERNAME + " = ? AND " + COLUMN_MAINTENANCE_VIN + " = ? ", new String[] { username, vin });
        maintenanceOperationDAO.delete(username, vin);
        operationDAO.deleteForType(username, vin, 1);
        packagesDAO.deleteForMaintenanceStep(username, vin);

        closeDatabase();
        return nbDeleted;
    }

    /**
     * Same cascade as the per-VIN delete, but across every VIN of the user, and without the null
     * check.
     */
    public int delete(String username) {
        openDatabase();
        int nbDeleted = database.delete(TABLE_NAME, COLUMN_MAINTENANCE_USERNAME + " = ? ", new String[] { username });
        maintenanceOperationDAO.delete(username);
        operationDAO.deleteForType(username, 1);
        packagesDAO.deleteForMaintenanceStep(username);

        closeDatabase();
        return nbDeleted;
    }

    /**
     * Opens the database and hands the cursor to cursorToMaintenanceStepList, which closes both
     * the cursor and the database.
     */
    public List<MaintenanceStepBO> getListStep(final String username, final String vin) {

        openDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME
                + " = ? "
                + " AND " + TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? ",
                new String[] { username, vin });
        return cursorToMaintenanceStepList(cursor, username, vin);
    }

    /**
     * Reads the same rows as getListStep but maps them as interventions; it closes the database
     * through cursorToInterventionOVList.
     */
    public List<MaintenanceInfoOV.InterventionOV> getInterventionsOV(final String username, final String vin) {

        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME
                        + " WHERE " + TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME
                        + " = ? "
                        + " AND " + TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? ",
                new String[] { username, vin });
        return cursorToInterventionOVList(cursor, username, vin);
    }


    /**
     * Turns each row into a step and attaches the operations and step-level operation stored under
     * that row's maintenance_id; an empty or null cursor yields an empty list.
     */
    private List<MaintenanceStepBO> cursorToMaintenanceStepList(Cursor cursor, String username, String vin) {
        List<MaintenanceStepBO> maintenanceList = new ArrayList<>();
        MaintenanceStepBO maintenanceStep;

        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                int maintenanceId = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID));
                maintenanceStep = cursorToMaintenanceStepBOData(cursor);
                List<MaintenanceOperationBO> maintenanceOperationList = new ArrayList<MaintenanceOperationBO>();
                // Copied into a new ArrayList so the step gets its own list, whatever list the DAO
                // returns.
                maintenanceOperationList.addAll(maintenanceOperationDAO.getByUserAndVIN(username, vin, maintenanceId));
                maintenanceStep.setOperations(maintenanceOperationList);
                maintenanceStep.setOperationBO(operationDAO.getOperationForMaintenance(username, vin, maintenanceId));
                maintenanceList.add(maintenanceStep);
            }
        }

        // Closing here, not in the caller, means the database stays open while the linked DAOs are
        // queried inside the loop.
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();

        return maintenanceList;
    }
    /**
     * Maps each row to an intervention without any linked lookups, then closes the cursor and the
     * database; an empty or null cursor yields an empty list.
     */
    private List<MaintenanceInfoOV.InterventionOV> cursorToInterventionOVList(Cursor cursor, String username, String vin)
    {
        List<MaintenanceInfoOV.InterventionOV> interventionList = new ArrayList<>();
        MaintenanceInfoOV.InterventionOV intervention;

        if ((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                intervention = cursorToInterventionOVData(cursor);
                interventionList.add(intervention);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();

        return interventionList;
    }

    /**
     * Builds one step from the current cursor row without moving the cursor; linked operations are
     * attached by the caller.
     */
    private MaintenanceStepBO cursorToMaintenanceStepBOData(final Cursor cursor) {
        MaintenanceStepBO maintenanceStep = new MaintenanceStepBO();
        long dateComputed = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_COMPUTED));
        long dateTheo = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_THEO));

        maintenanceStep.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID)));
        maintenanceStep.setAge(cursor.getFloat(cursor.getColumnIndex(COLUMN_MAINTENANCE_AGE)));
        maintenanceStep.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_CATEGORY)));
        maintenanceStep.setAgeId(cursor.getInt(cursor.getColumnIndex(COLUMN_AGE_ID)));
        maintenanceStep.setMileageId(cursor.getInt(cursor.getColumnIndex(COLUMN_MILEAGE_ID)));
        // Both dates are always set, never null, even when the stored column was NULL, unlike the
        // null checks done when writing.
        maintenanceStep.setDateComputed(new Date(dateComputed));
        maintenanceStep.setTheoricDate(new Date(dateTheo));
        maintenanceStep.setMileageComputed(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_COMPUTED)));
        maintenanceStep.setMileageTheo(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_THEO)));
        maintenanceStep.setType(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));
        int isMaintenancePerformed = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED));
        // Only a stored 1 counts as performed; performed fields are read only then, and otherwise
        // keep the step object's own initial values.
        if (isMaintenancePerformed == 1) {
            maintenanceStep.setPerformed(true);
            maintenanceStep.setPerformedId(cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID)));
            maintenanceStep.setPerformedDateCreated(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_CREATED))));
            maintenanceStep.setPerformedDateUpdated(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED))));
            maintenanceStep.setAuthorized_dealer(cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHORIZED_DEALER)) != 0 ? true : false);
            maintenanceStep.setPerformedMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE)));
            maintenanceStep.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        }
        else {
            maintenanceStep.setPerformed(false);
        }
        // Cost and comment are read for every row, performed or not, though toContentValues only
        // writes them for performed steps.
        maintenanceStep.setPerformedCost(cursor.getFloat(cursor.getColumnIndex(COLUMN_MAINTENANCE_COST)));
        maintenanceStep.setPerformedComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS)));

        // Reference is read only for category 5, the same condition under which toContentValues
        // writes it.
        if (maintenanceStep.getCategory() == 5) {
            maintenanceStep.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
        }

        return maintenanceStep;
    }

    /**
     * Rebuilds an intervention from the current row, the reverse of toContentValuesOV.
     */
    private MaintenanceInfoOV.InterventionOV cursorToInterventionOVData(final Cursor cursor)
    {
        MaintenanceInfoOV.InterventionOV intervention = new MaintenanceInfoOV.InterventionOV();
        intervention.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID)));
        intervention.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));

        // Due and overdue objects are always created, so a reader never gets null for them even
        // when their columns were left NULL at insert.
        MaintenanceInfoOV.Due due = new MaintenanceInfoOV.Due();
        due.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_DUE_DATE)));
        due.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_DUE_MILEAGE)));
        intervention.setDue(due);

        MaintenanceInfoOV.Due overdue = new MaintenanceInfoOV.Due();
        overdue.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_OVERDUE_DATE)));
        overdue.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_OVERDUE_MILEAGE)));
        intervention.setOverdue(overdue);
        return intervention;
    }

    /**
     * Private because only insert and insertOV record a refresh, as epoch milliseconds.
     */
    private void setLastUpdateDate(String vin, long date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_UPDATE_DATE + "_" + vin, date).commit();
    }

    /**
     * Returns null when nothing was stored, since the default 0 fails the check below; a stored
     * time at or before the epoch also gives null.
     */
    public Date getLastUpdateDate(String vin) {
        Date date = null;
        long dateMillisec = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_UPDATE_DATE + "_" + vin, 0);
        if (dateMillisec > 0) {
            date = new Date(dateMillisec);
        }
        return date;
    }

    private void setLastUpdateMileage(String vin, long dateMileage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, dateMileage).commit();
    }

    /**
     * Returns -1 when insert has never run for this VIN.
     */
    public long getLastUpdateMileage(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, -1L);
    }

    /**
     * Like the other summary getters, -1 means insert has never stored a value for this VIN.
     */
    public long getDistanceBeforeMaintenance(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + vin, -1L);
    }

    public int getDaysBeforeMaintenance(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_DAYS_BEFORE_MAINTENANCE + "_" + vin, -1);
    }

    /**
     * False both when insert stored false and when nothing was stored for this VIN.
     */
    public boolean isMaintenancePassed(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_MAINTENANCE_PASSED + "_" + vin, false);
    }
}
