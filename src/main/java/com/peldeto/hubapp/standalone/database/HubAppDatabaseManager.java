/*
 * Provides one process-wide manager that hands out a shared writable SQLite database and counts
 * open requests, so the database is closed only when the last user releases it. getInstance lazily
 * builds the manager and a SQLiteOpenHelper bound to the application context. openDatabase and
 * closeDatabase must be called in matching pairs. When the helper first creates the database, it
 * builds the application table through ApplicationDAO and fills it from a bundled JSON raw
 * resource. On an upgrade it parses the same resource again and passes the list to
 * ApplicationDAO.initApplications with its flag set to true instead of false.
 */
package com.peldeto.hubapp.standalone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldeto.hubapp.interfaces.bo.ApplicationBO;
import com.peldeto.hubapp.standalone.R;
import com.peldeto.hubapp.standalone.dao.ApplicationDAO;
import com.peldeto.hubapp.standalone.util.HubAppJSONFileParser;
import com.peldeto.hubapp.standalone.util.LibLogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A custom database manager to manage Application DAO.<BR>
 * Counts open requests so the shared database is only closed by the last user.
 *
 */
public class HubAppDatabaseManager {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * reloads the applications from the JSON resource.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ApplicationHub.db";
    private static final int APPS_JSON_RESOURCE_ID = R.raw.hub_apps;
    private static HubAppDatabaseManager instance;
    /**
     * Static and created once together with instance; openDatabase relies on initializeInstance
     * having set it.
     */
    private static HubApplicationSQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Number of openDatabase calls not yet matched by closeDatabase: the database is opened when
     * this goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Get instance.
     *
     * @param context
     * @return HubAppDatabaseManager
     */
    public static synchronized HubAppDatabaseManager getInstance(final Context context) {
        if (instance == null) {
            // The application context is passed so the static helper does not hold on to an
            // Activity.
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Initialize instance.
     *
     * @param context
     */
    private static synchronized void initializeInstance(final Context context) {
        // Checked again because this method is its own synchronized entry point.
        if (instance == null) {
            LibLogger.get().d(HubAppDatabaseManager.class, "initializeInstance", "Initializing instance...");
            instance = new HubAppDatabaseManager();
            mDatabaseHelper = new HubApplicationSQLiteOpenHelper(context);
        }
    }

    /**
     * Open database.
     *
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first of overlapping opens asks the helper; later callers get the same
        // mDatabase object. Example: open, open, close leaves the count at 1 and the database
        // still open.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Close database.
     */
    public synchronized void closeDatabase() {
        // One caller closing does not close the database under another caller that is still using
        // it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }


    /**
     * HubApplication SQLiteOpenHelper class.
     *
     */
    private static class HubApplicationSQLiteOpenHelper extends SQLiteOpenHelper {

        private Context context;


        /**
         * Constructor.
         */
        public HubApplicationSQLiteOpenHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            // Kept so onCreate and onUpgrade can read the raw JSON resource.
            this.context = context;
        }

        /** @see SQLiteOpenHelper#onCreate(SQLiteDatabase) */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            LibLogger.get().i(getClass(), "onCreate", "Creating database...");

            // The table must exist before initApplications inserts the parsed rows.
            ApplicationDAO.createTable(db);

            HubAppJSONFileParser jsonFileParser = new HubAppJSONFileParser(context,APPS_JSON_RESOURCE_ID);
            // parse returns an empty list when reading or parsing fails, so creation still
            // finishes with an empty table.
            List<ApplicationBO> applications = jsonFileParser.parse();
            ApplicationDAO.initApplications(db,applications,false);
        }

        /** @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int) */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            LibLogger.get().i(getClass(), "onUpgrade",
                    "Upgrading database from version " + oldVersion + " to " + newVersion);

            HubAppJSONFileParser jsonFileParser = new HubAppJSONFileParser(context,APPS_JSON_RESOURCE_ID);
            List<ApplicationBO> applications = jsonFileParser.parse();
            ApplicationDAO.initApplications(db,applications,true);
        }
    }
}
