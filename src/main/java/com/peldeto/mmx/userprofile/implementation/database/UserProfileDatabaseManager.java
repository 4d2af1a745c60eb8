/*
 * Provides one shared SQLite connection for the user profile tables, counting how many callers
 * hold it: each openDatabase call is paired with a closeDatabase call, the file is opened on the
 * first open and closed when the count drops back to zero. The nested open helper builds the
 * tables of a new database by calling each DAO's static createTable, and brings older files up to
 * date through a chain of ALTER TABLE steps. During the step to version 17 it also copies extra
 * car, contract and user fields held by BOUserService into the new columns, then asks that service
 * to delete its copies.
 */
package com.peldeto.mmx.userprofile.implementation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerBusinessDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerServicesDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages the UserProfile database and its tables :
 *
 * <ul>
 *   <li>User</li>
 *   <li>Car</li>
 *   <li>Dealer</li>
 *   <li>Trip</li>
 *   <li>User internal</li>
 * </ul>
 */
public final class UserProfileDatabaseManager {

  private static final String DATABASE_NAME = "UserProfile.db";

  /**
   * Raising this value makes the helper call onUpgrade with the stored version as oldVersion, so
   * each new version needs its own block in onUpgrade and the same columns in the DAO table
   * definitions used by onCreate.
   */
  private static final int DATABASE_VERSION = 18;

  static private UserProfileDatabaseManager instance;

  /**
   * Created once together with the instance and used for every open, so all callers share one
   * helper.
   */
  static private UserProfileSQLiteOpenHelper mDatabaseHelper;

  /**
   * Handle handed to every caller while mOpenCounter is above zero; it is assigned only when the
   * count goes from zero to one.
   */
  private SQLiteDatabase mDatabase;

  /**
   * Number of openDatabase calls not yet matched by closeDatabase.
   */
  private AtomicInteger mOpenCounter = new AtomicInteger();

  private UserProfileDatabaseManager() {}

