/*
 * Defines the Dealer table, one row per dealer id, and turns a DealerBO into the ContentValues
 * that DealerPreferredDAO writes into it with replace on conflict. The static members need a
 * database opened elsewhere, while checkExists, the only instance method, opens the inherited
 * database itself and closes it in a finally block. Boolean flags are stored as the text of
 * String.valueOf and the address fields are flattened into plain columns, so code reading this
 * table must parse them back.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

public class DealerDAO extends AbstractDAO {

  //Table name
  public static final String TABLE_NAME = "Dealer";

  // columns :
  public static final String COLUMN_DEALER_ID = "dealer_id";
  public static final String COLUMN_NAME = "name";
  /**
   * Latitude and longitude are declared INTEGER, but SQLite's integer affinity only converts
   * values that are exactly whole, so fractional coordinates stay REAL; DealerPreferredDAO reads
   * them with getFloat.
   */
  public static final String COLUMN_LATITUDE = "latitude";
  public static final String COLUMN_LONGITUDE = "longitude";
  public static final String COLUMN_PHONE_NUMBER = "phone_number";
  public static final String COLUMN_EMAIL = "email";
  public static final String COLUMN_LINE_1 = "line_1";
  public static final String COLUMN_LINE_2 = "line_2";
  public static final String COLUMN_LINE_3 = "line_3";
  public static final String COLUMN_ZIP_CODE = "zip_code";
  public static final String COLUMN_CITY = "city";
  public static final String COLUMN_DEPARTMENT = "department";
  public static final String COLUMN_REGION = "region";
  /**
   * Declared NOT NULL in the table, and filled only from the dealer's address country.
   */
  public static final String COLUMN_COUNTRY_ID = "countryId";
  public static final String COLUMN_RRDI = "rrdi";
  /**
   * Declared INTEGER like the coordinates and read back with getFloat, while the totals are read
   * with getInt.
   */
  public static final String COLUMN_NOTE_APV = "noteApv";
  public static final String COLUMN_NOTE_VN = "noteVn";
  public static final String COLUMN_TOTAL_APV = "totalApv";
  public static final String COLUMN_TOTAL_VN = "totalVn";
  public static final String COLUMN_URL_APV = "urlApv";
  public static final String COLUMN_URL_VN = "urlVn";
  public static final String COLUMN_CULTURE = "culture";
  public static final String COLUMN_BRAND = "brand";
  /**
   * This column and O2C hold the text "true" or "false" written by dataToContentValues, parsed
   * back with Boolean.parseBoolean.
   */
  public static final String COLUMN_JOCKEY = "jockey";
  public static final String COLUMN_ONLINE_FORM_URL = "onlineFormUrl";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_O2C = "O2C";

  // columns list :
  private static final String[] ALL_COLUMNS = {COLUMN_DEALER_ID, COLUMN_NAME, COLUMN_LATITUDE, COLUMN_LONGITUDE,
      COLUMN_PHONE_NUMBER, COLUMN_EMAIL, COLUMN_LINE_1, COLUMN_LINE_2, COLUMN_LINE_3, COLUMN_ZIP_CODE,
      COLUMN_CITY, COLUMN_DEPARTMENT, COLUMN_REGION, COLUMN_COUNTRY_ID, COLUMN_RRDI, COLUMN_NOTE_APV, COLUMN_NOTE_VN,
      COLUMN_TOTAL_APV, COLUMN_TOTAL_VN, COLUMN_URL_APV, COLUMN_URL_VN, COLUMN_CULTURE, COLUMN_BRAND};

  // PK columns :
  private static final String PK_COLUMN = COLUMN_DEALER_ID;

  // SQL query to create the table
  public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_DEALER_ID
      + " TEXT NOT NULL, " + COLUMN_NAME + " TEXT NOT NULL, " + COLUMN_LATITUDE + " INTEGER, " + COLUMN_LONGITUDE
      + " INTEGER, " + COLUMN_PHONE_NUMBER + " TEXT, " + COLUMN_EMAIL + " TEXT, " + COLUMN_LINE_1 + " TEXT, "
      + COLUMN_LINE_2 + " TEXT, " + COLUMN_LINE_3 + " TEXT, " + COLUMN_ZIP_CODE + " TEXT, " + COLUMN_CITY + " TEXT, " + COLUMN_DEPARTMENT
      + " TEXT, " + COLUMN_REGION + " TEXT, " + COLUMN_COUNTRY_ID + " TEXT NOT NULL, " + COLUMN_RRDI + " TEXT, " + COLUMN_NOTE_APV
      + " INTEGER, " + COLUMN_NOTE_VN + " INTEGER, " + COLUMN_TOTAL_APV + " INTEGER, " + COLUMN_TOTAL_VN + " INTEGER, "
      + COLUMN_URL_APV + " TEXT, " + COLUMN_URL_VN + " TEXT, " + COLUMN_CULTURE + " TEXT, " + COLUMN_BRAND + " TEXT, "
      + COLUMN_JOCKEY + " TEXT, " + COLUMN_ONLINE_FORM_URL +  " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_O2C + " TEXT, "
      + "PRIMARY KEY (" + COLUMN_DEALER_ID + "));";

  /**
   * Constructor.
   *
   * @param context
   */
  public DealerDAO(Context context) {
    super(context.getApplicationContext());
  }

  /**
   * Creates the table {@link #TABLE_NAME}
   *
   * @param database
   */
  public static void createTable(final SQLiteDatabase database) {
    database.execSQL(SQL_CREATE_TABLE);
  }

  /**
   * Builds a full row from the business object; keys are column names, so an insert sets only the
   * columns put here and the rest take their defaults.
   */
  public static ContentValues dataToContentValues(final DealerBO dealerBO) {
    final ContentValues values = new ContentValues();
    values.put(COLUMN_DEALER_ID, dealerBO.getId());
    values.put(COLUMN_NAME, dealerBO.getName());
    values.put(COLUMN_LATITUDE, dealerBO.getLatitude());
    values.put(COLUMN_LONGITUDE, dealerBO.getLongitude());
    values.put(COLUMN_PHONE_NUMBER, dealerBO.getPhoneNumber());
    values.put(COLUMN_EMAIL, dealerBO.getEmail());
    // With no address, all eight address columns are left out instead of being put as null, and
    // countryId then has no value for its NOT NULL rule.
    if(null != dealerBO.getAddress()) {
      values.put(COLUMN_LINE_1, dealerBO.getAddress().getLine1());
      values.put(COLUMN_LINE_2, dealerBO.getAddress().getLine2());
      values.put(COLUMN_LINE_3, dealerBO.getAddress().getLine3());
      values.put(COLUMN_ZIP_CODE, dealerBO.getAddress().getZipCode());
      values.put(COLUMN_CITY, dealerBO.getAddress().getCity());
      values.put(COLUMN_DEPARTMENT, dealerBO.getAddress().getDepartment());
      values.put(COLUMN_REGION, dealerBO.getAddress().getRegion());
      values.put(COLUMN_COUNTRY_ID, dealerBO.getAddress().getCountry());
    }
    values.put(COLUMN_RRDI, dealerBO.getRrdi());
    values.put(COLUMN_NOTE_APV, dealerBO.getNoteApv());
    values.put(COLUMN_NOTE_VN, dealerBO.getNoteVn());
    values.put(COLUMN_TOTAL_APV, dealerBO.getTotalApv());
    values.put(COLUMN_TOTAL_VN, dealerBO.getTotalVn());
    values.put(COLUMN_URL_APV, dealerBO.getUrlApv());
    values.put(COLUMN_URL_VN, dealerBO.getUrlVn());
    values.put(COLUMN_CULTURE, dealerBO.getCulture());
    values.put(COLUMN_BRAND, dealerBO.getBrand());
    // String.valueOf turns the flag into "true" or "false" because the column is TEXT.
    values.put(COLUMN_JOCKEY, String.valueOf(dealerBO.isJockey()));
    values.put(COLUMN_ONLINE_FORM_URL, dealerBO.getOnlineFormUrl());
    values.put(COLUMN_TYPE, dealerBO.getType());
    values.put(COLUMN_O2C, String.valueOf(dealerBO.isO2C()));

    return values;
  }

  /**
   * Returns true only when exactly one row matches both dealer id and country. A dealer with no
   * address returns false.
   */
  public boolean checkExists(DealerBO dealer) {
    boolean result = false;
    // A dealer with no address cannot have been stored, as countryId is NOT NULL.
    if (dealer.getAddress() == null) {
      return false;
    }
    // Opens the inherited database field; the finally block makes closeDatabase run even if the
    // query throws.
    openDatabase();
    try {
    // Both values are bound through placeholders; the id is the primary key, so at most one row
    // can match and a count of 1 means the dealer was found.
    Cursor cursor =
        database.query(TABLE_NAME, new String[] {PK_COLUMN}, PK_COLUMN + " = ?  AND " + COLUMN_COUNTRY_ID + " = ? ",
            new String[] {dealer.getId(), dealer.getAddress().getCountry()}, null, null, null);
    if (cursor != null) {
      if (cursor.getCount() == 1) {
        result = true;
      }
      cursor.close();
    }
    } finally {
      closeDatabase();
    }
    return result;
  }

}
