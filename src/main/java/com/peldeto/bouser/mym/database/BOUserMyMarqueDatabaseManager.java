/*
 * Keeps one shared, reference-counted SQLite connection to BOUserMymarque.db and builds its
 * schema. getInstance lazily creates the singleton and its open helper from the application
 * context. Each DAO call pairs openDatabase, which increments a counter and fetches the writable
 * database on the first open, with closeDatabase, which decrements the counter and closes the
 * connection when it reaches zero. A fresh install gets every table at once in onCreate. An older
 * file runs each onUpgrade block whose target version exceeds its old version, in ascending order.
 */
package com.peldeto.bouser.mym.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peldeto.bouser.mym.UserContractExtraDAO;
import com.peldeto.bouser.mym.bo.DealerDetailsDAO;
import com.peldeto.bouser.mym.dao.AlertDao;
import com.peldeto.bouser.mym.dao.CarConnectedServicesDAO;
import com.peldeto.bouser.mym.dao.CarUpdateInfoDAO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO;
import com.peldeto.bouser.mym.dao.DealerBusinessDAO;
import com.peldeto.bouser.mym.dao.DealerDAO;
import com.peldeto.bouser.mym.dao.DealerOpeningHoursDAO;
import com.peldeto.bouser.mym.dao.DealerServicesDAO;
import com.peldeto.bouser.mym.dao.FaqChargingTipDao;
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO;
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO;
import com.peldeto.bouser.mym.dao.MultiprotocolCeaDAO;
import com.peldeto.bouser.mym.dao.O2CVehicleAlertsDAO;
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO;
import com.peldeto.bouser.mym.dao.OperationDAO;
import com.peldeto.bouser.mym.dao.PackageDAO;
import com.peldeto.bouser.mym.dao.SFIDDetailsDAO;
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO;
import com.peldeto.bouser.mym.dao.SmartAppsCarInfoDAO;
import com.peldeto.bouser.mym.dao.SubPackageDAO;
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO;
import com.peldeto.bouser.mym.dao.UserCarExtraDAO;
import com.peldeto.bouser.mym.dao.UserDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public final class BOUserMyMarqueDatabaseManager {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so a new version needs
     * both a matching onUpgrade block and the same table in onCreate.
     */
    private static final int DATABASE_VERSION = 19;
    private static final String DATABASE_NAME = "BOUserMymarque.db";

    /**
     * Counts how many opens have no matching close yet; the connection stays open while this is
     * above zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static BOUserMyMarqueDatabaseManager instance;
    private static BOUserMyMarqueSQLiteOpenHelper mDatabaseHelper;
    /**
     * One connection shared by every caller that opens through this manager.
     */
    private SQLiteDatabase mDatabase;

    private BOUserMyMarqueDatabaseManager() {}

    /**
     * Synchronized, so two threads cannot both create the singleton; the application context is
     * what the helper keeps.
     */
    public static synchronized BOUserMyMarqueDatabaseManager getInstance(Context context) {
        if (instance == null) {
            initializeInstance(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The repeated null check keeps a second call from replacing an instance that already exists.
     */
    private static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new BOUserMyMarqueDatabaseManager();
            mDatabaseHelper = new BOUserMyMarqueSQLiteOpenHelper(context);
        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches the connection, or any opener after a failed open; later callers reuse mDatabase.
        if(mOpenCounter.incrementAndGet() == 1 || mDatabase == null) {
            try {
                mDatabase = mDatabaseHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // On failure null is returned to the caller, but the counter stays incremented, so
                // the caller must still call closeDatabase.
                mDatabase = null;
                Logger.get().d(getClass(), "BOUserMyMarque", "getWritableDatabase", e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if(mDatabase == null){
            Logger.get().d(getClass(), "BOUserMyMarque", "openDatabase", "DataBase is NULL with OpenCounter = "+mOpenCounter.get());
            FirebaseCrashlytics.getInstance().log("BOUserMyMarque -> OpenDatabase() : DataBase is NULL with OpenCounter = "+mOpenCounter.get());
        }
        return mDatabase;
    }

    /**
     * Example: two opens bring the count to 2, the first close leaves 1 with the connection open,
     * and the second close reaches 0 and closes it.
     */
    public synchronized void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * Declared static, so the helper holds no reference to the manager instance.
     */
    private static class BOUserMyMarqueSQLiteOpenHelper extends SQLiteOpenHelper {

        public BOUserMyMarqueSQLiteOpenHelper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds the full current schema on a new file; none of the onUpgrade steps run in that
         * case.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.get().i(getClass(), " ", "onCreate", "Creating database...");

            MaintenanceOperationDAO.createTable(db);
            PackageDAO.createTable(db);
            MaintenanceStepDAO.createTable(db);
            OperationDAO.createTable(db);
            TechnicalCheckDAO.createTable(db);
            DealerDAO.createTable(db);
            DealerOpeningHoursDAO.createTable(db);
            DealerBusinessDAO.createTable(db);
            DealerServicesDAO.createTable(db);
            DealerAppointmentDAO.createTable(db);
            SubPackageDAO.createTable(db);
            CarUpdateInfoDAO.createTable(db);
            ClubBookingDAO.createTable(db);
            SmartAppsCarInfoDAO.createTable(db);
            MultiprotocolCeaDAO.createTable(db);
            FaqChargingTipDao.Companion.createTable(db);
            CarConnectedServicesDAO.Companion.createTable(db);
            O2CVehicleInformationDAO.Companion.createTable(db);
            O2CVehicleAlertsDAO.Companion.createTable(db);
            SFIDDetailsDAO.createTable(db);
            DealerDetailsDAO.createTable(db);
            SendToNavDestinationDAO.Companion.createTable(db);
            AlertDao.Companion.createTable(db);
            UserDAO.createTable(db);
            UserCarExtraDAO.createTable(db);
            UserContractExtraDAO.Companion.createTable(db);
        }

        /**
         * Each block tests oldVersion < N, so the steps add up; for example, upgrading from 10 to
         * 19 runs the blocks for 11 through 19 in order.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.get().i(getClass(), " ", "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Update from 1 to 2
            if (oldVersion < 2 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN isDevis INTEGER ");
                SubPackageDAO.createTable(db);
            }

            // <-- Update from version 2 to 3 -->
            if (oldVersion < 3 && newVersion > oldVersion) {
                UserCarExtraDAO.createTable(db);
            }

            // <-- Update from version 3 to 4 -->
            if (oldVersion < 4 && newVersion > oldVersion) {
                CarUpdateInfoDAO.createTable(db);
            }

            // <-- Update from version 4 to 5 -->
            if (oldVersion < 5 && newVersion > oldVersion) {
                ClubBookingDAO.createTable(db);
                SmartAppsCarInfoDAO.createTable(db);
                // In case of update from below version 3 table didn't exist
                if (oldVersion >= 3) {
                    db.execSQL(" ALTER TABLE UserCarExtra ADD COLUMN reviewMaxDate INTEGER ");
                }
            }

            // <-- Update from version 5 to 6 -->
            if (oldVersion < 6 && newVersion > oldVersion) {
                // Dropping and recreating CarUpdateInfo discards any rows it held.
                CarUpdateInfoDAO.remove(db);
                CarUpdateInfoDAO.createTable(db);
            }

            // <-- Update from version 6 to 7 -->
            if (oldVersion < 7 && newVersion > oldVersion) {
                db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN basketId TEXT ");
            }

            // There is no separate step for version 8. Probing a SELECT * cursor for basketId adds
            // the column only when it is missing; when the earlier step already added it, a second
            // ALTER would fail on the duplicate column.
            if (oldVersion < 9 && newVersion > oldVersion) {
                Cursor cursor = db.rawQuery("SELECT * FROM DealerAppointment", null);
                int columnIndex = cursor.getColumnIndex("basketId");
                cursor.close();
                if (columnIndex < 0) {
                    db.execSQL(" ALTER TABLE DealerAppointment ADD COLUMN basketId TEXT ");
                }
            }

            // <-- Update from version 9 to 10 -->
            if (oldVersion < 10 && newVersion > oldVersion) {
                MultiprotocolCeaDAO.createTable(db);
            }

            // <-- Update from version 10 to 11 -->
            if (oldVersion < 11 && newVersion > oldVersion) {
                UserDAO.createTable(db);
                CarConnectedServicesDAO.Companion.createTable(db);
                UserCarExtraDAO.upgradeTableAddColumnTypeVehicle(db);
            }

            // <-- Update from version 11 to 12 -->
            if (oldVersion < 12 && newVersion > oldVersion) {
                // If the version 11 step already created User, this check skips creating it again.
                if (!UserDAO.isTableExists(db)) {
                    UserDAO.createTable(db);
                    CarConnectedServicesDAO.Companion.createTable(db);
                    UserCarExtraDAO.upgradeTableAddColumnTypeVehicle(db);
                }
            }

            // <-- Update from version 12 to 13 -->
            if (oldVersion < 13 && newVersion > oldVersion) {
                // This runs after the 11 and 12 steps, so User exists when it is dropped. Any rows
                // it held are lost.
                UserDAO.deleteTable(db);
                UserDAO.createTable(db);
            }

            // <-- Update from version 13 to 14 -->
            if (oldVersion < 14 && newVersion > oldVersion) {
                MaintenanceStepDAO.upgradeTableAddColumnDueOverdue(db);
                UserCarExtraDAO.upgradeTableAddLCDVAttributes(db);
                O2CVehicleInformationDAO.Companion.createTable(db);
                O2CVehicleAlertsDAO.Companion.createTable(db);
            }

            // <-- Update from version 14 to 15 -->
            if (oldVersion < 15 && newVersion > oldVersion) {
                SFIDDetailsDAO.createTable(db);
                CarConnectedServicesDAO.Companion.upgradeTableAddColumnUrlPrice(db);
                UserContractExtraDAO.Companion.createTable(db);
                SendToNavDestinationDAO.Companion.createTable(db);
            }

            // <-- Update from version 15 to 16 -->
            if (oldVersion < 16 && newVersion > oldVersion) {
                CarConnectedServicesDAO.Companion.upgradeTableAddColumnCategorization(db);
            }

            // <-- Update from version 16 to 17 -->
            if (oldVersion < 17 && newVersion > oldVersion) {
                // getColumnIndex gives -1 when the column is missing, and the column list is
                // available even if the table has no rows.
                Cursor cursor = db.rawQuery("SELECT * FROM UserContractExtra", null);
                int columnIndex = cursor.getColumnIndex("category");
                cursor.close();
                if (columnIndex < 0) {
                    UserContractExtraDAO.Companion.upgradeTableAddColumnCategory(db);
                }
            }

            // <-- Update from version 17 to 18 -->
            if (oldVersion < 18 && newVersion > oldVersion) {
                // Probes the MaintenanceStepBO table for the reference column before adding the
                // performed-maintenance columns.
                Cursor cursor = db.rawQuery("SELECT * FROM MaintenanceStepBO", null);
                int columnIndex = cursor.getColumnIndex("reference");
                cursor.close();
                if (columnIndex < 0) {
                    MaintenanceStepDAO.upgradeTableAddColumnPerformedMaintenanceChanges(db);
                }

                DealerDetailsDAO.Companion.createTable(db);
                FaqChargingTipDao.Companion.createTable(db);
            }

            // <-- Update from version 18 to 19 -->
            if (oldVersion < 19 && newVersion > oldVersion) {
                // Adds the alert table and the operation columns needed for version 19.
                AlertDao.Companion.createTable(db);
                OperationDAO.upgradeTableAddColumnMaintenanceAndSecurity(db);
            }
        }
    }
}
