/*
 * Keeps a vehicle's maintenance schedule in a SQLite table keyed by (maintenance_id, email, vin),
 * plus per-VIN summary values in the default shared preferences. Two row shapes share the table.
 * MaintenanceStepBO rows are written by insert and read by getListStep; overseas InterventionOV
 * rows are written by insertOV and read by getInterventionsOV, and they fill the due and overdue
 * columns instead. Both list writers first call delete(username, vin), which also clears the
 * linked rows held by the maintenance operation, operation and package DAOs, so each call replaces
 * the whole set for that user and VIN. The instance methods that touch the table open the database
 * and close it before returning; on the read paths the closing happens inside the
 * cursor-conversion helpers.
 */
package com.peldeto.bouser.mym.dao;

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
 * Insert, check and get updated maintenance steps.
 */
@Deprecated
public class MaintenanceStepDAO extends AbstractDAO {

    public static final String TABLE_NAME = "MaintenanceStepBO";

    /**
     * Holds the list index assigned in insert (0, 1, 2 ...) or the intervention id in insertOV.
     * Together with email and vin it forms the primary key, and it links a step to its operations
     * and operation detail.
     */
    private static final String COLUMN_MAINTENANCE_ID = "maintenance_id";
    private static final String COLUMN_MAINTENANCE_USERNAME = "email";
    private static final String COLUMN_MAINTENANCE_VIN ="vin";
    private static final String COLUMN_MAINTENANCE_AGE = "age";
    private static final String COLUMN_MAINTENANCE_CATEGORY = "category";
    private static final String COLUMN_AGE_ID = "age_id";
    private static final String COLUMN_MILEAGE_ID = "mileage_id";
    /**
     * The computed and theo pairs hold mileages here and, in the date columns, epoch milliseconds
     * written by toContentValues.
     */
    private static final String COLUMN_MAINTENANCE_MILEAGE_COMPUTED = "mileage_computed";
    private static final String COLUMN_MAINTENANCE_MILEAGE_THEO = "mileage_theo";
    private static final String COLUMN_MAINTENANCE_DATE_COMPUTED = "date_computed";
    private static final String COLUMN_MAINTENANCE_DATE_THEO = "date_theo";
    private static final String COLUMN_MAINTENANCE_TYPE = "type";
    /**
     * Holds 1 for a performed step and the default 0 otherwise. The performed_* columns, cost,
     * comments, reference, authorized_dealer and source are written only for performed steps.
     */
    private static final String COLUMN_IS_PERFORMED = "is_performed";
    private static final String COLUMN_PERFORMED_ID = "performed_id";
    private static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage";
    private static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";
    private static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";
    private static final String COLUMN_MAINTENANCE_COST = "cost";
    private static final String COLUMN_COMMENTS = "comments";
    public static final String COLUMN_REFERENCE = "reference";
    private static final String COLUMN_AUTHORIZED_DEALER = "authorized_dealer";
    private static final String COLUMN_SOURCE = "source";
    /**
     * The due and overdue columns are filled only by insertOV; their dates are stored as TEXT
     * exactly as the intervention supplies them.
     */
    private static final String COLUMN_DUE_DATE = "due_date";
    private static final String COLUMN_DUE_MILEAGE = "due_mileage";
    private static final String COLUMN_OVERDUE_DATE = "overdue_date";
    private static final String COLUMN_OVERDUE_MILEAGE = "overdue_mileage";

