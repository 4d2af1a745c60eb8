/*
 * Stores a dealer's opening hours in a SQLite table keyed by dealer id and opening code, and maps
 * its rows to and from OpeningHourBO. createTable creates the table and then its dealer id index,
 * and dataToContentValues builds one row under a caller-supplied dealer id. getAllByDealerId
 * queries by dealer id, ordered by code, mapping each row through cursorToOpeningHoursBOList and
 * cursorToOpeningHourBO. The static helpers work on a database the caller has opened and will
 * close.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;

import java.util.ArrayList;
import java.util.List;

public class DealerOpeningHoursDAO extends AbstractDAO {
  
  // columns :
  public static final String COLUMN_DEALER_ID        = "dealer_id";
  public static final String COLUMN_CODE             = "opening_code";
  public static final String COLUMN_DESCRIPTION      = "opening_description";
  
  private static final String PK_COLUMN_DEALER_ID    = "dealer_id";
  private static final String PK_COLUMN_CODE         = "opening_code";
  
  // table name :
  public static final String TABLE_NAME = "DealerOpeningHours";
  // SQL query to create the table
  public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" 
      + COLUMN_DEALER_ID      + " TEXT NOT NULL, " 
      + COLUMN_CODE           + " TEXT NOT NULL, " 
      + COLUMN_DESCRIPTION    + " TEXT, "
      + "PRIMARY KEY ("       + PK_COLUMN_DEALER_ID   + " , " + PK_COLUMN_CODE    + "));";
  
  /**
   * Index over dealer id, the column getAllByDealerId filters on; it must be created after the
   * table it refers to.
   */
  private static final String SQL_CREATE_INDEX = " CREATE INDEX dealer_opening_index" 
      + " ON " + TABLE_NAME + "(" + PK_COLUMN_DEALER_ID + ");";
  
  // columns list :
  private static final String[] ALL_COLUMNS = {
      COLUMN_DEALER_ID,
      COLUMN_CODE,
      COLUMN_DESCRIPTION
  };
  
  /**
   * Constructor.
   * @param context
   */
  public DealerOpeningHoursDAO(Context context) {
    super(context.getApplicationContext());
  }
  
  /**
   * Creates the table {@link #TABLE_NAME}
   * @param database
   */
  public static void createTable(SQLiteDatabase database) {
    database.execSQL(SQL_CREATE_TABLE);
    database.execSQL(SQL_CREATE_INDEX);
  }
  
  /**
   * The code must be non-null for the insert, since opening_code is NOT NULL and part of the key.
   */
  public static ContentValues dataToContentValues(String id, OpeningHourBO openingHourBO) {
    
    ContentValues values = new ContentValues();
    
    values.put(COLUMN_DEALER_ID         , id);
    values.put(COLUMN_CODE              , openingHourBO.getCode());
    values.put(COLUMN_DESCRIPTION       , openingHourBO.getDescription());
    
    return values;
  }
  
  /**
   * Copies only code and description from the cursor's current row; the cursor must already be
   * positioned on a row.
   */
  public static OpeningHourBO cursorToOpeningHourBO(Cursor cursor) {
    OpeningHourBO data  = new OpeningHourBO();
    int columnIndex     = cursor.getColumnIndex(COLUMN_CODE);
    String value        = cursor.getString(columnIndex);
    
    data.setCode(value);
    columnIndex   = cursor.getColumnIndex(COLUMN_DESCRIPTION);
    value = cursor.getString(columnIndex);
    data.setDescription(value);
    
    return data;
        
  }
  
  /**
   * Returns an empty list for a null or empty cursor and leaves closing the cursor to the caller.
   */
  public static List<OpeningHourBO> cursorToOpeningHoursBOList(Cursor cursor) {
    List<OpeningHourBO> list = new ArrayList<OpeningHourBO>();
    if(cursor != null) {
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(cursorToOpeningHourBO(cursor));
        cursor.moveToNext();
      }
    }
    return list;
  }
  
  public static List<OpeningHourBO> getAllByDealerId(SQLiteDatabase database, String id) {
    // A null id becomes the text "null" through String.valueOf; results are sorted by opening
    // code.
    Cursor cursor = database.query(TABLE_NAME,
        ALL_COLUMNS,
        COLUMN_DEALER_ID + " = ?",
        new String[] { String.valueOf(id)},
        null,
        null,
        COLUMN_CODE);
    List<OpeningHourBO> list = cursorToOpeningHoursBOList(cursor);
    cursor.close();
    return list;
  }
}
