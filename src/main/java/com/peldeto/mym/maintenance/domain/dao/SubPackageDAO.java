/*
 * Stores sub-packages (PackageBO rows) in a SQLite table keyed by user email, VIN, appointment id,
 * reference and a parent id built from an operation id and the parent package's reference. Each
 * method opens the inherited database, runs one statement or a loop of inserts, and closes it
 * before returning. Rows written by insert keep the default empty appointment id, and only those
 * rows are removed by the delete methods. insertForAppointment tags rows with an appointment id,
 * and getPackages selects either set by that id.
 */
package com.peldeto.mym.maintenance.domain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.dao.AbstractDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubPackageDAO extends AbstractDAO {

  private static final String TABLE_NAME = "SubPackage";

  /**
   * Joins a package's description list into one text cell on write, and splits it back on read.
   */
  private static final String SEPARATOR = ",";
  private static final String COLUMN_USERNAME = "email";
  private static final String COLUMN_VIN = "vin";
  private static final String COLUMN_PRICE = "price";
  private static final String COLUMN_REFERENCETP = "referenceTp";
  private static final String COLUMN_TITLE = "title";
  private static final String COLUMN_DESCRIPTION = "description";
  private static final String COLUMN_NATURE = "nature";
  private static final String COLUMN_OPERATION = "operation";
  private static final String COLUMN_NIVEAUZT = "niveauZt";
  private static final String COLUMN_TYPEOPERATION = "typeOperation";
  private static final String COLUMN_TYPEBTOB = "typeBtob";
  private static final String COLUMN_REFERENCE = "reference";
  private static final String COLUMN_PARENT_ID = "parent_id";
  private static final String COLUMN_APPOINTMENT_ID = "appointmentId";

  /**
   * Every insert here uses CONFLICT_REPLACE, so a second insert with the same user, VIN,
   * appointment, reference and parent id replaces the first. appointmentId defaults to '' so rows
   * stored without an appointment still satisfy NOT NULL and take part in the key.
   */
  private static final String SQL_CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME +
          "("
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
          + COLUMN_PARENT_ID + " INTEGER, "
          + COLUMN_USERNAME + " TEXT, "
          + COLUMN_VIN + " TEXT, "
          + COLUMN_APPOINTMENT_ID + " TEXT NOT NULL DEFAULT '', "
          + "PRIMARY KEY ("
          + COLUMN_USERNAME
          + ", "
          + COLUMN_VIN
          + ", "
          + COLUMN_APPOINTMENT_ID
          + ", "
          + COLUMN_REFERENCE
          + ", "
          + COLUMN_PARENT_ID
          + ")"
          + ");";


  public SubPackageDAO(Context context) {
    super(context.getApplicationContext());
  }

  public static void createTable(SQLiteDatabase db) {
    db.execSQL(SQL_CREATE_TABLE);
  }

  /**
   * Removes all untagged sub-packages of one vehicle for the user; rows carrying an appointment id
   * are kept. Returns the number of rows deleted.
   */
  int delete(String email, String vin) {
    openDatabase();

    String whereClause = COLUMN_USERNAME + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_APPOINTMENT_ID + " = '' ";
    String[] whereArgs = {email, vin};
    int nbRowsDeleted = database.delete(TABLE_NAME, whereClause, whereArgs);

    closeDatabase();
    return nbRowsDeleted;
  }

  /**
   * Same rule as the VIN variant, applied across every vehicle of the user.
   */
  int delete(String email) {
    openDatabase();

    String whereClause = COLUMN_USERNAME + " = ? AND " + COLUMN_APPOINTMENT_ID + " = '' ";
    String[] whereArgs = {email};
    int nbRowsDeleted = database.delete(TABLE_NAME, whereClause, whereArgs);

    closeDatabase();
    return nbRowsDeleted;
  }

  int delete(String email, String vin, PackageBO operation) {
    openDatabase();

    String whereClause = COLUMN_USERNAME + " = ? AND " + COLUMN_VIN + " = ? AND "
        + COLUMN_PARENT_ID + " = ? AND "
        + COLUMN_APPOINTMENT_ID + " = '' ";
    // The parent id is rebuilt from the operation's own id and reference. It only matches rows
    // that insert stored with operationId equal to operation.getOperationId(); for example, id 12
    // and reference "R1" give "12_R1".
    String[] whereArgs = {email, vin, generateParentId(operation.getOperationId(), operation)};
    int nbRowsDeleted = database.delete(TABLE_NAME, whereClause, whereArgs);

    closeDatabase();
    return nbRowsDeleted;
  }

  /**
   * Writes each sub-package under one parent id. The appointment column is not set, so rows get
   * the default '' and are reachable by the delete methods and by getPackages with a null or empty
   * appointment id.
   */
  void insert(String email, String vin, int operationId, List<PackageBO> list, PackageBO parentOp) {
    openDatabase();

    // A null list closes the database opened by the call above and returns without inserting.
    if (list == null) { closeDatabase(); return; }

    for (PackageBO bo : list) {
      ContentValues values = new ContentValues();
      values.put(COLUMN_PARENT_ID, generateParentId(operationId, parentOp));
      toContentValues(email, vin, bo, values);
      database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    closeDatabase();
  }

  /**
   * Fills the shared columns but not the parent id or appointment id, which callers add. An empty
   * or null description list leaves the column unset, so it reads back as null and getPackages
   * leaves descriptions unset rather than empty.
   */
  private void toContentValues(String email, String vin, PackageBO bo, ContentValues values) {
    values.put(COLUMN_USERNAME, email);
    values.put(COLUMN_VIN, vin);
    if (bo.getDescriptions() != null && !bo.getDescriptions().isEmpty())
      values.put(COLUMN_DESCRIPTION, TextUtils.join(SEPARATOR, bo.getDescriptions()));
    values.put(COLUMN_REFERENCE, bo.getReference());
    values.put(COLUMN_REFERENCETP, bo.getReferenceTp());
    values.put(COLUMN_TITLE, bo.getTitle());
    values.put(COLUMN_NATURE, bo.getNature());
    values.put(COLUMN_OPERATION, bo.getOperation());
    values.put(COLUMN_NIVEAUZT, bo.getNiveauZt());
    values.put(COLUMN_TYPEOPERATION, bo.getTypeOperation());
    values.put(COLUMN_TYPEBTOB, bo.getTypeBtob());
    values.put(COLUMN_PRICE, bo.getPrice());
  }

  /**
   * Loads the children of parentOperation for one user, vehicle and appointment. Each result gets
   * the parent's reference as its parentReference; the parent id and appointment id are not copied
   * onto it.
   */
  List<PackageBO> getPackages(String email, String vin, PackageBO parentOperation, String appointmentId) {
    openDatabase();
    // A null appointment id is matched as '', so it finds the rows written by insert.
    appointmentId = appointmentId == null ? "" : appointmentId;
    String query = "SELECT * FROM " + TABLE_NAME +
        " WHERE " + COLUMN_USERNAME + " = ? " +
        " AND " + COLUMN_VIN + " = ? " +
        " AND " + COLUMN_PARENT_ID + " = ? " +
        " AND " + COLUMN_APPOINTMENT_ID + " = ? ";
    Cursor cursor = database.rawQuery(query, new String[]{email, vin, generateParentId(parentOperation.getOperationId(), parentOperation), appointmentId});
    List<PackageBO> list = new ArrayList<>();

    if (cursor != null && cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        PackageBO bo = new PackageBO();
        bo.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
        bo.setReference(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE)));
        bo.setReferenceTp(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCETP)));
        bo.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        bo.setNature(cursor.getString(cursor.getColumnIndex(COLUMN_NATURE)));
        bo.setOperation(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATION)));
        bo.setNiveauZt(cursor.getString(cursor.getColumnIndex(COLUMN_NIVEAUZT)));
        bo.setTypeOperation(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEOPERATION)));
        bo.setTypeBtob(cursor.getString(cursor.getColumnIndex(COLUMN_TYPEBTOB)));
        String descriptions = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        bo.setParentReference(parentOperation.getReference());
        if (descriptions != null) {
          // Splits on every comma, so a stored "a,b" becomes the two-entry list [a, b].
          bo.setDescriptions(Arrays.asList(TextUtils.split(descriptions, SEPARATOR)));
        }
        list.add(bo);
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    closeDatabase();
    return list;
  }

  /**
   * Like insert, but each row also carries appointmentId, which keeps it apart from an untagged
   * copy under the key. A null list returns before the database is opened. Failures mid-loop are
   * logged, and rows already inserted stay because there is no transaction.
   */
  void insertForAppointment(String email, List<PackageBO> subOperations, PackageBO operation, int operationId, String vin, String appointmentId) {
    if (subOperations == null) return;
    try {
      openDatabase();

      for (PackageBO bo : subOperations) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARENT_ID, generateParentId(operationId, operation));
        toContentValues(email, vin, bo, values);
        values.put(COLUMN_APPOINTMENT_ID, appointmentId);
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
    } catch (Exception ex) {
      Logger.get().e(this.getClass(), " ", "insertForAppointment", "Unexpected error =>", ex);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Composes operationId, an underscore and the parent reference: 7 and "R1" give "7_R1", and a
   * null reference gives "7_null".
   */
  private String generateParentId(int operationId, PackageBO parentOp) {
    return operationId + "_" + parentOp.getReference();
  }

  /**
   * Moves every row of oldEmail to newEmail. With CONFLICT_REPLACE, a row already under newEmail
   * with the same remaining key columns is deleted in favor of the moved one. Errors are logged
   * and not rethrown.
   */
  void updateEmail(String oldEmail, String newEmail) {
    openDatabase();
    try {
      ContentValues newValues = new ContentValues();
      newValues.put(COLUMN_USERNAME, newEmail);
      database.updateWithOnConflict(TABLE_NAME, newValues, COLUMN_USERNAME + "= ?", new String[]{oldEmail}, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception ex) {
      Logger.get().e(this.getClass(), " ", "copyForEmail", "COuld not change email", ex);
    } finally {
      closeDatabase();
    }
  }
}
