/*
 * Keeps technical-check records for a user's vehicle in the SQLite table TechnicalChecks, keyed by
 * user email, check id and VIN. boToContentValues builds rows from a TechnicalCheckBO plus a user
 * email passed in separately, and cursorToBO reads them back without the email, because the
 * business object has no field for it. Writes go one at a time through insertOrUpdate or in a
 * single transaction through bulkInsertrUpdate, and both replace any row with the same key. Each
 * public method opens and closes the inherited database handle itself.
 */
package com.peldeto.profile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.bta.util.LibLogger;
import com.peldeto.profile.interfaces.bo.TechnicalCheckBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TechnicalCheckDAO extends AbstractDAO {
    private static final String TABLE_NAME = "TechnicalChecks";

    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VIN = "vin";

    private static final String COLUMN_DATE = "dateTheo";
    private static final String COLUMN_IS_PERFORMED = "isPerformed";
    private static final String COLUMN_PERFORMED_DATE = "performedDate";

    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_ID,
            COLUMN_VIN,
            COLUMN_DATE,
            COLUMN_IS_PERFORMED,
            COLUMN_PERFORMED_DATE
    };

    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    COLUMN_USER_EMAIL+" TEXT NOT NULL, " +
                    COLUMN_ID+" TEXT NOT NULL, " +
                    COLUMN_VIN+" TEXT NOT NULL, " +
                    COLUMN_DATE+" INTEGER ," +
                    COLUMN_IS_PERFORMED+" INTEGER ," +
                    COLUMN_PERFORMED_DATE+" INTEGER ," +
                    "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_ID + "," + COLUMN_VIN +")" +
            ");";

    public TechnicalCheckDAO(Context context) {
        super(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    private TechnicalCheckBO cursorToBO(Cursor cursor) {
        TechnicalCheckBO data = new TechnicalCheckBO();

        data.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        data.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        // The performed flag is stored as 1 or 0, and any other stored value reads as false.
        data.setIsPerformed(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED)) == 1);
        // A null planned date stays unset rather than becoming the epoch.
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_DATE))) {
            data.setDateTheo(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));
        }
        // getLong returns 0 here for a null column, and only positive values become a date. A
        // missing or zero performed date therefore stays null.
        long performedDateMillis = cursor.getLong(cursor.getColumnIndex(COLUMN_PERFORMED_DATE));

        if (performedDateMillis > 0) {
            data.setPerformedDate(new Date(performedDateMillis));
        }
        return data;
    }

    private List<TechnicalCheckBO> cursorToTripBOList(Cursor cursor) {
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
        // an empty list is returned. The caller closes the cursor.
        List<TechnicalCheckBO> dataList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TechnicalCheckBO data = cursorToBO(cursor);
                dataList.add(data);
                cursor.moveToNext();
            }
        }
        return dataList;
    }

    private ContentValues boToContentValues(TechnicalCheckBO technicalCheckBO, String userEmail) {
        ContentValues values = new ContentValues();
        // The email comes from the caller rather than from the business object, so the same check
        // can be stored under different users.
        values.put(COLUMN_USER_EMAIL, userEmail);
        values.put(COLUMN_ID, technicalCheckBO.getId());
        values.put(COLUMN_VIN, technicalCheckBO.getVin());
        // The date is stored as epoch milliseconds. A null date is omitted and the column stays
        // null.
        if(technicalCheckBO.getDateTheo() != null) {
            values.put(COLUMN_DATE, technicalCheckBO.getDateTheo().getTime());
        }
        values.put(COLUMN_IS_PERFORMED, technicalCheckBO.isPerformed() ? 1 : 0);
        if(technicalCheckBO.getPerformedDate() != null) {
            values.put(COLUMN_PERFORMED_DATE, technicalCheckBO.getPerformedDate().getTime());
        }
        return values;
    }

    public boolean insertOrUpdate(TechnicalCheckBO technicalCheckBO, String userEmail) {
        long rowId = -1;
        openDatabase();
        try {
            // A check with the same email, id and VIN overwrites the earlier row. A failed write
            // returns -1, which gives false.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(technicalCheckBO, userEmail), SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            LibLogger.get().e(getClass(), "insertOrUpdate", "COuld not insert or update contract ", e);
        } finally {
            closeDatabase();
        }
        return rowId > 0;
    }

    /**
     * All rows are written in one transaction. After any exception setTransactionSuccessful is
     * never reached, so the whole batch is rolled back and 0 is returned.
     */
    public int bulkInsertrUpdate(String userEmail, List<TechnicalCheckBO> technicalCheckBOs) {
        // Only writes that return a positive row id are counted, and a replaced row counts too. An
        // empty list commits nothing and returns 0.
        int nbOfRowsInserted = 0;

        try  {
            openDatabase();
            database.beginTransaction();
            for(TechnicalCheckBO t: technicalCheckBOs){
                ContentValues values = boToContentValues(t, userEmail);
                long rowId = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if(rowId > 0){
                    nbOfRowsInserted++;
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            LibLogger.get().e(getClass(), "bulkInsertrUpdate", "Unexpected error =>", e);
            nbOfRowsInserted = 0;
        }finally {
            // The batch commits only if setTransactionSuccessful was reached; the database is then
            // released.
            database.endTransaction();
            closeDatabase();
        }
        LibLogger.get().d(getClass(), "bulkInsertrUpdate", "Nb of rows inserted = " + nbOfRowsInserted);
        return nbOfRowsInserted;
    }

    public List<TechnicalCheckBO> getByUserAndVIN(String email, String vin) {
        openDatabase();
        // id is a TEXT column, so the descending order compares text: "9" comes before "10".
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN +" = ? AND " + COLUMN_USER_EMAIL +" = ? ", new String[]{vin, email}, null, null, "id DESC");
        List<TechnicalCheckBO> result = cursorToTripBOList(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public void deleteByUserAndVIN(String userEmail, String vin) {
        openDatabase();
        // Removes every check of that vehicle for the user, whatever its id.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL+" = ? AND " +COLUMN_VIN+" = ? ", new String[]{userEmail, vin});
        closeDatabase();
    }
}
