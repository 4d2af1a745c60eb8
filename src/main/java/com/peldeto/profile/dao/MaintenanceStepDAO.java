/*
 * Caches a user's maintenance plan for one vehicle in SQLite, one row per step keyed by the step's
 * position in the list, the user email and the VIN, with each step's operations held through the
 * MaintenanceOperationDAO it is given. insert replaces the whole plan of an email and VIN pair: it
 * deletes the old steps and operations, writes each step with its index as id, hands that step's
 * operations to the operation DAO under the same index, then records the update time and mileage
 * per VIN in the default shared preferences. getListStep reads the plan back with a left join of
 * steps to operations and folds the joined rows into steps that carry their operations.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Data access object persisting {@link MaintenanceStepBO} into local SQlite database.
 */

public class MaintenanceStepDAO extends AbstractDAO
{
    /**
     * Associated table name
     */
    private static final String TABLE_NAME = "MaintenanceStepBO";

    /**
     * Key prefixes; each value is stored under the prefix plus "_" and the VIN, so the last update
     * time and mileage are kept per vehicle and not per user.
     */
    private static final String PREF_LAST_UPDATE_DATE = "PREF_MaintenanceStepDAO_LAST_UPDATE_DATE";
    private static final String PREF_LAST_UPDATE_MILEAGE = "PREF_MaintenanceStepDAO_LAST_UPDATE_MILEAGE";
    /**
     * Associated columns name
     */
    private static final String COLUMN_MAINTENANCE_ID = "maintenance_id";
    private static final String COLUMN_MAINTENANCE_USERNAME = "email";
    private static final String COLUMN_MAINTENANCE_VIN = "vin";
    private static final String COLUMN_MAINTENANCE_AGE = "age";
    private static final String COLUMN_MAINTENANCE_CATEGORY = "category";
    private static final String COLUMN_MAINTENANCE_MILEAGE_COMPUTED = "mileage_computed";
    private static final String COLUMN_MAINTENANCE_MILEAGE_THEO = "mileage_theo";
    /**
     * Dates in this table are stored as epoch milliseconds from Date.getTime().
     */
    private static final String COLUMN_MAINTENANCE_DATE_COMPUTED = "date_computed";
    private static final String COLUMN_MAINTENANCE_DATE_THEO = "date_theo";
    private static final String COLUMN_MAINTENANCE_TYPE = "type";
    /**
     * Note: SQLite does not have a Boolean type.
     * While SQL API can convert a boolean to/from integer during row reading/writing, we can also control
     * that ourself. Here, we use an INTEGER column to store the is_performed value.
     */
    private static final String COLUMN_IS_PERFORMED = "is_performed";

    /**
     * Filled only for performed steps and left null for the others.
     */
    private static final String COLUMN_PERFORMED_ID = "performed_id";
    private static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";
    private static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";

    /**
     * SQL statement to create associated table, defined as constant to leave flexibility how and when
     * such task will be accomplished with high level SQL API.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_MAINTENANCE_ID + " INTEGER, " +
            COLUMN_MAINTENANCE_USERNAME + " TEXT NOT NULL, " +
            COLUMN_MAINTENANCE_VIN + " TEXT NOT NULL, " +
            COLUMN_MAINTENANCE_AGE + " INTEGER, " +
            COLUMN_MAINTENANCE_CATEGORY + " INTEGER, " +
            COLUMN_MAINTENANCE_MILEAGE_COMPUTED + " INTEGER, " +
            COLUMN_MAINTENANCE_MILEAGE_THEO + " INTEGER, " +
            COLUMN_MAINTENANCE_DATE_COMPUTED + " INTEGER," +
            COLUMN_MAINTENANCE_DATE_THEO + " INTEGER," +
            COLUMN_MAINTENANCE_TYPE + " TEXT ," +
            COLUMN_IS_PERFORMED + " INTEGER DEFAULT 0," +
            COLUMN_PERFORMED_ID + " INTEGER," +
            COLUMN_PERFORMED_DATE_CREATED + " INTEGER," +
            COLUMN_PERFORMED_DATE_UPDATED + " INTEGER," +
            "PRIMARY KEY (" + COLUMN_MAINTENANCE_ID + ", " + COLUMN_MAINTENANCE_USERNAME + ", " + COLUMN_MAINTENANCE_VIN + ")" +
            ");";

    /**
     * Operation DAO that insert and delete pass on to, so a step's operations are written and
     * removed along with the steps.
     */
    private MaintenanceOperationDAO operationDAO;

