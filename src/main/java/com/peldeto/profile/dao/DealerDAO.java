package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.dealers.interfaces.bo.DealerBO;

/**
 * the DealerDAO class is a DAO class (data access object), in charge of
 * manipulating data within the Dealer table in user profile SQlite database.
 */
public class DealerDAO extends AbstractDAO {

    /**
     * the table name.
     */
    public final static String TABLE_NAME = "Dealer";

    /**
     * table columns names.
     */
    public final static String COLUMN_DEALER_ID = "dealer_id";

    /**
     * Name is NOT NULL in the schema, so an insert without it fails.
     */
    public final static String COLUMN_NAME = "name";

    /**
     * Declared INTEGER in the schema, but DealerPreferredDAO reads it back with getFloat.
     */
    public final static String COLUMN_LATITUDE = "latitude";

    /**
     * Declared INTEGER in the schema, but DealerPreferredDAO reads it back with getFloat.
     */
    public final static String COLUMN_LONGITUDE = "longitude";

    public final static String COLUMN_PHONE_NUMBER = "phone_number";

    public final static String COLUMN_EMAIL = "email";

    public final static String COLUMN_LINE_1 = "line_1";

    public final static String COLUMN_LINE_2 = "line_2";

    public final static String COLUMN_LINE_3 = "line_3";

    public final static String COLUMN_ZIP_CODE = "zip_code";

    public final static String COLUMN_CITY = "city";

    public final static String COLUMN_DEPARTMENT = "department";

    public final static String COLUMN_REGION = "region";

    /**
     * Country is NOT NULL in the schema and is filled only from the address, so an insert for a
     * dealer with no address fails the constraint.
     */
    public final static String COLUMN_COUNTRY_ID = "countryId";

    public final static String COLUMN_RRDI = "rrdi";

    /**
     * Declared INTEGER in the schema, but read back as a float.
     */
    public final static String COLUMN_NOTE_APV = "noteApv";

    public final static String COLUMN_NOTE_VN = "noteVn";

    public final static String COLUMN_TOTAL_APV = "totalApv";

    public final static String COLUMN_TOTAL_VN = "totalVn";

    public final static String COLUMN_URL_APV = "urlApv";

    public final static String COLUMN_URL_VN = "urlVn";

    /**
     * The Primary key columns name.
     */
    private final static String PK_COLUMN = COLUMN_DEALER_ID;

    /**
     * The column order here must stay aligned with the constant declarations if projections are
     * built from it.
     */
    private final static String[] ALL_COLUMNS = { COLUMN_DEALER_ID,
            COLUMN_NAME, COLUMN_LATITUDE, COLUMN_LONGITUDE,
            COLUMN_PHONE_NUMBER, COLUMN_EMAIL, COLUMN_LINE_1, COLUMN_LINE_2,
            COLUMN_LINE_3, COLUMN_ZIP_CODE, COLUMN_CITY, COLUMN_DEPARTMENT,
            COLUMN_REGION, COLUMN_COUNTRY_ID, COLUMN_RRDI, COLUMN_NOTE_APV,
            COLUMN_NOTE_VN, COLUMN_TOTAL_APV, COLUMN_TOTAL_VN,
            COLUMN_URL_APV, COLUMN_URL_VN };
    /**
     * The SQL query to create the table.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "(" + COLUMN_DEALER_ID + " TEXT NOT NULL, " + COLUMN_NAME
            + " TEXT NOT NULL, " + COLUMN_LATITUDE + " INTEGER, "
            + COLUMN_LONGITUDE + " INTEGER, " + COLUMN_PHONE_NUMBER
            + " TEXT, " + COLUMN_EMAIL + " TEXT, " + COLUMN_LINE_1
            + " TEXT, " + COLUMN_LINE_2 + " TEXT, " + COLUMN_LINE_3
            + " TEXT, " + COLUMN_ZIP_CODE + " TEXT, " + COLUMN_CITY
            + " TEXT, " + COLUMN_DEPARTMENT + " TEXT, " + COLUMN_REGION
            + " TEXT, " + COLUMN_COUNTRY_ID + " TEXT NOT NULL, "
            + COLUMN_RRDI + " TEXT, " + COLUMN_NOTE_APV + " INTEGER, "
            + COLUMN_NOTE_VN + " INTEGER, " + COLUMN_TOTAL_APV + " INTEGER, "
            + COLUMN_TOTAL_VN + " INTEGER, " + COLUMN_URL_APV + " TEXT, "
            + COLUMN_URL_VN + " TEXT, " + "PRIMARY KEY (" + PK_COLUMN + ")"
            + ");";

    /**
     * DealerDAO constructor.
     * 
     * @param context
     *            The application context.
     */
    public DealerDAO(final Context context) {
        // Keeping the application context avoids holding a reference to a short-lived context such
        // as an activity.
        super(context.getApplicationContext());
    }