    /**
     * The key is (maintenance_id, email, vin), so ids need only be unique per user and vehicle.
     * reference is declared TEXT here, as the upgrade path also adds it.
     */
    private static final String SQL_CREATE_TABLE =
                    "CREATE TABLE "+ TABLE_NAME + "("
                    + COLUMN_MAINTENANCE_ID + " INTEGER, "
                    + COLUMN_MAINTENANCE_USERNAME + " TEXT NOT NULL, "
                    + COLUMN_MAINTENANCE_VIN + " TEXT NOT NULL, "
                    + COLUMN_MAINTENANCE_AGE + " FLOAT, "
                    + COLUMN_MAINTENANCE_CATEGORY+ " INTEGER, "
                    + COLUMN_MAINTENANCE_MILEAGE_COMPUTED + " INTEGER, "
                    + COLUMN_MAINTENANCE_MILEAGE_THEO + " INTEGER, "
                    + COLUMN_MAINTENANCE_DATE_COMPUTED + " INTEGER,"
                    + COLUMN_MAINTENANCE_DATE_THEO + " INTEGER,"
                    + COLUMN_MAINTENANCE_TYPE + " TEXT ,"
                    + COLUMN_IS_PERFORMED + " INTEGER DEFAULT 0,"
                    + COLUMN_PERFORMED_ID + " INTEGER,"
                    + COLUMN_PERFORMED_DATE_CREATED + " INTEGER,"
                    + COLUMN_PERFORMED_DATE_UPDATED + " INTEGER,"
                    + COLUMN_MAINTENANCE_COST + " INTEGER,"
                    + COLUMN_COMMENTS + " TEXT,"
                    + COLUMN_AGE_ID + " INTEGER,"
                    + COLUMN_MILEAGE_ID + " INTEGER,"
                    + COLUMN_DUE_DATE + " TEXT,"
                    + COLUMN_DUE_MILEAGE + " INTEGER,"
                    + COLUMN_OVERDUE_DATE + " TEXT,"
                    + COLUMN_OVERDUE_MILEAGE + " INTEGER,"
                    + COLUMN_REFERENCE + " TEXT,"
                    + COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0,"
                    + COLUMN_PERFORMED_MILEAGE + " INTEGER,"
                    + COLUMN_SOURCE + " TEXT,"
                    + "PRIMARY KEY ("
                    + COLUMN_MAINTENANCE_ID + ", "
                    + COLUMN_MAINTENANCE_USERNAME + ", "
                    + COLUMN_MAINTENANCE_VIN
                    + ")"
                    + ");";

    /**
     * Added columns authorized_dealer and source.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER = "ALTER TABLE "+ TABLE_NAME
            + " ADD COLUMN " + COLUMN_AUTHORIZED_DEALER + " INTEGER DEFAULT 0";
    /**
     * Runs together with the authorized_dealer statement in
     * upgradeTableAddColumnPerformedMaintenanceChanges.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_SOURCE = "ALTER TABLE "+ TABLE_NAME
            + " ADD COLUMN " + COLUMN_SOURCE + " TEXT";
    /**
     * Added column performed_mileage
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE = "ALTER TABLE "+ TABLE_NAME
            + " ADD COLUMN " + COLUMN_PERFORMED_MILEAGE + " INTEGER";

    /**
     * Added column reference
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE = "ALTER TABLE "+ TABLE_NAME
            + " ADD COLUMN " + COLUMN_REFERENCE + " TEXT";

    /**
     * These four statements are run in this order by upgradeTableAddColumnDueOverdue.
     */
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE = "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE = "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + COLUMN_DUE_MILEAGE + " INTEGER";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE = "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_DATE + " TEXT";
    private static final String SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE = "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + COLUMN_OVERDUE_MILEAGE + " INTEGER";

    /**
     * Each key is suffixed with "_" and the VIN, so these values are kept per vehicle and are
     * shared by every user of that VIN.
     */
    private static final String PREF_LAST_UPDATE_DATE = "PREF_MaintenanceStepDAO_LAST_UPDATE_DATE";
    private static final String PREF_LAST_UPDATE_MILEAGE = "PREF_MaintenanceStepDAO_LAST_UPDATE_MILEAGE";
    private static final String PREF_DISTANCE_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DISTANCE_BEFORE_MAINTENANCE";
    private static final String PREF_DAYS_BEFORE_MAINTENANCE = "PREF_MaintenanceStepDAO_DAYS_BEFORE_MAINTENANCE";
    private static final String PREF_MAINTENANCE_PASSED = "PREF_MaintenanceStepDAO_MAINTENANCE_PASSED";