    public MaintenanceStepDAO(Context ctx, MaintenanceOperationDAO operationDAO)
    {
        super(ctx.getApplicationContext());
        this.operationDAO = operationDAO;
    }

    /**
     * Create database tables
     */
    public static void createTable(SQLiteDatabase database)
    {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Replaces the stored plan for email and VIN with mSBO, which must not be null, nor may now
     * be. Step ids are the list positions, so a plan of three steps gets ids 0, 1 and 2, and its
     * operations are linked by those same numbers.
     */
    public void insert(String email, String vin, Date now, List<MaintenanceStepBO> mSBO, long lastUpdateMileage)
    {
        openDatabase();
        // Delete older if exists
        delete(email, vin);

        ContentValues values;

        for (int i = 0; i < mSBO.size(); i++)
        {
            MaintenanceStepBO maintenanceStepBO = mSBO.get(i);

            values = new ContentValues();
            values.put(COLUMN_MAINTENANCE_ID, i);
            values.put(COLUMN_MAINTENANCE_USERNAME, email);
            values.put(COLUMN_MAINTENANCE_VIN, vin);
            values.put(COLUMN_MAINTENANCE_AGE, maintenanceStepBO.getAge());
            values.put(COLUMN_MAINTENANCE_CATEGORY, maintenanceStepBO.getCategory());
            // A null date leaves the column null; the reader turns the resulting 0 back into an
            // unset date.
            if (maintenanceStepBO.getDateComputed() != null)
                values.put(COLUMN_MAINTENANCE_DATE_COMPUTED, maintenanceStepBO.getDateComputed().getTime());
            if (maintenanceStepBO.getDateTheo() != null)
                values.put(COLUMN_MAINTENANCE_DATE_THEO, maintenanceStepBO.getDateTheo().getTime());
            values.put(COLUMN_MAINTENANCE_MILEAGE_COMPUTED, maintenanceStepBO.getMileageComputed());
            values.put(COLUMN_MAINTENANCE_MILEAGE_THEO, maintenanceStepBO.getMileageTheo());
            values.put(COLUMN_MAINTENANCE_TYPE, maintenanceStepBO.getType());

            // A performed step must carry both performed dates, as they are dereferenced here; a
            // step not performed keeps the column default 0 and null performed fields.
            if (maintenanceStepBO.isPerformed()) {
                values.put(COLUMN_IS_PERFORMED, 1);
                values.put(COLUMN_PERFORMED_ID, maintenanceStepBO.getPerformedId());
                values.put(COLUMN_PERFORMED_DATE_CREATED, maintenanceStepBO.getPerformedDateCreated().getTime());
                values.put(COLUMN_PERFORMED_DATE_UPDATED, maintenanceStepBO.getPerformedDateUpdated().getTime());
            }

            database.insert(TABLE_NAME, null, values);

            // Insert the step's operations
            operationDAO.insert(email, vin, i, maintenanceStepBO.getOperations());
        }

        // Store last update date and mileage
        setLastUpdateDate(vin, now.getTime());
        // Both values are keyed by VIN alone, so a plan stored for another user of the same
        // vehicle overwrites them.
        setLastUpdateMileage(vin, lastUpdateMileage);

        closeDatabase();
    }

    /**
     * Removes the steps of one email and VIN pair, then their operations through the operation
     * DAO, and returns only the count of step rows removed. A null email or VIN is rejected before
     * the database is opened.
     */
    public int delete(String email, String vin)
    {
        if (email == null || vin == null)
            throw new IllegalArgumentException("Erreur email and vin are null");

        openDatabase();

        int delete_maintenanceStep = database.delete(TABLE_NAME,
                COLUMN_MAINTENANCE_USERNAME + " = ? AND " + COLUMN_MAINTENANCE_VIN + " = ? ",
                new String[]{email, vin}
        );

        operationDAO.delete(email, vin);

        closeDatabase();

        return delete_maintenanceStep;
    }

    /**
     * Returns the steps in the order the joined rows come back, each with its operations; an email
     * and VIN with no stored plan yields an empty list. The cursor and the database are closed by
     * the list builder.
     */
    public List<MaintenanceStepBO> getListStep(String email, String vin)
    {
        openDatabase();

        // The join matches on step id, VIN and email because step ids restart at 0 for every plan,
        // so the id alone would mix plans of different users or vehicles. The left join keeps a
        // step with no operations as one row whose operation columns are null.
        String sqlRequest = "SELECT * FROM " + TABLE_NAME + " LEFT JOIN " + MaintenanceOperationDAO.TABLE_NAME +
                " ON " + TABLE_NAME + "." + COLUMN_MAINTENANCE_ID + " = " + MaintenanceOperationDAO.TABLE_NAME + "." + MaintenanceOperationDAO.COLUMN_MAINTENANCEO_STEPID + " AND " +
                TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = " + MaintenanceOperationDAO.TABLE_NAME + "." + MaintenanceOperationDAO.COLUMN_MAINTENANCEO_VIN + " AND " +
                TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME + " = " + MaintenanceOperationDAO.TABLE_NAME + "." + MaintenanceOperationDAO.COLUMN_MAINTENANCEO_USERNAME +
                " WHERE " + TABLE_NAME + "." + COLUMN_MAINTENANCE_USERNAME + " = ? " +
                " AND " + TABLE_NAME + "." + COLUMN_MAINTENANCE_VIN + " = ? ";

        String[] selectionArgs = new String[]{email, vin};
        Cursor cursor = database.rawQuery(sqlRequest, selectionArgs);

        return cursorToUserPreferredMaintenanceStepList(cursor);
    }

    /**
     * Folds joined rows into steps: current_id is the step id of the row, next_id the step id of
     * the row's operation or -1. For step 0 with operations A and B and step 1 with none, the rows
     * are (0,A), (0,B), (1,null); step 0 reads A then B and stops when next_id becomes -1 on the
     * third row, then step 1 is built from that row, the cursor moves past it and the step gets an
     * empty operation list.
     */
    private List<MaintenanceStepBO> cursorToUserPreferredMaintenanceStepList(Cursor cursor)
    {
        List<MaintenanceStepBO> list_MS = new ArrayList<MaintenanceStepBO>();
        List<MaintenanceOperationBO> list_MO = new ArrayList<MaintenanceOperationBO>();

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            int current_id = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID));
            int next_id = readOperationStepId(cursor);

