/*
 * Stores a dealer's opening hours in DealerOpeningHours, one row per (dealer_id, opening_code)
 * pair, with an index on dealer_id for the per-dealer lookup. insertForDealer and getAllByDealerId
 * take a database the caller has already opened. They therefore run inside DealerDAO's open, close
 * and transaction and do not manage their own.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;

import java.util.ArrayList;
import java.util.List;

public class DealerOpeningHoursDAO extends AbstractDAO {


    /**
     * Table's name
     */
    private static final String TABLE_NAME = "DealerOpeningHours";

    /** Column's name dealer_id**/
    private static final String COLUMN_DEALER_ID = "dealer_id";


    /** Column's name opening code  **/
    private static final String COLUMN_CODE = "opening_code";

    /** Column's name description **/
    private static final String COLUMN_DESCRIPTION = "opening_description";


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
            COLUMN_DESCRIPTION

    };


    /**
     * Create table
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_DEALER_ID + " TEXT NOT NULL, "
                    + COLUMN_CODE + " TEXT NOT NULL, "
                    + COLUMN_DESCRIPTION + " TEXT, "
                    + "PRIMARY KEY (" + PK_COLUMN_DEALER_ID + " , " + PK_COLUMN_CODE
                    + "));";

    /** Create Index **/
    private static final String SQL_CREATE_INDEX =  " CREATE INDEX dealer_opening_index ON "
            + TABLE_NAME + "(" + COLUMN_DEALER_ID + ");";

    /**
     * Create table(s) to SQLite Database.
     */
    public static void createTable(SQLiteDatabase database) {
        // The table must exist before an index can be built on it, so this order is required.
        database.execSQL(SQL_CREATE_TABLE);
        database.execSQL(SQL_CREATE_INDEX);
    }




    /**
     * Package-private, so only classes in this package, such as DealerDAO, create it.
     */
    DealerOpeningHoursDAO(Context context) {
        super(context.getApplicationContext());

    }


    /**
     * Build ContentValues
     */
    private ContentValues dataToContentValues(String dealerId, OpeningHourBO item) {
        ContentValues result = new ContentValues();

        // The dealer id comes from the parent DealerBO; only code and description are read from
        // the OpeningHourBO.
        result.put(COLUMN_DEALER_ID, dealerId);
        result.put(COLUMN_CODE, item.getCode());
        result.put(COLUMN_DESCRIPTION, item.getDescription());

        return result;
    }


    /**
     * Build OpeningHourBO
     */
    private OpeningHourBO cursorToOpeningHourBO(Cursor cursor) {
        OpeningHourBO result = new OpeningHourBO();
        result.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
        result.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        return result;
    }



    /**
     * On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and an
     * empty list is returned; a null cursor also gives an empty list, never null.
     */
    private List<OpeningHourBO> cursorToOpeningHoursBOList(Cursor cursor) {
        List<OpeningHourBO> result = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                OpeningHourBO item = cursorToOpeningHourBO(cursor);
                result.add(item);
                cursor.moveToNext();
            }
        }

        return result;
    }




    /**
     * Retrieve all dealer openingHours
     */
    /* package */
    List<OpeningHourBO> getAllByDealerId(SQLiteDatabase database, String id){
        Cursor cursor = null;

        //we need to have 'database' opened, before proceeding!!

        cursor = database.query(TABLE_NAME, ALL_COLUMNS, PK_COLUMN_DEALER_ID + " = ?", new String[]{String.valueOf(id)}, null, null, PK_COLUMN_CODE);


        // The query orders rows by opening_code, so repeated reads of the same dealer list the
        // hours in the same order.
        List<OpeningHourBO> result = cursorToOpeningHoursBOList(cursor);

        if(cursor!=null)
            cursor.close();


        return result;
    }

    /**
     * A null list writes nothing. Each entry replaces any row with the same (dealer_id,
     * opening_code), and the returned row id is not checked, so DealerDAO's commit depends only on
     * its own dealer row.
     */
    void insertForDealer( SQLiteDatabase database, DealerBO dealer){
        //we need to have 'database' opened, before proceeding!!
        List<OpeningHourBO> openingHours = dealer.getOpeningHours();

        if(openingHours!=null){
            for(OpeningHourBO openingHourBO : openingHours){
                database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(dealer.getId(),openingHourBO), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

}