    /**
     * Stores and reads the operations listed under each step, linked by the step's maintenance id.
     */
    private MaintenanceOperationDAO maintenanceOperationDAO;

    private PackageDAO packagesDAO;

    /**
     * Created in the constructor rather than passed in; it stores the single operation detail of a
     * step, and delete clears its rows with type 1.
     */
    private OperationDAO operationDAO;


    public MaintenanceStepDAO(Context context, MaintenanceOperationDAO maintenanceOperationDAO,
                              PackageDAO packagesDAO) {
        // Only the application context is kept, so the DAO does not hold on to an Activity.
        super(context.getApplicationContext());
        this.maintenanceOperationDAO = maintenanceOperationDAO;
        this.packagesDAO = packagesDAO;
        // The new OperationDAO receives the same packagesDAO that this DAO keeps.
        this.operationDAO = new OperationDAO(context.getApplicationContext(), packagesDAO);
    }

    /**
     * Create maintenance step table
     * @param db
     */
    public static void createTable(SQLiteDatabase db){
        // The create statement already holds every column the upgrade methods add, so those
        // methods apply only to tables created earlier. SQLite rejects ADD COLUMN for a column
        // that already exists.
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Adds the four columns used by overseas intervention rows. It must run once, and only on a
     * table that lacks them.
     */
    public static void upgradeTableAddColumnDueOverdue(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_DUE_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_DATE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_OVERDUE_MILEAGE);
    }