    /**
     * Create the table.
     * 
     * @param db
     *            The database object in which the table should be created.
     */
    public static void createTable(final SQLiteDatabase db) {
        // Only the table is created here; no index is added because dealer_id is already the
        // primary key.
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Turn a DealerBO into a ContentValues object.
     * 
     * @param dealerBO
     *            The dealerBO object.
     * @return a ContentValues object.
     */
    public static ContentValues dataToContentValues(
            final DealerBO dealerBO) {
        final ContentValues contentValues = new ContentValues();

        // A null dealer ID violates the NOT NULL primary key, and the insert returns -1.
        contentValues.put(COLUMN_DEALER_ID, dealerBO.getId());
        contentValues.put(COLUMN_NAME, dealerBO.getName());
        contentValues.put(COLUMN_LATITUDE, dealerBO.getLatitude());
        contentValues.put(COLUMN_LONGITUDE, dealerBO.getLongitude());
        contentValues.put(COLUMN_PHONE_NUMBER, dealerBO.getPhoneNumber());
        contentValues.put(COLUMN_EMAIL, dealerBO.getEmail());

        // Without an address every address column, country included, is left out of the values.
        if (dealerBO.getAddress() != null) {
            contentValues.put(COLUMN_LINE_1, dealerBO.getAddress().getLine1());
            contentValues.put(COLUMN_LINE_2, dealerBO.getAddress().getLine2());
            contentValues.put(COLUMN_LINE_3, dealerBO.getAddress().getLine3());
            contentValues.put(COLUMN_ZIP_CODE, dealerBO.getAddress()
                    .getZipCode());
            contentValues.put(COLUMN_CITY, dealerBO.getAddress().getCity());
            contentValues.put(COLUMN_DEPARTMENT, dealerBO.getAddress()
                    .getDepartment());
            contentValues.put(COLUMN_REGION, dealerBO.getAddress().getRegion());
            // This is the only source of the NOT NULL countryId value.
            contentValues.put(COLUMN_COUNTRY_ID, dealerBO.getAddress().getCountry());
        }

        // The remaining fields are written whether or not an address is present.
        contentValues.put(COLUMN_RRDI, dealerBO.getRrdi());
        contentValues.put(COLUMN_NOTE_APV, dealerBO.getNoteApv());
        contentValues.put(COLUMN_NOTE_VN, dealerBO.getNoteVn());
        contentValues.put(COLUMN_TOTAL_APV, dealerBO.getTotalApv());
        contentValues.put(COLUMN_TOTAL_VN, dealerBO.getTotalVn());
        contentValues.put(COLUMN_URL_APV, dealerBO.getUrlApv());
        contentValues.put(COLUMN_URL_VN, dealerBO.getUrlVn());
        return contentValues;
    }

    /**
     * Check if the passed dealer already exists in the database.
     * 
     * @param dealerBO
     *            The dealer BO object.
     * @return true if the dealer is already present in the database, false
     *         otherwise.
     */
    public boolean checkExists(final DealerBO dealerBO) {
        // Stays false when the cursor is null.
        boolean status = false;

        // A dealer with no address cannot have been stored, as countryId is NOT NULL.
        if (dealerBO.getAddress() == null) {
            return false;
        }

        // opens the database
        this.openDatabase();
        try {

        // fetches the given dealer from the database
        final Cursor cursor = this.database.query(TABLE_NAME,
                new String[] { COLUMN_DEALER_ID }, COLUMN_DEALER_ID
                        + " = ?  AND " + COLUMN_COUNTRY_ID + " = ? ",
                new String[] { dealerBO.getId(),
                        dealerBO.getAddress().getCountry() }, null, null,
                null);

        // if exactly one row is found in the database, then the status will
        // be set to true
        if (cursor != null) {

            // True only for exactly one matching row; zero rows, or more than one, count as not
            // found.
            if (cursor.getCount() == 1) {
                // A match needs both the dealer ID and the address country.
                status = true;
            } else {
                status = false;
            }
            // The cursor is closed before the database so that no open cursor outlives it.
            cursor.close();
        }

        } finally {
        // closes the database (also when an exception is thrown)
        this.closeDatabase();
        }

        return status;
    }
}
