/*
 * Maps ApplicationBO objects to and from one SQLite table keyed on (appId, category), with an
 * index on carmaker. The static createTable and initApplications work on a database passed in by
 * the caller. The instance methods open a handle through HubAppDatabaseManager, run a query or
 * initApplications, then close it. initApplications syncs a list in one transaction: each app is
 * inserted as NEW, a key conflict rewrites the row as NORMAL, and on upgrade rows whose appId is
 * not in the list are deleted. Reads select every column sorted by name ascending and rebuild
 * objects with cursorToData, so the stored enum text must match the constant names.
 */
package com.peldeto.hubapp.standalone.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.interfaces.bo.EnumAppStatus;
import com.peldeto.hubapp.interfaces.bo.EnumCarCompatibility;
import com.peldeto.hubapp.interfaces.bo.EnumCarMaker;
import com.peldeto.hubapp.interfaces.bo.EnumOSName;
import com.peldeto.hubapp.standalone.database.HubAppDatabaseManager;
import com.peldeto.hubapp.standalone.util.LibLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO Class for accessing Application database table
 */
public class ApplicationDAO {

    // TABLE AND COLUMNS NAMES

    /**
     * Table name : Application
     */
    private static final String TABLE_NAME = "Application";

    /**
     * Each name is used both in SQL_CREATE_TABLE and in every read and write. Changing one here
     * changes the schema expected of existing databases.
     */
    private static final String COLUMN_ID       = "appId";
    private static final String COLUMN_NAME         = "name";
    private static final String COLUMN_ICON         = "icon";
    private static final String COLUMN_DESCRIPTION  = "description";
    private static final String COLUMN_URL2OPEN     = "url2open";
    private static final String COLUMN_STOREID      = "storeId";
    private static final String COLUMN_OSNAME       = "osName";
    private static final String COLUMN_CATEGORY     = "category";
    private static final String COLUMN_CARMAKER     = "carmaker";
    private static final String COLUMN_STATUS       = "status";
    private static final String COLUMN_MIRROR_LINKABLE = "mirrorLinkable";
    private static final String COLUMN_PAID_APP = "paidApp";
    private static final String COLUMN_CAR_PLAY = "carPlay";
    private static final String COLUMN_ANDROID_AUTO = "androidAuto";
    private static final String COLUMN_BTA = "bta";
    private static final String COLUMN_CAR_COMPATIBILITY = "carCompatibility";

    /**
     * The list of all columns of the table
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_ICON,
            COLUMN_DESCRIPTION,
            COLUMN_URL2OPEN,
            COLUMN_STOREID,
            COLUMN_OSNAME,
            COLUMN_CATEGORY,
            COLUMN_CARMAKER,
            COLUMN_STATUS,
            COLUMN_MIRROR_LINKABLE,
            COLUMN_PAID_APP,
            COLUMN_CAR_PLAY,
            COLUMN_ANDROID_AUTO,
            COLUMN_BTA,
            COLUMN_CAR_COMPATIBILITY };

    /**
     * One appId may have one row per category. Because category is nullable and SQLite treats
     * NULLs in this key as distinct, rows with a null category never collide and are always
     * inserted.
     */
    private static final String PK_COLUMN = "appId" + "," + "category";

    /**
     * SQL query for table creation, with primary key (appId, category)
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "(" + COLUMN_ID + " TEXT NOT NULL, " + COLUMN_NAME
            + " TEXT NOT NULL, " + COLUMN_ICON + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_URL2OPEN
            + " TEXT, " + COLUMN_STOREID + " TEXT NOT NULL, "
            + COLUMN_OSNAME + " TEXT NOT NULL, " + COLUMN_CATEGORY
            + " TEXT, " + COLUMN_CARMAKER
            + " TEXT NOT NULL, " + COLUMN_STATUS
            + " TEXT NOT NULL, " + COLUMN_MIRROR_LINKABLE
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_PAID_APP
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_CAR_PLAY
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_ANDROID_AUTO
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_BTA 
            + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_CAR_COMPATIBILITY + " TEXT, "
            + "PRIMARY KEY (" + PK_COLUMN + "));";
    
    /**
     * Supports the carmaker filters used by the query methods. It must be created after the table
     * it references.
     */
    private static final String SQL_CREATE_INDEX = 
            " CREATE INDEX application_" + COLUMN_CARMAKER + "_index"
            + " ON " + TABLE_NAME + "(" + COLUMN_CARMAKER + ");";