    /**
     * Adds reference, authorized_dealer, performed_mileage and source. authorized_dealer gets
     * DEFAULT 0, so existing rows read back as not done at an authorized dealer.
     */
    public static void upgradeTableAddColumnPerformedMaintenanceChanges(SQLiteDatabase db) {
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_REFERENCE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_AUTHORIZED_DEALER);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_PERFORMED_MILEAGE);
        db.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_SOURCE);
    }

    /**
     * Insert a list of maintenance steps for their belonging user & vehicle
     * @param username email of the belonging user
     * @param vin vehicle VIN number
     * @param maintenanceInfoRetrievalDate maintenance steps & operations retrieval date
     * @param maintenances list of updated maintenance steps to be inserted in the app database
     * @param mileage
     * @param daysBeforeMaintenance
     * @param distanceBeforeMaintenance
     * @param maintenancePassed
     */
    public void insert(String username, String vin, Date maintenanceInfoRetrievalDate, List<MaintenanceStepBO> maintenances,
                       long mileage, int daysBeforeMaintenance, long distanceBeforeMaintenance, boolean maintenancePassed){

        // maintenanceInfoRetrievalDate must not be null, since getTime is called on it below;
        // insertOV checks for null instead.
        openDatabase();

        // delete existing values
        delete(username, vin);

        // inserting data
        for(int i = 0; i < maintenances.size(); i++){
            MaintenanceStepBO maintenanceStepBO = maintenances.get(i);

            // insert current maintenance step
            ContentValues values = toContentValues(username, vin, maintenanceStepBO);
            // The list index becomes maintenance_id, so ids run from 0 to n-1 in list order. The
            // same index is passed to the operation DAOs below, and cursorToMaintenanceStepList
            // later uses it to find each step's operations. Example: the third step gets id 2, and
            // its operations are stored under id 2.
            values.put(MaintenanceStepDAO.COLUMN_MAINTENANCE_ID, i);
            // The earlier delete cleared this user and VIN, so the ids starting at 0 do not
            // collide with old rows.
            database.insert(MaintenanceStepDAO.TABLE_NAME, null, values);

            // insert associated maintenance operations
            maintenanceOperationDAO.insert(username, vin, i, maintenanceStepBO.getOperations());

            // insert associated maintenance operation details (if exist)
            if (maintenanceStepBO.getOperationBO() != null) {
                // A step without an operation detail stores nothing in the operation DAO.
                operationDAO.insertForMaintenance(username, vin, maintenanceStepBO.getOperationBO(), i);
            }
        }

        // store informations about maintenance steps
        // (inside Shared Preferences)
        setLastUpdateDate(vin, maintenanceInfoRetrievalDate.getTime());
        // The summary values below are keyed by VIN only and overwrite what an earlier insert
        // stored for the same vehicle. Each commit writes synchronously.
        setLastUpdateMileage(vin, mileage);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(PREF_DAYS_BEFORE_MAINTENANCE + "_" + vin, daysBeforeMaintenance).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + vin, distanceBeforeMaintenance).commit();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(PREF_MAINTENANCE_PASSED + "_" + vin, maintenancePassed)
                .commit();

        closeDatabase();
    }

    /**
     * Insert a list of Europe or Overseas maintenance interventions
     *
     * In case of Overseas not to be shown / not yet implemented => to be refactored.
     *
     * @param username
     * @param vin
     * @param maintenanceInfoRetrievalDate
     * @param interventions
     */
    public void insertOV(String username, String vin, Date maintenanceInfoRetrievalDate, List<MaintenanceInfoOV.InterventionOV> interventions){

        openDatabase();

        // Clears the same rows, linked operations and packages as insert, so a user and VIN never
        // keep rows of both shapes at once.
        delete(username, vin);

        // A null list leaves the table empty for this user and VIN, but the retrieval date is
        // still recorded.
        if (interventions != null) {
            for (MaintenanceInfoOV.InterventionOV intervention : interventions) {

                ContentValues values = toContentValuesOV(username, vin, intervention);
                // maintenance_id comes from the intervention id here. If two interventions share
                // an id they clash on the primary key, SQLiteDatabase.insert returns -1, and the
                // second row is not stored.
                database.insert(MaintenanceStepDAO.TABLE_NAME, null, values);
            }
        }
        // Only the date preference is set here; mileage, days, distance and the passed flag keep
        // their previous values for this VIN.
        if (maintenanceInfoRetrievalDate != null) {
            setLastUpdateDate(vin, maintenanceInfoRetrievalDate.getTime());
        }

        closeDatabase();
    }

    /**
     * Update a specific maintenance step with performed data,
     * @param username
     * @param vin
     * @param maintenanceStep
     */
    public void updateMaintenanceStepPerformed(String username, String vin, MaintenanceStepBO maintenanceStep) {
        // getTheoricDate must not be null, because its getTime value is part of the match below.
        openDatabase();
        ContentValues values = toContentValues(username, vin, maintenanceStep);

        // Rows are matched by user, VIN, theoretic date and theoretic mileage, not by
        // maintenance_id. IFNULL turns a missing stored date into 0, so a step whose theoretic
        // date is epoch 0 matches a row stored without one. Example: a step with theo date 1000000
        // ms and theo mileage 30000 updates only the row holding those two values. maintenance_id
        // is absent from the values, so the matched row keeps its id and its links to operations;
        // any column left out, such as the performed ones for a non-performed step, keeps its
        // stored contents.
        database.updateWithOnConflict(TABLE_NAME,
                values,
                COLUMN_MAINTENANCE_USERNAME + " = ?"
                        + " AND " + COLUMN_MAINTENANCE_VIN + " = ?"
                        + " AND IFNULL(" + COLUMN_MAINTENANCE_DATE_THEO + ", 0) = CAST(? AS INTEGER)"
                        + " AND " + COLUMN_MAINTENANCE_MILEAGE_THEO + " = ?",
                new String[] {username, vin, String.valueOf(maintenanceStep.getTheoricDate().getTime()),
                              String.valueOf(maintenanceStep.getMileageTheo())},
                SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }

    /**
     * Converts a maintenance step to Content Values for the database
     * @param username
     * @param vin
     * @param maintenanceStep
     * @return
     */
    private ContentValues toContentValues(String username, String vin,
                                          MaintenanceStepBO maintenanceStep){

        // maintenance_id is never set here; insert adds it afterwards, and
        // updateMaintenanceStepPerformed leaves it unchanged.
        ContentValues values = new ContentValues();

        values.put(COLUMN_MAINTENANCE_USERNAME, username);
        values.put(COLUMN_MAINTENANCE_VIN, vin);
        values.put(COLUMN_MAINTENANCE_AGE, maintenanceStep.getAge());
        values.put(COLUMN_MAINTENANCE_CATEGORY, maintenanceStep.getCategory());
        values.put(COLUMN_AGE_ID, maintenanceStep.getAgeId());
        values.put(COLUMN_MILEAGE_ID, maintenanceStep.getMileageId());

        // A null date is left out, so the column stays null on insert or keeps its value on
        // update. Dates are stored as epoch milliseconds.
        if (maintenanceStep.getDateComputed() != null) {
            values.put(COLUMN_MAINTENANCE_DATE_COMPUTED, maintenanceStep.getDateComputed().getTime());
        }
        if (maintenanceStep.getTheoricDate() != null) {
            values.put(COLUMN_MAINTENANCE_DATE_THEO, maintenanceStep.getTheoricDate().getTime());
        }

        values.put(COLUMN_MAINTENANCE_MILEAGE_COMPUTED, maintenanceStep.getMileageComputed());
        values.put(COLUMN_MAINTENANCE_MILEAGE_THEO, maintenanceStep.getMileageTheo());
        values.put(COLUMN_MAINTENANCE_TYPE, maintenanceStep.getType());

        // If maintenance is performed
        if(maintenanceStep.isPerformed()) {
            values.put(COLUMN_IS_PERFORMED, 1);
            values.put(COLUMN_PERFORMED_ID, maintenanceStep.getPerformedId());
            values.put(COLUMN_COMMENTS, maintenanceStep.getPerformedComment());
            values.put(COLUMN_MAINTENANCE_COST, maintenanceStep.getPerformedCost());
            values.put(COLUMN_PERFORMED_MILEAGE, maintenanceStep.getPerformedMileage());
            if (maintenanceStep.getPerformedDateCreated() != null) {
                values.put(COLUMN_PERFORMED_DATE_CREATED, maintenanceStep.getPerformedDateCreated().getTime());
            }
            if (maintenanceStep.getPerformedDateUpdated() != null) {
                values.put(COLUMN_PERFORMED_DATE_UPDATED, maintenanceStep.getPerformedDateUpdated().getTime());
            }
            if (maintenanceStep.getSource() != null) {
                values.put(COLUMN_SOURCE, maintenanceStep.getSource());
            }
            // reference is kept only for category 5; cursorToMaintenanceStepBOData reads it back
            // under the same condition.
            if (maintenanceStep.getCategory() == 5) {
                if (maintenanceStep.getReference() != null) {
                    values.put(COLUMN_REFERENCE, maintenanceStep.getReference());
                }
            }
            // Stored as 1 or 0. The read side treats any non-zero value as true.
            values.put(COLUMN_AUTHORIZED_DEALER, maintenanceStep.isAuthorized_dealer() ? 1 : 0);
        }
        return values;
    }

    /**
     * Convert an Overseas intervention to MaintenanceStepBO
     * App code is using MaintenanceStepBO for display
     * - need to be refactored ASAP, the code shouldnt have to care about the country type.
     * - MaintenanceInfo should be stored instead of MaintenanceStepBO as it contains a country type.
     * @param username
     * @param vin
     * @param intervention
     * @return
     */
    private ContentValues toContentValuesOV(String username, String vin,
                                            MaintenanceInfoOV.InterventionOV intervention) {

        // Only identity, label, due and overdue columns are set. The age, mileage and date columns
        // stay null, and is_performed takes its default 0.
        ContentValues values = new ContentValues();
        values.put(COLUMN_MAINTENANCE_USERNAME, username);
        values.put(COLUMN_MAINTENANCE_VIN, vin);
        values.put(COLUMN_MAINTENANCE_ID, intervention.getId());

        // The label goes into the type column, and cursorToInterventionOVData reads it back from
        // there as the label.
        values.put(COLUMN_MAINTENANCE_TYPE, intervention.getLabel());
        // A missing due or overdue block leaves both of its columns null.
        if (intervention.getDue() != null) {
            values.put(COLUMN_DUE_DATE, intervention.getDue().getDateDue());
            values.put(COLUMN_DUE_MILEAGE, intervention.getDue().getMileageDue());
        }
        if (intervention.getOverdue() != null) {
            values.put(COLUMN_OVERDUE_DATE, intervention.getOverdue().getDateDue());
            values.put(COLUMN_OVERDUE_MILEAGE, intervention.getOverdue().getMileageDue());
        }

        return values;
    }

    /**
     * Delete the maintenance information of the current user & VIN from the app database
     * Deprecated
     * @param username
     * @param vin
     * @return
     */
    public int delete(String username, String vin) {

        // A null user or VIN is rejected before the database is opened.
        if ((username == null) || (vin == null)) {
            throw new IllegalArgumentException("Erreur email and vin are null");
        }

        openDatabase();

        // The returned count covers only this table; rows removed by the three linked DAOs below
        // are not counted.
        int deleteCount =  database.delete(MaintenanceStepDAO.TABLE_NAME, MaintenanceStepDAO.COLUMN_MAINTENANCE_USERNAME
                + " = ?" + " AND " + COLUMN_MAINTENANCE_VIN + " = ? ", new String[]{username, vin});

        // Linked rows are cleared for the same user and VIN: the step operations, the operation
        // details of type 1, and the maintenance-step packages.
        maintenanceOperationDAO.delete(username, vin);
        operationDAO.deleteForType(username, vin, 1);
        packagesDAO.deleteForMaintenanceStep(username, vin);

        closeDatabase();

        return deleteCount;
    }

    /**
     * Removes the steps of every vehicle for this user, with the same three linked deletions. The
     * per-VIN preference values are kept.
     */
    public int delete(String username) {

        openDatabase();

        int deleteCount =  database.delete(MaintenanceStepDAO.TABLE_NAME,
                MaintenanceStepDAO.COLUMN_MAINTENANCE_USERNAME
                        + " = ? ", new String[]{username});

        maintenanceOperationDAO.delete(username);
        operationDAO.deleteForType(username, 1);
        packagesDAO.deleteForMaintenanceStep(username);

        closeDatabase();
        return deleteCount;
    }

    /**
     * Get all maintenance step associated to the current vin & user
     * @param username
     * @param vin
     * @return
     */
    public List<MaintenanceStepBO> getListStep(String username, String vin) {
        // The database opened here is closed by cursorToMaintenanceStepList once the rows have
        // been read.
        openDatabase();
        // The query has no ORDER BY, so rows come back in the order SQLite chooses, not
        // necessarily by maintenance_id.
        String selectStar = "SELECT * FROM " + MaintenanceStepDAO.TABLE_NAME
                + " WHERE "  + MaintenanceStepDAO.TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME+ " = ? "
                + " AND "  + MaintenanceStepDAO.TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? "
                ;

        // Both row shapes share the table, so for a VIN last stored through insertOV this builds
        // steps from intervention rows.
        Cursor cursor = database.rawQuery(selectStar, new String[] {username, vin});

        return cursorToMaintenanceStepList(cursor, username, vin);

    }

    /**
     * Reads the same rows as getListStep but maps them to interventions; the database is closed in
     * cursorToInterventionOVList.
     */
    public List<MaintenanceInfoOV.InterventionOV> getInterventionsOV(String username, String vin) {
        openDatabase();
        String selectStar = "SELECT * FROM " + MaintenanceStepDAO.TABLE_NAME
                + " WHERE "  + MaintenanceStepDAO.TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME+ " = ? "
                + " AND "  + MaintenanceStepDAO.TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? "
                ;

        Cursor cursor = database.rawQuery(selectStar, new String[] {username, vin});

        return cursorToInterventionOVList(cursor, username, vin);
    }

    /**
     * Converts database cursor into a maintenance step list
     * + Packages if available.
     * @param cursor
     * @param username
     * @param vin
     * @return
     */
    private List<MaintenanceStepBO> cursorToMaintenanceStepList(Cursor cursor, String username, String vin) {

        List<MaintenanceStepBO> maintenances = new ArrayList<MaintenanceStepBO>();

        // A null or empty cursor yields an empty list rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The row's maintenance_id keys two more lookups, one for its operations and one
                // for its operation detail, so each step costs two further DAO calls.
                int maintenanceId = cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_ID));
                MaintenanceStepBO maintenanceStep = cursorToMaintenanceStepBOData(cursor);

                List<MaintenanceOperationBO> maintenanceOperations = new ArrayList<>();
                // The returned operations are copied into a new ArrayList before being attached to
                // the step.
                maintenanceOperations.addAll(maintenanceOperationDAO.getByUserAndVIN(username, vin, maintenanceId));
                maintenanceStep.setOperations(maintenanceOperations);

                maintenanceStep.setOperationBO(operationDAO.getOperationForMaintenance(username, vin, maintenanceId));

                maintenances.add(maintenanceStep);
            }
        }

        // The cursor is closed before closeDatabase releases the database opened in getListStep.
        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return  maintenances;
    }

    private List<MaintenanceInfoOV.InterventionOV> cursorToInterventionOVList(Cursor cursor, String username, String vin) {

        List<MaintenanceInfoOV.InterventionOV> interventionOVS = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                interventionOVS.add(cursorToInterventionOVData(cursor));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // Releases the database opened in getInterventionsOV, after the cursor has been closed.
        closeDatabase();

        return  interventionOVS;
    }


    /**
     * Convert cursor to MaintenanceStepBO
     * - if needed depending on performed or not push performed data inside
     * performed maintenance step.
     * @param cursor
     * @return
     */
    private MaintenanceStepBO cursorToMaintenanceStepBOData(Cursor cursor) {

        MaintenanceStepBO maintenanceStepBO = new MaintenanceStepBO();

        // Both dates are read through getLong and wrapped in Date objects, even for columns that
        // toContentValues left null.
        long dateComputed = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_COMPUTED));
        long dateTheo = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_THEO));

        maintenanceStepBO.setId(cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_ID)));
        maintenanceStepBO.setAge(cursor.getFloat(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_AGE)));
        maintenanceStepBO.setCategory(cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_CATEGORY)));
        maintenanceStepBO.setAgeId(cursor.getInt(cursor.getColumnIndex(COLUMN_AGE_ID)));
        maintenanceStepBO.setMileageId(cursor.getInt(cursor.getColumnIndex(COLUMN_MILEAGE_ID)));
        maintenanceStepBO.setDateComputed(new Date(dateComputed));
        maintenanceStepBO.setTheoricDate(new Date(dateTheo));
        maintenanceStepBO.setMileageComputed(cursor.getLong(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_MILEAGE_COMPUTED)));
        maintenanceStepBO.setMileageTheo(cursor.getLong(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_MILEAGE_THEO)));
        maintenanceStepBO.setType(cursor.getString(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_TYPE)));

        // If the maintenance is performed
        if (cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_IS_PERFORMED)) == 1) {
            maintenanceStepBO.setPerformed(true);
            maintenanceStepBO.setPerformedId(cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_PERFORMED_ID)));
            // The stored value is read as a long millisecond time before becoming a Date.
            maintenanceStepBO.setPerformedDateCreated(new Date(cursor.getLong(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_PERFORMED_DATE_CREATED))));
            maintenanceStepBO.setPerformedDateUpdated(new Date(cursor.getLong(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_PERFORMED_DATE_UPDATED))));
            // Any non-zero stored value reads as an authorized dealer.
            maintenanceStepBO.setAuthorized_dealer(cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHORIZED_DEALER)) == 0 ? false : true);
            maintenanceStepBO.setPerformedMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE)));
            maintenanceStepBO.setSource(cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)));
        } else {
            maintenanceStepBO.setPerformed(false);
        }
        // Cost and comment are read for every row, although toContentValues stores them only for
        // performed steps.
        maintenanceStepBO.setPerformedCost(cursor.getFloat(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_COST)));
        maintenanceStepBO.setPerformedComment(cursor.getString(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_COMMENTS)));

        // reference is read only for category 5, matching the write side.
        if (maintenanceStepBO.getCategory() == 5) {
            maintenanceStepBO.setReference(cursor.getString(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_REFERENCE)));
        }

        return maintenanceStepBO;
    }

    private MaintenanceInfoOV.InterventionOV cursorToInterventionOVData(Cursor cursor) {

        MaintenanceInfoOV.InterventionOV interventionOV = new MaintenanceInfoOV.InterventionOV();

        interventionOV.setId(cursor.getInt(cursor.getColumnIndex(MaintenanceStepDAO.COLUMN_MAINTENANCE_ID)));
        interventionOV.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));
        // The due and overdue objects are always created, even when insertOV stored nothing for
        // them, so the returned intervention never has a null due or overdue.
        MaintenanceInfoOV.Due due = new MaintenanceInfoOV.Due();
        due.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_DUE_DATE)));
        due.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_DUE_MILEAGE)));
        interventionOV.setDue(due);

        MaintenanceInfoOV.Due overdue = new MaintenanceInfoOV.Due();
        overdue.setDateDue(cursor.getString(cursor.getColumnIndex(COLUMN_OVERDUE_DATE)));
        overdue.setMileageDue(cursor.getInt(cursor.getColumnIndex(COLUMN_OVERDUE_MILEAGE)));
        interventionOV.setOverdue(overdue);

        return interventionOV;
    }

    /**
     * Update last update date when the maintenance infos were retrieved
     * @param vin
     * @param time
     */
    private void setLastUpdateDate(String vin, long time) {
        // Written with commit, so the value is saved before insert or insertOV continue.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(PREF_LAST_UPDATE_DATE + "_" + vin, time).commit();
    }

    /**
     * Get last update date of maintenance step list
     * @param vin
     * @return
     */
    public Date getLastUpdateDate(String vin) {
        long time = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_LAST_UPDATE_DATE + "_" + vin, 0);
        // A missing key defaults to 0, and 0 or less maps to null, meaning no retrieval date has
        // been stored for this VIN.
        if (time > 0) {
            return new Date(time);
        } else {
            return null;
        }
    }

    private void setLastUpdateMileage(String vin, long mileage) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, mileage).commit();
    }

    /**
     * Returns -1 when insert has never stored a mileage for this VIN; insertOV does not set this
     * value.
     */
    public long getLastUpdateMileage(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, -1);
    }

    /**
     * Returns -1 when insert has never stored a distance for this VIN.
     */
    public long getDistanceBeforeMaintenance(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_DISTANCE_BEFORE_MAINTENANCE + "_" + vin, -1);
    }

    /**
     * Returns -1 when insert has never stored a day count for this VIN.
     */
    public int getDaysBeforeMaintenance(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_DAYS_BEFORE_MAINTENANCE + "_" + vin, -1);
    }

    /**
     * Returns false when insert has never stored the flag for this VIN.
     */
    public boolean isMaintenancePassed(String vin) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_MAINTENANCE_PASSED + "_" + vin, false);
    }
}