  /**
   * Only the application context reaches initializeInstance, so the static instance does not keep
   * a short-lived context such as an Activity.
   */
  public static synchronized UserProfileDatabaseManager getInstance(Context context) {
    if (instance == null) {
      initializeInstance(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Creates the instance and its helper together, so a non-null instance always has a helper to
   * open.
   */
  static private synchronized void initializeInstance(Context context) {
    if (instance == null) {
      instance = new UserProfileDatabaseManager();
      mDatabaseHelper = new UserProfileSQLiteOpenHelper(context);
    }
  }

  /**
   * Only the first holder actually opens the file. For example, two calls in a row take the count
   * from 0 to 1, which opens, then from 1 to 2, which reuses mDatabase. If getWritableDatabase
   * throws, the error is logged and recorded, the count still rises, and the method returns
   * whatever mDatabase already held, which is null if no open has ever succeeded.
   */
  public synchronized SQLiteDatabase openDatabase() {
    if (mOpenCounter.incrementAndGet() == 1) {
      try {
        mDatabase = mDatabaseHelper.getWritableDatabase();
      } catch(SQLiteException e) {
        Logger.get().d(this.getClass(),"UserProfile", "getWritableDatabase", e.getMessage());
        FirebaseCrashlytics.getInstance().recordException( e );
      }
    }
    // Only logs the problem; the caller still receives the null handle and must cope with it.
    if(mDatabase == null){
      Logger.get().d(this.getClass(),"UserProfile", "openDatabase","DataBase is NULL with OpenCounter = " + mOpenCounter.get());
      FirebaseCrashlytics.getInstance().log("Userprofile -> OpenDatabase() : DataBase is NULL with OpenCounter = "  + mOpenCounter.get());
    }
    return mDatabase;
  }

  /**
   * The file is closed only when the last holder releases it: after two opens, the first close
   * takes the count to 1 and leaves it open, the second takes it to 0 and closes it.
   */
  public synchronized void closeDatabase() {
    if (mOpenCounter.decrementAndGet() == 0) {
      mDatabase.close();
    }
  }

  private static class UserProfileSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context context;

    public UserProfileSQLiteOpenHelper(Context context) {
      // The name and version passed here decide whether the framework calls onCreate for a missing
      // file or onUpgrade for an older one.
      super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
      /* Save context */
      this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
      // Runs only when no database file exists, so the tables created below must already match the
      // latest version; the upgrade steps are not replayed afterwards.
      Logger.get().i(this.getClass(), "UserProfileImpl", "onCreate", "Creating database...");

      /* Create table from specific DAO */
      UserDAO.createTable(database);
      CarDAO.createTable(database);
      UserCarUINDAO.createTable(database);
      DealerDAO.createTable(database);
      DealerBusinessDAO.createTable(database);
      DealerPreferredDAO.createTable(database);
      DealerOpeningHoursDAO.createTable(database);
      DealerServicesDAO.createTable(database);
      UserPreferencesDAO.createTable(database);
      TripCategoryDAO.createTable(database);
      UserContractDAO.createTable(database);
      OrderDAO.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // Each block tests oldVersion against its own threshold on its own, so blocks run in order
      // from the first one the stored version has not reached. For example, oldVersion 12 skips
      // the blocks for 6, 7, 8, 10 and 12 and runs those for 13 through 18.
      Logger.get().i(this.getClass(), "UserProfileImpl", "onUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);

      /* If upgrade to version 6 then just change Dealer */
      if (oldVersion < 6 && newVersion > oldVersion) {
        database.execSQL(" ALTER TABLE Dealer ADD COLUMN culture TEXT ");
      }

      /* If upgrade to version 7 then just change Car */
      if (oldVersion < 7 && newVersion > oldVersion) {
        database.execSQL(" ALTER TABLE Car ADD COLUMN order_id TEXT ");
      }

      /* If upgrade to version 8 then just add order table */
      if (oldVersion < 8 && newVersion > oldVersion) {
        // Databases older than version 8 have no Order table, so it is created with the current
        // definition.
        OrderDAO.createTable(database);
      }

      /* If upgrade to version 10 then change User */
      if (oldVersion < 10 && newVersion > oldVersion) {
        database.execSQL(" ALTER TABLE User ADD COLUMN address2 TEXT ");
      }

      /* If upgrade to version 12 then change User */
      if (oldVersion < 12 && newVersion > oldVersion) {
        database.execSQL(" ALTER TABLE User ADD COLUMN misc_data TEXT ");
      }

      /* If upgrade to version 13 then change Car */
      if (oldVersion < 13 && newVersion > oldVersion) {
        database.execSQL(" ALTER TABLE Car ADD COLUMN smart_apps_protocol TEXT ");
        // The UserCarUIN table first appears in version 13, so it is created here alongside the
        // new Car column.
        UserCarUINDAO.createTable(database);
      }

      /* If upgrade to version 14 then change Dealer */
      if (oldVersion < 14 && newVersion > oldVersion) {
        try {
          // A failing ALTER, for instance because the column already exists, is ignored, so the
          // remaining upgrade steps still run.
          database.execSQL(" ALTER TABLE Dealer ADD COLUMN brand TEXT ");
        } catch (SQLiteException ex) {
          /* If failed to add column just ignore */
        }
      }

      /* If upgrade to version 15 then change UserContract.*/
      if (oldVersion < 15 && newVersion > oldVersion) {
        try {
          // Both statements share one try, so if the first fails the second is skipped as well.
          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN associationID TEXT ");
          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN listFDS TEXT ");
        } catch (SQLiteException ex) {
          /* If failed to add column just ignore */
        }
      }

      /* If upgrade to version 16 then change Dealer */
      if (oldVersion < 16 && newVersion > oldVersion) {
        try {
          database.execSQL(" ALTER TABLE Dealer ADD COLUMN jockey TEXT ");
          database.execSQL(" ALTER TABLE Dealer ADD COLUMN onlineFormUrl TEXT ");
          database.execSQL(" ALTER TABLE Dealer ADD COLUMN type TEXT ");
          database.execSQL(" ALTER TABLE Dealer ADD COLUMN O2C TEXT ");
        } catch (SQLiteException ex) {
          /* If failed to add column just ignore */
        }
      }

      /* If upgrade to version 17 then change Car, UserContract and User */
      if (oldVersion < 17 && newVersion > oldVersion) {
        try {
          // The order matters: each group of columns is added before the transfer that writes into
          // them. Any SQLiteException is logged and skips the rest of this block, but the version
          // 18 step still runs.
          database.execSQL(" ALTER TABLE Car ADD COLUMN warrantyStartDate INTEGER ");
          database.execSQL(" ALTER TABLE Car ADD COLUMN isReviewSubmitted INTEGER ");
          database.execSQL(" ALTER TABLE Car ADD COLUMN reviewMaxDate INTEGER ");
          database.execSQL(" ALTER TABLE Car ADD COLUMN typeVehicle INTEGER ");
          database.execSQL(" ALTER TABLE Car ADD COLUMN lcdvAttributes TEXT ");

          transferCarExtraData(context, database);

          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN title TEXT ");
          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN is_extensible INTEGER ");
          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN category TEXT ");

          transferUserContractExtraData(context, database);

          database.execSQL(" ALTER TABLE User ADD COLUMN active_services TEXT ");

          transferUserData(context, database);
        } catch (SQLiteException ex) {
          Logger.get().e(this.getClass(), "", "onUpgrade", "Error on onUpgrade 17", ex);
        }
      }
      /* If upgrade to version 18 then change UserContract*/
      if (oldVersion < 18 && newVersion > oldVersion) {
        try {
          database.execSQL(" ALTER TABLE UserConnectedServicesContract ADD COLUMN status_reason TEXT ");
        } catch (SQLiteException ex) {
          Logger.get().e(this.getClass(), "", "onUpgrade", "Error on onUpgrade 18", ex);
        }
      }
    }

    private void transferUserData(Context context, SQLiteDatabase database) {
      // active_services is written to every User row, since the update has no where clause; the
      // service's user data is deleted whether or not a merge object was found.
      UserMergeBO userMergeBO = BOUserService.getInstance(context).getUserMergeBO();
      if (userMergeBO != null) {
        ContentValues userData = new ContentValues();

        userData.put("active_services", userMergeBO.getActiveServices());

        database.update("User", userData, null, null);
      }
      BOUserService.getInstance(context).deleteAllUserData();
    }

    private void transferUserContractExtraData(Context context, SQLiteDatabase database) {
      List<UserContractMergeBO> arrayList = BOUserService.getInstance(context).getUserContractsList();
      // Each contract updates the rows matching its e-mail in userId and its vin. Title and
      // category are only put when non-null, so those columns stay unset otherwise, and
      // is_extensible is stored as 1 or 0. The service's contract data is deleted even when the
      // list is empty.
      if (!arrayList.isEmpty()) {
        for (UserContractMergeBO contractMergeBO : arrayList) {
          ContentValues contractData = new ContentValues();
          if (contractMergeBO.getTitle() != null) {
            contractData.put("title", contractMergeBO.getTitle());
          }
          contractData.put("is_extensible", contractMergeBO.is_extensible() ? 1 : 0);
          if (contractMergeBO.getCategory() != null){
            contractData.put("category", contractMergeBO.getCategory());
          }
          database.update("UserConnectedServicesContract", contractData, "userId = ? AND vin = ?",new String[]{contractMergeBO.getUserEmail(), contractMergeBO.getVin()});
        }
      }
      BOUserService.getInstance(context).deleteAllUserContractData();
    }

    private void transferCarExtraData(Context context,SQLiteDatabase database) {
        // Each entry updates the Car row matching its user e-mail and vin. Dates are stored as
        // epoch milliseconds through getTime and only when present; isReviewSubmitted is stored as
        // 1 or 0. Unlike the other two transfers, the service's data is deleted only when the list
        // is non-empty.
        List<UserCarMergeBO> arrayList = BOUserService.getInstance(context).getCarExtraList();
        if (!arrayList.isEmpty()) {
          for (UserCarMergeBO user : arrayList) {
            ContentValues carData = new ContentValues();

            carData.put("typeVehicle", user.getTypeVehicle());

            if (user.getWarrantyStartDate() != null) {
              carData.put("warrantyStartDate", user.getWarrantyStartDate().getTime());
            }
            if (user.getReviewMaxDate() != null) {
              carData.put("reviewMaxDate", user.getReviewMaxDate().getTime());
            }

            carData.put("isReviewSubmitted", user.isReviewSubmitted() ? 1 : 0);

            // The attributes object is stored as its String.valueOf text, or as an empty string
            // when it is null.
            carData.put("lcdvAttributes",(String.valueOf(user.getAttributes() == null ? "" : (Object) user.getAttributes())));

            database.update("Car", carData, "user_email = ? AND vin = ? ",new String[]{user.getUserEmail(), user.getVin()});
          }
          BOUserService.getInstance(context).deleteAllData();
        }
    }
  }
}
