/*
 * Stores maintenance operations as rows tagged with a user's email, a VIN and a maintenance step
 * id. Each operation's list of details is joined into one text column with ;; and split back on
 * read. The delete methods, insert and getByUserAndVIN each call openDatabase themselves, so
 * callers need no prior open. The id column is never written by insert, so SQLite assigns it.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
public class MaintenanceOperationDAO extends AbstractDAO{

    /**
     * Table's name
     */
    public static final String TABLE_NAME = "MaintenanceOperationBO";

    /** Column's name email**/
    public static final String COLUMN_MAINTENANCEO_USERNAME  = "email";

    /** Column's name maintenanceStep_id **/
    public static final String COLUMN_MAINTENANCEO_STEPID = "maintenanceStep_id";

    /** Column's name title**/
    public static final String COLUMN_MAINTENANCEO_TITLE = "title";

    /** Column's name details  **/
    public static final String COLUMN_MAINTENANCEO_DETAILS = "details";

    /** Column's name vin **/
    public static final String COLUMN_MAINTENANCEO_VIN = "vin";

    /** Column's name id**/
    public static final String COLUMN_MAINTENANCEO_ID = "id";


    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = new String[]{
            COLUMN_MAINTENANCEO_USERNAME,
            COLUMN_MAINTENANCEO_STEPID,
            COLUMN_MAINTENANCEO_TITLE,
            COLUMN_MAINTENANCEO_DETAILS,
            COLUMN_MAINTENANCEO_VIN,
            COLUMN_MAINTENANCEO_ID
    };


    /**
     * Create table
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_MAINTENANCEO_ID + " INTEGER, "
                    + COLUMN_MAINTENANCEO_STEPID + " INTEGER, "
                    + COLUMN_MAINTENANCEO_USERNAME + " TEXT, "
                    + COLUMN_MAINTENANCEO_VIN + " TEXT, "
                    + COLUMN_MAINTENANCEO_TITLE + " TEXT, "
                    + COLUMN_MAINTENANCEO_DETAILS + " TEXT, "
                    + "PRIMARY KEY (" + COLUMN_MAINTENANCEO_ID + "));";

    /** Create Index **/
    private static final String SQL_CREATE_INDEX =  " CREATE INDEX maintenance_operation_email ON "
            + TABLE_NAME + "(" + COLUMN_MAINTENANCEO_USERNAME + ");";

    /**
     * Details are joined with this separator on insert and split on it on read. For example,
     * ["Oil", "Filter"] is stored as Oil;;Filter and read back as two items. A detail that itself
     * contains ;; comes back as two items, and a trailing empty detail is dropped because
     * String.split discards trailing empty strings.
     */
    public static final String OPERATION_DETAILS_SEPARATOR = ";;";

    public MaintenanceOperationDAO(Context context) {
        super(context.getApplicationContext());
    }


    /**
     * Create table(s) to SQLite Database.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    @Override
    protected void openDatabase() {
        super.openDatabase();
    }

    @Override
    protected void closeDatabase() {
        super.closeDatabase();
    }

    /**
     * Delete all Maintenances
     */
    public int delete(String username, String vin){
        // Removes the user's operations for one vehicle and returns the number of rows deleted, 0
        // when none match.
        openDatabase();
        int result = database.delete(TABLE_NAME, COLUMN_MAINTENANCEO_USERNAME + " = ? AND "+ COLUMN_MAINTENANCEO_VIN+ " = ?", new String[]{username, vin});
        closeDatabase();


        return result;
    }

    /**
     * Removes every operation of the user across all VINs and step ids.
     */
    public int delete(String username){

            openDatabase();
            int result = database.delete(TABLE_NAME, COLUMN_MAINTENANCEO_USERNAME + " = ? ", new String[]{username});
            closeDatabase();

            return result;
    }
    /**
     * Insert new operation records (one-to-many with Maintenance)
     */
    public  void insert(String user, String vin, int stepID, List<MaintenanceOperationBO> operationList) {
        openDatabase();
        if(operationList==null) return;
        for(MaintenanceOperationBO operation : operationList){
            ContentValues item = new ContentValues();
            // id is left out, so SQLite fills it as the rowid: a single INTEGER column named in
            // PRIMARY KEY is an alias for it.
            item.put(COLUMN_MAINTENANCEO_STEPID, stepID);
            item.put(COLUMN_MAINTENANCEO_USERNAME, user);
            item.put(COLUMN_MAINTENANCEO_VIN, vin);
            item.put(COLUMN_MAINTENANCEO_TITLE, operation.getTitle());

            // A null or empty details list leaves the column NULL, which cursorToBO turns back
            // into an empty list.
            if(operation.getDetails()!=null && !operation.getDetails().isEmpty()) {
                String details = TextUtils.join(OPERATION_DETAILS_SEPARATOR, operation.getDetails());
                item.put(COLUMN_MAINTENANCEO_DETAILS, details);
            }

            // Each insert stands alone, with no transaction, and its returned row id is ignored,
            // so one row failing does not undo the rows already written.
            database.insert(TABLE_NAME, null, item);

        }
        closeDatabase();

    }

    /**
     * Build BO
     */
    private MaintenanceOperationBO cursorToBO(Cursor cursor) {
        MaintenanceOperationBO result = new MaintenanceOperationBO();
        result.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCEO_TITLE)));

        String detailsStr = cursor.getString(cursor.getColumnIndex(COLUMN_MAINTENANCEO_DETAILS));
        if( !TextUtils.isEmpty(detailsStr)) {
            // Arrays.asList gives a fixed-size list and the empty branch an immutable one, so
            // callers cannot add details to an operation read from here.
            List<String> details = Arrays.asList(detailsStr.split(OPERATION_DETAILS_SEPARATOR));

            result.setDetails(details);
        }

        else{
            result.setDetails(Collections.<String> emptyList());
        }


        return result;
    }

    /**
     * Retrieve MaintenanceOperationBO by  Username and vin
     */
    /* package */  List<MaintenanceOperationBO> getByUserAndVIN(String username, String vin, int maintenanceStepId){
        // The arguments follow the placeholder order vin, username, step id. The step id is bound
        // as text, but the column's INTEGER affinity lets "3" match a stored 3. No ORDER BY is
        // given, so the order of the returned operations is not specified.
        openDatabase();
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_MAINTENANCEO_VIN + " = ? AND  "+COLUMN_MAINTENANCEO_USERNAME + " = ? AND  "+COLUMN_MAINTENANCEO_STEPID + " = ? ", new String[]{vin, username, String.valueOf(maintenanceStepId)}, null, null, null);
        List<MaintenanceOperationBO> result = cursoToList(cursor);

        if(cursor!=null)
            cursor.close();

        closeDatabase();
        return result;
    }

    /**
     * A null or empty cursor gives an empty list; otherwise each row becomes one operation in
     * cursor order.
     */
    private List<MaintenanceOperationBO> cursoToList(Cursor cursor) {
        List<MaintenanceOperationBO> result = new ArrayList<MaintenanceOperationBO>();

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MaintenanceOperationBO item = cursorToBO(cursor);
                result.add(item);
                cursor.moveToNext();
            }
        }

        return result;
    }
}