    /**
     * Holds the handle returned by openDatabase. Each instance method wraps its work between
     * openDatabase and closeDatabase.
     */
    protected SQLiteDatabase database;
    private Context context;

    /**
     * Constructor
     *
     * @param context
     *            application Context
     */
    public ApplicationDAO(Context context) {
        // Keeps the application context rather than the one passed in, so holding the DAO does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     *
     * @param database
     *            SQLiteDatabase
     */
    public static void createTable(SQLiteDatabase database) {
        // Runs the table creation before the index creation. Neither statement uses IF NOT EXISTS,
        // so calling this on a database that already has them throws.
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Initialize the list of applications
     *
     * @param database
     *            SQLiteDatabase
     * @param applications
     *            The list of application
     * @param isUpgrading
     *            isUpgrading true in case of upgrade
     */
    public static void initApplications(SQLiteDatabase database,
            List<ApplicationBO> applications, boolean isUpgrading) {
        // All inserts, updates and the optional delete share one transaction, so an exception
        // anywhere inside the try rolls back the whole batch.
        database.beginTransaction();
        try {
            int nbInserted = 0;
            int nbUpdated = 0;
            for (ApplicationBO app : applications) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, app.getId());
                values.put(COLUMN_NAME, app.getName());
                values.put(COLUMN_ICON, app.getIcon());
                values.put(COLUMN_DESCRIPTION, app.getDescription());
                values.put(COLUMN_URL2OPEN, app.getUrl2open());
                values.put(COLUMN_STOREID, app.getStoreId());
                // A null osName or carmaker throws a NullPointerException here. The outer catch
                // logs it and nothing from the batch is committed.
                values.put(COLUMN_OSNAME, app
                        .getOsName().name());
                values.put(COLUMN_CATEGORY, app.getCategory());
                values.put(COLUMN_CARMAKER, app
                        .getCarmaker().name());
                // Every new row starts as NEW. The conflict branch below overwrites this with
                // NORMAL.
                values.put(COLUMN_STATUS, EnumAppStatus.NEW
                        .name());
                values.put(COLUMN_MIRROR_LINKABLE,
                        app.isMirrorlinkable() ? 1 : 0);
                values.put(COLUMN_PAID_APP, app.isPaidApp() ? 1 : 0);
                values.put(COLUMN_CAR_PLAY, app.isCarPlay() ? 1 : 0);
                values.put(COLUMN_ANDROID_AUTO, app.isAndroidAuto() ? 1 : 0);
                values.put(COLUMN_BTA, app.isBta() ? 1 : 0);
                // A null compatibility leaves the column out of the values, so an insert stores
                // NULL but an update keeps the existing value.
                if (app.getCarCompatibility() != null)
                	values.put(COLUMN_CAR_COMPATIBILITY, app.getCarCompatibility().name());
                
                try {
                    // insertOrThrow raises SQLiteConstraintException instead of returning -1, and
                    // any constraint failure, not only a duplicate key, reaches the update branch.
                    // For example, an app with a null name that is not yet stored matches no row
                    // there and is skipped.
                    long id = database.insertOrThrow(TABLE_NAME, null, values);
                    if (id > -1) {
                        nbInserted++;
                    }
                } catch (SQLiteConstraintException e) {
                    // Already present: update it instead
                    values.put(COLUMN_STATUS,
                            EnumAppStatus.NORMAL.name());
                    // Matches on the (appId, category) key, so only the row for this category is
                    // updated.
                    int nb = database.update(TABLE_NAME, values,
                            COLUMN_ID + " = ? AND " + COLUMN_CATEGORY + " = ? ",
                            new String[] { app.getId(), app.getCategory() });
                    
                    // Counts only an update that changed exactly one row; the key allows at most
                    // one match.
                    if (nb == 1) {
                        nbUpdated++;
                    }
                }
            }
            LibLogger
                    .get()
                    .i(ApplicationDAO.class, "initApplications",
                            " inserted %d apps and updated %d apps",
                            nbInserted, nbUpdated);

            // Deletes by appId only. If the list holds com.a (category X) and com.b, and the table
            // holds com.a/X, com.a/Y and com.c/X, only com.c/X is removed and com.a/Y stays.
            if (isUpgrading) {
                List<String> newAppIds = new ArrayList<String>(
                        applications.size());
    
                for (ApplicationBO app : applications) {
                    // The ids are inlined into the NOT IN clause instead of bound, so each one is
                    // quoted and escaped with sqlEscapeString. With an empty list the clause
                    // becomes NOT IN (), which SQLite accepts and which matches every row.
                    newAppIds.add(DatabaseUtils.sqlEscapeString(String.valueOf(app.getId())));
                }
    
                // Remove the applications that are no longer in the list
                int nbDeleted = database.delete(TABLE_NAME, COLUMN_ID
                        + " NOT IN (" + TextUtils.join(",", newAppIds) + ")",
                        null);
                LibLogger
                        .get()
                        .i(ApplicationDAO.class, "initApplications",
                                " Also deleted %d apps from database",
                                nbDeleted);
            }
            
            // Reached only if nothing threw. Without it, endTransaction rolls back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers cannot tell a rolled-back sync from a
            // successful one.
            LibLogger.get().e(ApplicationDAO.class, "initApplications",
                    "ERROR database. No changes commmited :", e);
        } finally {
            // Runs on both paths and ends the transaction, committing only if it was marked
            // successful.
            database.endTransaction();
        }
    }

