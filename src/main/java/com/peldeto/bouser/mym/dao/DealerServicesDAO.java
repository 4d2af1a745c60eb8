/*
 * Stores a dealer's services in DealerServices, one row per (dealer_id, services_code) with a
 * label and an opening-hours text, and indexes dealer_id. Like the opening-hours DAO, its
 * insertForDealer and getAllByDealerId work on a database the caller has opened. Opening, closing
 * and the transaction are left to DealerDAO.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;

import java.util.ArrayList;
import java.util.List;

public class DealerServicesDAO  extends AbstractDAO{


    /**
     * Table's name
     */
    private static final String TABLE_NAME = "DealerServices";

    /** Column's name dealer_id**/
    private static final String COLUMN_DEALER_ID = "dealer_id";

    /** Column's name services code  **/
    private static final String COLUMN_CODE = "services_code";

    /** Column's name services label **/
    private static final String COLUMN_LABEL = "services_label";

    /** Column's name services opening hours**/
    private static final String COLUMN_OPENING_HOURS = "services_opening_hours";


    /**
     * Primary key's column
     */
    private static final String PK_COLUMN_DEALER_ID = COLUMN_DEALER_ID;


    /**
     * Primary key's column
     */
    private static final String PK_COLUMN_CODE = COLUMN_CODE;


    /**
     * All columns
     */
    private static final String[] ALL_COLUMNS = new String[]{
            COLUMN_DEALER_ID,
            COLUMN_CODE,
            COLUMN_LABEL,
            COLUMN_OPENING_HOURS
    };


    /**
     * Create table
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_DEALER_ID + " TEXT NOT NULL, "
                    + COLUMN_CODE + " TEXT NOT NULL, "
                    + COLUMN_LABEL + " TEXT, "
                    + COLUMN_OPENING_HOURS + " TEXT, "
                    + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE
                    + "));";

    /** Create Index **/
    private static final String SQL_CREATE_INDEX =  " CREATE INDEX dealer_service_index ON "
            + TABLE_NAME + "(" + COLUMN_DEALER_ID + ");";

    /**
     * Create table(s) to SQLite Database.
     */
    public static void createTable(SQLiteDatabase database) {
        // The index name dealer_service_index differs from the opening-hours index because SQLite
        // index names are shared across the whole database, and it has to be created after the
        // table.
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }



    DealerServicesDAO(Context context) {
        // Unlike the other DAOs this passes the given context on unchanged; DealerDAO already
        // hands it the application context.
        super(context);
    }


    /**
     * Build ContentValues
     */
    private ContentValues dataToContentValues(String dealerId, ServicesBO item) {
        ContentValues result = new ContentValues();

        result.put(COLUMN_DEALER_ID, dealerId);
        // services_code is NOT NULL and part of the primary key, so each service needs a code, and
        // two entries with the same code for one dealer end up as a single row, the later one
        // winning through CONFLICT_REPLACE.
        result.put(COLUMN_CODE, item.getCode());
        result.put(COLUMN_LABEL, item.getLabel());
        result.put(COLUMN_OPENING_HOURS, item.getOpeningHours());

        return result;
    }


    /**
     * Build ServicesBO
     */
    private ServicesBO cursorToServicesBO(Cursor cursor) {
        ServicesBO result = new ServicesBO();
        result.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        result.setLabel(cursor.getString(cursor.getColumnIndex(COLUMN_LABEL)));
        // A service's opening hours are one text value, kept apart from the dealer's
        // DealerOpeningHours rows.
        result.setOpeningHours(cursor.getString(cursor.getColumnIndex(COLUMN_OPENING_HOURS)));
        return result;
    }



    private List<ServicesBO> cursorToServicesBOList(Cursor cursor) {
        List<ServicesBO> result = new ArrayList<>();

        // A null or empty cursor yields an empty list, so getAllByDealerId never returns null.
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ServicesBO item = cursorToServicesBO(cursor);
                result.add(item);
                cursor.moveToNext();
            }
        }

        return result;
    }




    /**
     * Retrieve all dealer services
     */
    /* package */
    List<ServicesBO> getAllByDealerId(SQLiteDatabase database, String id){
        Cursor cursor = null;

        //we need to have 'database' opened, before proceeding!!

        cursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN_DEALER_ID + " = ?", new String[]{String.valueOf(id)}, null, null, PK_COLUMN_CODE);


        // Rows come ordered by services_code; the cursor is closed here, but the database is left
        // open for the caller.
        List<ServicesBO> result = cursorToServicesBOList(cursor);

        if(cursor!=null)
            cursor.close();


        return result;
    }

    /**
     * Writes nothing when the list is null and deletes no existing rows, so services dropped from
     * the dealer are still stored after an update.
     */
    void insertForDealer( SQLiteDatabase database, DealerBO dealer){
       //we need to have 'database' opened, before proceeding!!
        List<ServicesBO> services = dealer.getServices();

        if(services!=null){
            for(ServicesBO servicesBO : services){
                database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(dealer.getId(),servicesBO), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }
}
