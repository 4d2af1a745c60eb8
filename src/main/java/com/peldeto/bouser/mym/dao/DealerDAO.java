/*
 * Saves a dealer as one row of the Dealer table, and its businesses, opening hours and services as
 * rows written by three helper DAOs, then reads them back as one DealerBO. insertOrUpdate opens
 * the database and writes the dealer row with CONFLICT_REPLACE. It then writes each child list
 * inside the same transaction, commits only when the dealer row id is positive, and closes the
 * database. getById reads the row by dealer_id, maps it with cursorToBO and fills the three lists
 * from the helpers. The helpers never open or close a database themselves; they work on the one
 * this class has open, so their calls must sit between openDatabase and closeDatabase here.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.utility.logger.util.Logger;

public class DealerDAO extends AbstractDAO {



    /**
     * Table's name
     */
    private static final String TABLE_NAME = "Dealer";

    /** Column's name dealer_id**/
    private static final String COLUMN_DEALER_ID = "dealer_id";

    /** Column's name name **/
    private static final String COLUMN_NAME = "name";

    /** Column's name latitude **/
    private static final String COLUMN_LATITUDE = "latitude";

    /** Column's name longitude **/
    private static final String COLUMN_LONGITUDE = "longitude";

    /** Column's name phone number **/
    private static final String COLUMN_PHONE_NUMBER = "phone_number";

    /** Column's name email  **/
    private static final String COLUMN_EMAIL = "email";

    /** Column's name line1 **/
    private static final String COLUMN_LINE_1 = "line_1";

    /** Column's name line2 **/
    private static final String COLUMN_LINE_2 = "line_2";

    /** Column's name line3 **/
    private static final String COLUMN_LINE_3 = "line_3";

    /** Column's name zip code  **/
    private static final String COLUMN_ZIP_CODE = "zip_code";

    /** Column's name city **/
    private static final String COLUMN_CITY = "city";

    /** Column's name department **/
    private static final String COLUMN_DEPARTMENT = "department";

    /** Column's name region  **/
    private static final String COLUMN_REGION = "region";

    /** Column's name countryId **/
    private static final String COLUMN_COUNTRY_ID = "countryId";

    /** Column's name rrdi  **/
    private static final String COLUMN_RRDI = "rrdi";

    /** Column's name noteApv **/
    private static final String COLUMN_NOTE_APV = "noteApv";

    /** Column's name noteVn **/
    private static final String COLUMN_NOTE_VN = "noteVn";

    /** Column's name totalApv **/
    private static final String COLUMN_TOTAL_APV = "totalApv";


    /** Column's name totalVn **/
    private static final String COLUMN_TOTAL_VN = "totalVn";


    /** Column's name urlApv  **/
    private static final String COLUMN_URL_APV = "urlApv";


    /** Column's name urlVn   **/
    private static final String COLUMN_URL_VN = "urlVn";

    /** Column's name culture  **/
    private static final String COLUMN_CULTURE = "culture";

    /**
     * Primary key's column
     */
    private static final String PK_COLUMN = COLUMN_DEALER_ID;


    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = new String[]{

            COLUMN_DEALER_ID,
            COLUMN_NAME,
            COLUMN_LATITUDE,
            COLUMN_LONGITUDE,
            COLUMN_PHONE_NUMBER,
            COLUMN_EMAIL,
            COLUMN_LINE_1,
            COLUMN_LINE_2,
            COLUMN_LINE_3,
            COLUMN_ZIP_CODE,
            COLUMN_CITY,
            COLUMN_DEPARTMENT,
            COLUMN_REGION,
            COLUMN_COUNTRY_ID,
            COLUMN_RRDI,
            COLUMN_NOTE_APV,
            COLUMN_NOTE_VN,
            COLUMN_TOTAL_APV,
            COLUMN_TOTAL_VN,
            COLUMN_URL_APV,
            COLUMN_URL_VN,
            COLUMN_CULTURE

    };


    /**
     * Create table
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_DEALER_ID + " TEXT NOT NULL, "
                    + COLUMN_NAME + " TEXT NOT NULL, "
                    + COLUMN_LATITUDE + " INTEGER, "
                    + COLUMN_LONGITUDE + " INTEGER, "
                    + COLUMN_PHONE_NUMBER + " TEXT, "
                    + COLUMN_EMAIL + " TEXT, "
                    + COLUMN_LINE_1 + " TEXT, "
                    + COLUMN_LINE_2 + " TEXT, "
                    + COLUMN_LINE_3 + " TEXT, "
                    + COLUMN_ZIP_CODE + " TEXT, "
                    + COLUMN_CITY + " TEXT, "
                    + COLUMN_DEPARTMENT + " TEXT, "
                    + COLUMN_REGION + " TEXT, "
                    + COLUMN_COUNTRY_ID + " TEXT NOT NULL, "
                    + COLUMN_RRDI + " TEXT, "
                    + COLUMN_NOTE_APV + " INTEGER, "
                    + COLUMN_NOTE_VN + " INTEGER, "
                    + COLUMN_TOTAL_APV + " INTEGER, "
                    + COLUMN_TOTAL_VN + " INTEGER, "
                    + COLUMN_URL_APV + " TEXT, "
                    + COLUMN_URL_VN + " TEXT, "
                    + COLUMN_CULTURE + " TEXT, "

                    + "PRIMARY KEY (" + PK_COLUMN + "));";




    /**
     * Each helper is handed this class's open database as a parameter, so the calls made from here
     * run on that connection and inside its transaction.
     */
    private final DealerBusinessDAO dealerBusinessDAO;
    private final DealerServicesDAO  dealerServicesDAO;
    private final DealerOpeningHoursDAO dealerOpeningHoursDAO;


    /**
     * Every DAO gets the application context, so none of them keeps a reference to an Activity
     * that may be passed in as context.
     */
    public DealerDAO(Context context) {
        super(context.getApplicationContext());
        dealerBusinessDAO = new DealerBusinessDAO(context.getApplicationContext());
        dealerServicesDAO = new DealerServicesDAO(context.getApplicationContext());
        dealerOpeningHoursDAO = new DealerOpeningHoursDAO(context.getApplicationContext());
    }


    /**
     * Create table(s) to SQLite Database.
     */
    public static void createTable(SQLiteDatabase database) {
        // Creates only the Dealer table, keyed by its text column dealer_id; the opening-hours and
        // services tables are created by their own createTable methods.
        database.execSQL(SQL_CREATE_TABLE);
    }


    /**
     * Build ContentValues
     */
    public static ContentValues dataToContentValues(DealerBO item) {
        // Builds one value per column of SQL_CREATE_TABLE, keyed by those same names, so
        // insertWithOnConflict can write the whole row; the child lists are not part of it and are
        // written by the helper DAOs.
        ContentValues result = new ContentValues();

        result.put(COLUMN_DEALER_ID, item.getId());
        result.put(COLUMN_NAME, item.getName());
        // latitude and longitude go into columns declared INTEGER; SQLite's integer affinity keeps
        // a fractional value such as 48.85 as REAL, which is why cursorToBO reads them with
        // getFloat.
        result.put(COLUMN_LATITUDE, item.getLatitude());
        result.put(COLUMN_LONGITUDE, item.getLongitude());
        result.put(COLUMN_PHONE_NUMBER, item.getPhoneNumber());
        result.put(COLUMN_EMAIL, item.getEmail());



        // With no address none of the eight address columns are put, which leaves countryId
        // without a value although the table declares it NOT NULL.
        if(item.getAddress()!=null){
            result.put(COLUMN_LINE_1, item.getAddress().getLine1());
            result.put(COLUMN_LINE_2, item.getAddress().getLine2());
            result.put(COLUMN_LINE_3, item.getAddress().getLine3());
            result.put(COLUMN_ZIP_CODE, item.getAddress().getZipCode());
            result.put(COLUMN_CITY, item.getAddress().getCity());
            result.put(COLUMN_DEPARTMENT, item.getAddress().getDepartment());
            result.put(COLUMN_REGION, item.getAddress().getRegion());
            result.put(COLUMN_COUNTRY_ID, item.getAddress().getCountry());
        }
        result.put(COLUMN_RRDI, item.getRrdi());
        // The notes also land in INTEGER-declared columns and are read back with getFloat, so a
        // fractional note is kept as REAL, while the totals are read back with getInt.
        result.put(COLUMN_NOTE_APV, item.getNoteApv());
        result.put(COLUMN_NOTE_VN, item.getNoteVn());
        result.put(COLUMN_TOTAL_APV, item.getTotalApv());
        result.put(COLUMN_TOTAL_VN, item.getTotalVn());
        result.put(COLUMN_URL_APV, item.getUrlApv());
        result.put(COLUMN_URL_VN, item.getUrlVn());
        result.put(COLUMN_CULTURE, item.getCulture());
        return result;
    }


    /**
     * Build DealerBO
     */
    private DealerBO cursorToBO(Cursor cursor) {

        // Looks up each column by name, so it depends only on the cursor holding every column of
        // ALL_COLUMNS, not on their order; getColumnIndex gives -1 for a column left out of the
        // projection.
        DealerBO result = new DealerBO();
        result.setId(cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID)));
        result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        result.setLatitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LATITUDE)));
        result.setLongitude(cursor.getFloat(cursor.getColumnIndex(COLUMN_LONGITUDE)));
        result.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER)));
        result.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
        result.setRrdi(cursor.getString(cursor.getColumnIndex(COLUMN_RRDI)));
        result.setCulture(cursor.getString(cursor.getColumnIndex(COLUMN_CULTURE)));
        result.setBusiness(EnumBusiness.APV); //TODO fix ASAP, all comes from APV
        // An AddressBO is always attached, so a dealer read back never has a null address, even
        // when it was stored without one.
        AddressBO addressBO =  new AddressBO();
        addressBO.setLine1(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_1)));
        addressBO.setLine2(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_2)));
        addressBO.setLine3(cursor.getString(cursor.getColumnIndex(COLUMN_LINE_3)));
        addressBO.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP_CODE)));
        addressBO.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
        addressBO.setDepartment(cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTMENT)));
        addressBO.setRegion(cursor.getString(cursor.getColumnIndex(COLUMN_REGION)));
        addressBO.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY_ID)));
        result.setAddress(addressBO);
        result.setNoteApv(cursor.getFloat(cursor.getColumnIndex(COLUMN_NOTE_APV)));
        result.setNoteVn(cursor.getFloat(cursor.getColumnIndex(COLUMN_NOTE_VN)));
        result.setTotalApv(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_APV)));
        result.setTotalVn(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_VN)));
        result.setUrlApv(cursor.getString(cursor.getColumnIndex(COLUMN_URL_APV)));
        result.setUrlVn(cursor.getString(cursor.getColumnIndex(COLUMN_URL_VN)));
        return result;
    }


    /**
     * Insert new entry or replace existing one.
     */
    /* package */
    boolean insertOrUpdate(DealerBO item){
        // openDatabase runs outside the try, so a failure to open reaches the caller instead of
        // being logged and turned into false.
        openDatabase();
        boolean result = false;
        long id = -1;

        try {
            // One transaction covers the dealer row and every child row, so a throw from any
            // helper rolls all of them back together.
            database.beginTransaction();
            //using CONFLICT_REPLACE allows us to update with the same call.
            id = database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            // The opening-hours and services helpers replace rows by (dealer_id, code) and delete
            // none, so an update only adds or overwrites children and never removes codes missing
            // from the item.
            dealerBusinessDAO.insertForDealer(database,  item);
            dealerOpeningHoursDAO.insertForDealer(database,  item);
            dealerServicesDAO.insertForDealer(database,  item);
            // insertWithOnConflict returns -1 on error; then the transaction is not marked
            // successful and endTransaction rolls back the child rows written after it.
            if (id > 0) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Forces the result to false even if the dealer row was written before the throw,
            // matching the rollback.
            id = -1;
            Logger.get().e(getClass(), " ", "insertOrUpdate", "COuld not insertForOperation or update contract ", e);
        } finally {
            // Checked because beginTransaction itself may have thrown, and endTransaction with no
            // open transaction would throw from inside finally.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            // Runs after the transaction has ended, on the success path and the error path alike.
            closeDatabase();
        }

        // id is -1 when any insert throws, so this yields false.
        result = (id > 0);

        return result;
    }

    /**
     * Retrieve dealer by id
     */
    /* package */
    DealerBO getById(String id){
        // Returns null when the id matches no row or something throws; openDatabase sits inside
        // the try here, unlike in insertOrUpdate, so a failure to open is logged and also gives
        // null.
        Cursor cursor = null;
        DealerBO result = null;

        try {
            openDatabase();

            cursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN + " = ? ", new String[]{id}, null, null, null);

            // dealer_id is the primary key, so the count is 0 or 1, and 0 leaves result null.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = cursorToBO(cursor);
                // The child lists are loaded on the same open database before finally closes it;
                // if one of these lookups throws, result is already set, so the dealer is returned
                // with only the lists loaded so far.
                result.setBusinesses(dealerBusinessDAO.getAllByDealerId(database, result.getId()));
                result.setOpeningHours(dealerOpeningHoursDAO.getAllByDealerId(database,result.getId()));
                result.setServices(dealerServicesDAO.getAllByDealerId(database, result.getId()));
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getById", e,"Could not retrieve dealer  id = %s", id);
        } finally{
            // The cursor is closed before the database, and only if the query got as far as
            // creating it.
            if(cursor!=null)
                cursor.close();

            closeDatabase();
        }

        return result;
    }

}