    /**
     * Fetches the manager from the stored application context on each call and keeps the returned
     * handle in database.
     */
    protected void openDatabase() {
        database = HubAppDatabaseManager.getInstance(context).openDatabase();
    }

    /**
     * Must follow each openDatabase. The field is not cleared here.
     */
    protected void closeDatabase() {
        HubAppDatabaseManager.getInstance(context).closeDatabase();
    }

    /**
     * Reload the list of applications
     *
     * @param applications
     *            The list of application
     * @param isUpgrading
     *            isUpgrading true in case of upgrade
     */
    public void reloadApplications(List<ApplicationBO> applications,
            boolean isUpgrading) {
        // initApplications swallows exceptions thrown inside its transaction, so a failed sync
        // still reaches closeDatabase.
        openDatabase();
        initApplications(database, applications, isUpgrading);
        closeDatabase();
    }

    /**
     * Returns an object from Cursor
     *
     * @param cursor
     *            The cursor
     * @return the related object
     */
    protected ApplicationBO cursorToData(Cursor cursor) {
        // Looks up each column by name, so the cursor must come from a query projecting
        // ALL_COLUMNS.
        ApplicationBO app = new ApplicationBO();
        app.setId(cursor.getString(cursor
                .getColumnIndex(COLUMN_ID)));
        app.setName(cursor.getString(cursor
                .getColumnIndex(COLUMN_NAME)));
        app.setIcon(cursor.getString(cursor
                .getColumnIndex(COLUMN_ICON)));
        app.setDescription(cursor.getString(cursor
                .getColumnIndex(COLUMN_DESCRIPTION)));
        app.setUrl2open(cursor.getString(cursor
                .getColumnIndex(COLUMN_URL2OPEN)));
        app.setStoreId(cursor.getString(cursor
                .getColumnIndex(COLUMN_STOREID)));
        // valueOf throws IllegalArgumentException if the stored text is not a constant name, for
        // example a row written before a constant was renamed.
        app.setOsName(EnumOSName.valueOf(cursor
                .getString(cursor.getColumnIndex(COLUMN_OSNAME))));
        app.setCategory(cursor.getString(cursor
                .getColumnIndex(COLUMN_CATEGORY)));
        app.setCarmaker(EnumCarMaker.valueOf(cursor
                .getString(cursor.getColumnIndex(COLUMN_CARMAKER))));
        app.setStatus(EnumAppStatus.valueOf(cursor
                .getString(cursor.getColumnIndex(COLUMN_STATUS))));
        // Booleans are stored as 0 or 1, and any value other than 1 reads as false.
        app.setMirrorlinkable(cursor.getInt(cursor
                .getColumnIndex(COLUMN_MIRROR_LINKABLE)) == 1);
        app.setPaidApp(cursor.getInt(cursor
                .getColumnIndex(COLUMN_PAID_APP)) == 1);
        app.setCarPlay(cursor.getInt(cursor
                .getColumnIndex(COLUMN_CAR_PLAY)) == 1);
        app.setAndroidAuto(cursor.getInt(cursor
                .getColumnIndex(COLUMN_ANDROID_AUTO)) == 1);
        app.setBta(cursor.getInt(cursor
                .getColumnIndex(COLUMN_BTA)) == 1);
        // Null or empty text leaves carCompatibility null, matching initApplications, which omits
        // the column when the value is null.
        String carCompatValue = cursor.getString(cursor
                .getColumnIndex(COLUMN_CAR_COMPATIBILITY)); 
        if (!TextUtils.isEmpty(carCompatValue)) {
        	app.setCarCompatibility(EnumCarCompatibility.valueOf(carCompatValue));
        }
        return app;
    }

