/*
 * Persists TechnicalCheckBO records per user in a SQLite table keyed by user email, check id and
 * VIN. boToContentValues and cursorToBO map between business object and row in the two directions:
 * booleans become 1/0, dates become epoch milliseconds, and zero or negative numbers read back as
 * not set. Each public method opens the inherited database, runs its statement and closes it
 * before returning; the bulk path runs inside one transaction. Writes replace any row with the
 * same key, so insertOrUpdate and bulkInsertrUpdate both act as upserts.
 */
package com.peldeto.mym.maintenance.domain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.dao.AbstractDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TechnicalCheckDAO extends AbstractDAO {

  public static final String TABLE_NAME = "TechnicalChecks";

  private static final String COLUMN_USER_EMAIL = "userEmail";
  private static final String COLUMN_ID = "id";
  private static final String COLUMN_VIN = "vin";
  private static final String COLUMN_DATE = "dateTheo";

  public static final String COLUMN_MAINTENANCE_COST = "cost";
  public static final String COLUMN_COMMENTS = "comments";
  private static final String COLUMN_IS_PERFORMED = "isPerformed";
  public static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created";
  public static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated";

  public static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage";
  public static final String COLUMN_TECHNICAL_CHECKID = "technical_check_id";

  public static final String COLUMN_IS_ALERT = "isAlert";
  public static final String COLUMN_PERFORMED_ID = "performed_id";

  /**
   * The key (userEmail, id, vin) decides which rows count as the same check. Because writes
   * replace the whole row, columns left out of a new write end up null rather than keeping their
   * old values.
   */
  private static final String SQL_CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_USER_EMAIL + " TEXT NOT" + " NULL, "
          + COLUMN_ID + " TEXT NOT NULL, "
          + COLUMN_VIN + " TEXT NOT NULL, "
          + COLUMN_DATE + " INTEGER ,"
          + COLUMN_IS_PERFORMED + " INTEGER ,"
          + COLUMN_PERFORMED_DATE_CREATED + " INTEGER,"
          + COLUMN_PERFORMED_DATE_UPDATED + " INTEGER,"
          + COLUMN_MAINTENANCE_COST + " INTEGER,"
          + COLUMN_COMMENTS + " TEXT,"
          + COLUMN_PERFORMED_ID + " INTEGER,"
          + COLUMN_PERFORMED_MILEAGE + " INTEGER,"
          + COLUMN_TECHNICAL_CHECKID + " TEXT,"
          + COLUMN_IS_ALERT + " INTEGER,"
          + "PRIMARY KEY ("
          + COLUMN_USER_EMAIL
          + ","
          + COLUMN_ID
          + ","
          + COLUMN_VIN
          + ")"
          + ");";

  /**
   * Read projection. Its order differs from the table, but cursorToBO looks each column up by
   * name, so only membership matters. A column added to the table must also be added here to be
   * read.
   */
  private static final String[] ALL_COLUMNS = {
      COLUMN_USER_EMAIL,
      COLUMN_ID,
      COLUMN_VIN,
      COLUMN_DATE,
      COLUMN_IS_PERFORMED,
      COLUMN_PERFORMED_DATE_CREATED,
      COLUMN_PERFORMED_DATE_UPDATED,
      COLUMN_MAINTENANCE_COST,
      COLUMN_COMMENTS,
      COLUMN_PERFORMED_MILEAGE,
      COLUMN_TECHNICAL_CHECKID,
      COLUMN_PERFORMED_ID,
      COLUMN_IS_ALERT
  };

  public TechnicalCheckDAO(Context context) {
    super(context.getApplicationContext());
  }

  public static void createTable(SQLiteDatabase db) {
    db.execSQL(SQL_CREATE_TABLE);
  }

  /**
   * Builds one business object from the cursor's current row without moving the cursor.
   */
  private TechnicalCheckBO cursorToBO(Cursor cursor) {
    TechnicalCheckBO bo = new TechnicalCheckBO();

    bo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
    bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
    bo.setPerformed(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED)) == 1);
    // A null date column leaves the date unset rather than reading it as 0, the epoch.
    if (!cursor.isNull(cursor.getColumnIndex(COLUMN_DATE))) {
      bo.setTheoricDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));
    }

    // A value of 0 or less leaves the performed date unset instead of producing a date at the
    // epoch.
    long timePerformedCreated = cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_CREATED));
    if (timePerformedCreated > 0) {
      bo.setPerformedDateCreated(new Date(timePerformedCreated));
    }

    long timePerformedUpdated = cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED));
    if (timePerformedUpdated > 0) {
      bo.setPerformedDateUpdated(new Date(timePerformedUpdated));
    }

    // The column is declared INTEGER but is read as a float. A cost of 0 leaves the performed cost
    // unset.
    float cost = cursor.getFloat(cursor.getColumnIndex(COLUMN_MAINTENANCE_COST));
    if (cost > 0) {
      bo.setPerformedCost(cost);
    }

    String comments = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS));
    if (comments != null) {
      bo.setPerformedComment(comments);
    }

    int performedMileage = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE));
    if (performedMileage > 0) {
      bo.setPerformedMileage(performedMileage);
    }

    String idTC = cursor.getString(cursor.getColumnIndex(COLUMN_TECHNICAL_CHECKID));
    if (idTC != null) {
      bo.setTechnicalCheckId(idTC);
    }

    int performedId = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID));
    if (performedId > 0) {
      bo.setPerformedId(performedId);
    }

    // Only the value 1 counts as an alert, matching the 1/0 written by boToContentValues.
    bo.setAlert(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ALERT)) == 1);

    return bo;
  }

  /**
   * Reads every row from the first one. On an empty cursor, moveToFirst leaves it after the last
   * row, so the loop is skipped; a null cursor also gives an empty list. The caller still closes
   * the cursor.
   */
  private List<TechnicalCheckBO> cursorToTripBOList(Cursor cursor) {

    List<TechnicalCheckBO> fleetVehiclesBO = new ArrayList();

    if (cursor != null) {
      cursor.moveToFirst();

      // looping through all rows and adding to list
      while (!cursor.isAfterLast()) {
        TechnicalCheckBO fleetVehicle = cursorToBO(cursor);
        fleetVehiclesBO.add(fleetVehicle);
        cursor.moveToNext();
      }
    }

    return fleetVehiclesBO;
  }

  /**
   * Absent dates, comment and technical-check id are left out of the values rather than written as
   * null. Since the insert replaces the whole row, those columns are null in the stored row.
   */
  private ContentValues boToContentValues(TechnicalCheckBO bo, String userEmail) {
    ContentValues values = new ContentValues();

    values.put(COLUMN_USER_EMAIL, userEmail);
    values.put(COLUMN_ID, bo.getId());
    values.put(COLUMN_VIN, bo.getVin());
    if (bo.getTheoricDate() != null) {
      values.put(COLUMN_DATE, bo.getTheoricDate().getTime());
    }
    values.put(COLUMN_IS_PERFORMED, bo.isPerformed() ? 1 : 0);

    if (bo.getPerformedDateCreated() != null) {
      values.put(COLUMN_PERFORMED_DATE_CREATED, bo.getPerformedDateCreated().getTime());
    }
    if (bo.getPerformedDateUpdated() != null) {
      values.put(COLUMN_PERFORMED_DATE_UPDATED, bo.getPerformedDateUpdated().getTime());
    }

    values.put(COLUMN_MAINTENANCE_COST, bo.getPerformedCost());
    if (bo.getPerformedComment() != null) {
      values.put(COLUMN_COMMENTS, bo.getPerformedComment());
    }

    values.put(COLUMN_PERFORMED_MILEAGE, bo.getPerformedMileage());
    if (bo.getTechnicalCheckId() != null) {
      values.put(COLUMN_TECHNICAL_CHECKID, bo.getTechnicalCheckId());
    }

    values.put(COLUMN_PERFORMED_ID, bo.getPerformedId());
    values.put(COLUMN_IS_ALERT, bo.isAlert() ? 1 : 0);
    return values;
  }

  /**
   * Returns true when SQLite reports a row id above zero. A -1 from a failed insert, or a logged
   * exception, gives false.
   */
  public boolean insertOrUpdate(TechnicalCheckBO bo, String email) {
    openDatabase();
    try {
      long inserted =
          database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(bo, email), SQLiteDatabase.CONFLICT_REPLACE);

      return (inserted > 0);
    } catch (Exception ex) {
      Logger.get().e(this.getClass(), " ", "insertOrUpdate", "COuld not insertForOperation or update contract ",
          ex);
    } finally {
      closeDatabase();
    }
    return false;
  }

  /**
   * All rows go in one transaction, so the batch is stored as a whole or not at all; the count
   * is zero when the batch rolls back.
   */
  public int bulkInsertrUpdate(String userEmail, List<TechnicalCheckBO> list) {
    // A row whose insert returns -1 is not counted but does not stop the batch. A null list throws
    // inside the try, so the method logs and returns 0.
    int nbInsertedRows = 0;
    try {
      openDatabase();
      database.beginTransaction();
      for (TechnicalCheckBO bo : list) {
        ContentValues values = boToContentValues(bo, userEmail);
        long inserted = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (inserted > 0) {
          nbInsertedRows++;
        }
      }
      database.setTransactionSuccessful();
    } catch (Exception ex) {
      nbInsertedRows = 0;
      Logger.get().e(this.getClass(), " ", "bulkInsertrUpdate", "Unexpected error =>", ex);
    } finally {
      database.endTransaction();
      closeDatabase();
    }
    Logger.get().d(this.getClass(), " ", "bulkInsertrUpdate", "Nb of rows inserted = " + nbInsertedRows);
    return nbInsertedRows;
  }

  /**
   * Rows are sorted by id descending as text, since id is a TEXT column: ids "9" and "10" come
   * back as "9" then "10".
   */
  public List<TechnicalCheckBO> getByUserAndVIN(String userEmail, String vin) {
    openDatabase();

    Cursor cursor =
        database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND  " + COLUMN_USER_EMAIL + " = ? ",
            new String[]{vin, userEmail}, null, null, COLUMN_ID + " DESC");
    List<TechnicalCheckBO> fleetVehiclesBO = cursorToTripBOList(cursor);
    if (cursor != null) {
      cursor.close();
    }

    closeDatabase();
    return fleetVehiclesBO;
  }

  /**
   * Removes every check of one vehicle for the user, including performed ones.
   */
  public void deleteByUserAndVIN(String userEmail, String vin) {
    openDatabase();

    database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ", new String[]{userEmail, vin});

    closeDatabase();
  }

  /**
   * Removes every check of the user across all vehicles.
   */
  public void deleteByUser(String userEmail) {
    openDatabase();

    database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[]{userEmail});

    closeDatabase();
  }
}