            while (!cursor.isAfterLast())
            {

                // Step fields come from the first row of the step; later rows of the same step
                // repeat them and are read only for their operation columns.
                MaintenanceStepBO data = cursorToMaintenanceStepBOData(cursor);

                // A step with no operations has a single row whose null joined step id matches no
                // step, so that row is left here.
                if (current_id != next_id) cursor.moveToNext();
                // Each pass turns the current row's operation into an object and advances; the
                // loop ends when the next row's operation belongs to another step or is missing,
                // or when the rows run out.
                while (current_id == next_id)
                {

                    MaintenanceOperationBO MO = new MaintenanceOperationBO();
                    MO.setTitle(cursor.getString(cursor.getColumnIndex(MaintenanceOperationDAO.COLUMN_MAINTENANCEO_TITLE)));
                    
                    String details = cursor.getString(cursor.getColumnIndex(MaintenanceOperationDAO.COLUMN_MAINTENANCEO_DETAILS));
                    // A null details column gives an operation with no details set; otherwise a
                    // value such as "oil,filter" becomes the list oil, filter.
                    if (details != null) {
                       String[] listDetails = TextUtils.split(details, MaintenanceOperationDAO.OPERATION_DETAILS_SEPARATOR);
                       MO.setDetails(Arrays.asList(listDetails));
                   }

                    list_MO.add(MO);

                    cursor.moveToNext();
                    // Past the last cursor line there is no next step id to read
                    if (cursor.isAfterLast()) break;
                    next_id = readOperationStepId(cursor);

                }

                // Copies the collected operations into a new list, since list_MO is cleared and
                // reused for the next step.
                List<MaintenanceOperationBO> operations = new ArrayList<MaintenanceOperationBO>();
                operations.addAll(list_MO);
                data.setOperations(operations);

                list_MS.add(data);

                list_MO.clear();

                // If the cursor moved past the last line there is no next step
                if (cursor.isAfterLast()) break;
                // The cursor now rests on the first row of the next step, so its ids are read to
                // start the next round.
                current_id = cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_ID));
                next_id = readOperationStepId(cursor);

            }
        }

        if (cursor != null)
            cursor.close();

        // This closes the database opened in getListStep, so the two work as a pair.
        closeDatabase();

        return list_MS;
    }

    /**
     * A null maps to -1 because step ids are list positions starting at 0, so -1 never equals a
     * real step id.
     */
    private int readOperationStepId(Cursor cursor)
    {
        int index = cursor.getColumnIndex(MaintenanceOperationDAO.COLUMN_MAINTENANCEO_STEPID);
        // A step without operations has a null joined step id, which matches no step id.
        return cursor.isNull(index) ? -1 : cursor.getInt(index);
    }

    /**
     * Build {@link MaintenanceStepBO} from current {@link Cursor} data.
     *
     * @param cursor Raw data cursor
     * @return built {@link MaintenanceStepBO} instance
     */
    private MaintenanceStepBO cursorToMaintenanceStepBOData(Cursor cursor)
    {
        MaintenanceStepBO msBO = new MaintenanceStepBO();

        // Dates left null by insert come back as 0 here, and the checks below leave such a date
        // unset.
        long dateComputed = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_COMPUTED));
        long dateTheo = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_DATE_THEO));

        msBO.setAge(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_AGE)));
        msBO.setCategory(cursor.getInt(cursor.getColumnIndex(COLUMN_MAINTENANCE_CATEGORY)));
        if (dateComputed != 0) msBO.setDateComputed(new Date(dateComputed));
        if (dateTheo != 0) msBO.setDateTheo(new Date(dateTheo));
        msBO.setMileageComputed(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_COMPUTED)));
        msBO.setMileageTheo(cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_MILEAGE_THEO)));
        msBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCE_TYPE)));

        // Only the value 1 counts as performed; the performed id and dates are read only then,
        // which matches what insert writes.
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED)) == 1) {
            msBO.setIsPerformed(true);
            msBO.setPerformedId(cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID)));
            msBO.setPerformedDateCreated(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_CREATED))));
            msBO.setPerformedDateUpdated(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED))));
        } else {
            msBO.setIsPerformed(false);
        }
        return msBO;
    }

    private void setLastUpdateDate(String vin, long dateTimestamp)
    {
        // commit writes the preference before returning.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putLong(PREF_LAST_UPDATE_DATE + "_" + vin, dateTimestamp).commit();
    }

    /**
     * Returns null when no update date was stored for the VIN, since the default 0 fails the
     * positive check.
     */
    public Date getLastUpdateDate(String vin)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long timestamp = pref.getLong(PREF_LAST_UPDATE_DATE + "_" + vin, 0L);

        if (timestamp > 0)
            return new Date(timestamp);
        else
            return null;
    }

    private void setLastUpdateMileage(String vin, long mileage)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, mileage).commit();
    }

    /**
     * Returns -1 when no mileage was stored for the VIN, so callers can tell a missing value from
     * a stored 0.
     */
    public long getLastUpdateMileage(String vin)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(PREF_LAST_UPDATE_MILEAGE + "_" + vin, -1);
    }
}