    /**
     * Returns the list of all items of the cursor
     *
     * @param cursor
     *            The cursor
     * @return a List with all item related to the query
     */
    protected List<ApplicationBO> cursorToList(Cursor cursor) {
        // A null cursor gives an empty list. On an empty cursor, moveToFirst leaves isAfterLast
        // true, so the loop does not run.
        List<ApplicationBO> dataList = new ArrayList<ApplicationBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ApplicationBO data = cursorToData(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    /**
     * Every reader follows the same steps: open, query ALL_COLUMNS sorted by name ascending,
     * convert, close the cursor, then close the database.
     */
    public List<ApplicationBO> getAllApplications() {
        openDatabase();
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, null, null,
                null, null, COLUMN_NAME + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<ApplicationBO> getAllApplicationsByCarMaker(
            EnumCarMaker carMaker) {
        openDatabase();
        // carMaker.name() is computed for the bound argument, so a null carMaker throws a
        // NullPointerException before the query runs.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_CARMAKER
                + " = ?", new String[] { carMaker.name() }, null, null,
                COLUMN_NAME + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<ApplicationBO> getAllApplicationsByCarMakerAndCategory(
            EnumCarMaker carMaker, String category) {
        openDatabase();
        // Rows with a NULL category are never returned here, because category = ? cannot match
        // NULL. A null category argument is also rejected when the arguments are bound.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_CARMAKER
                + " = ? AND " + COLUMN_CATEGORY + " = ?", new String[] {
                carMaker.name(), category }, null, null, COLUMN_NAME + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<ApplicationBO> getAllMLApplications() {
        openDatabase();
        // Filters only on mirrorLinkable = 1 and ignores carmaker and category.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                COLUMN_MIRROR_LINKABLE + " = 1", null, null, null, COLUMN_NAME
                        + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<ApplicationBO> getAllMLApplicationsByCarMaker(
            EnumCarMaker carMaker) {
        openDatabase();
        // Combines the carmaker argument with the mirrorLinkable = 1 filter, using the carmaker
        // index.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS,
                COLUMN_CARMAKER + " = ? AND " + COLUMN_MIRROR_LINKABLE
                        + " = 1", new String[] { carMaker.name() }, null,
                null, COLUMN_NAME + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List<ApplicationBO> getAllMLApplicationsByCarMakerAndCategory(
            EnumCarMaker carMaker, String category) {
        openDatabase();
        // Requires all three conditions, with the same null-category behavior as
        // getAllApplicationsByCarMakerAndCategory.
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_CARMAKER
                + " = ? AND " + COLUMN_CATEGORY + " = ? AND "
                + COLUMN_MIRROR_LINKABLE + " = 1", new String[] {
                carMaker.name(), category }, null, null, COLUMN_NAME + " ASC");
        List<ApplicationBO> result = cursorToList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

}
