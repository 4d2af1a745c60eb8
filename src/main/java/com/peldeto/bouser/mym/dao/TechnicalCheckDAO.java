/*
 * Keeps technical checks per user email and VIN in the TechnicalChecks table, keyed by email,
 * check id and VIN. boToContentValues and cursorToBO map a TechnicalCheckBO to and from a row,
 * with flags stored as 1/0 and dates as epoch milliseconds. insertOrUpdate writes one check and
 * bulkInsertrUpdate writes many in a single transaction; both replace on key conflict. Reads and
 * deletes filter on email and VIN, or on email alone. Each public method wraps its work in
 * openDatabase and closeDatabase from AbstractDAO.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TechnicalCheckDAO is the interface to access local database data on the TechnicalChecks table.
 */
@Deprecated
public class TechnicalCheckDAO extends AbstractDAO {

    public static final String TABLE_NAME = "TechnicalChecks";
    private static final String COLUMN_ID = "id"; // TEXT
    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_DATE = "dateTheo"; // INTEGER
    public static final String COLUMN_COMMENTS = "comments"; // TEXT
    private static final String COLUMN_IS_PERFORMED = "isPerformed"; // INTEGER
    public static final String COLUMN_PERFORMED_DATE_CREATED = "performed_date_created"; // INTEGER
    public static final String COLUMN_PERFORMED_DATE_UPDATED = "performed_date_updated"; // INTEGER
    public static final String COLUMN_MAINTENANCE_COST = "cost"; // INTEGER
    public static final String COLUMN_PERFORMED_MILEAGE = "performed_mileage"; // INTEGER
    public static final String COLUMN_TECHNICAL_CHECKID = "technical_check_id"; // TEXT
    public static final String COLUMN_PERFORMED_ID = "performed_id"; // INTEGER
    public static final String COLUMN_IS_ALERT = "isAlert";  // INTEGER
    /**
     * This is the projection used by getByUserAndVIN. cursorToBO looks columns up by name, so the
     * order here does not matter.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL, COLUMN_ID, COLUMN_VIN, COLUMN_DATE, COLUMN_IS_PERFORMED,
            COLUMN_PERFORMED_DATE_CREATED, COLUMN_PERFORMED_DATE_UPDATED, COLUMN_MAINTENANCE_COST,
            COLUMN_COMMENTS, COLUMN_PERFORMED_MILEAGE, COLUMN_TECHNICAL_CHECKID,
            COLUMN_PERFORMED_ID, COLUMN_IS_ALERT };

    /**
     * The key is the user email, the check id and the VIN. The same check id is therefore stored
     * separately for each user and each VIN, and a REPLACE swaps out the whole row for that
     * triple.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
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
            + COLUMN_USER_EMAIL + ","
            + COLUMN_ID + ","
            + COLUMN_VIN
            + "));";

    public TechnicalCheckDAO(Context context) {
        // AbstractDAO receives the application context rather than the context the caller passed
        // in.
        super(context.getApplicationContext());
    }

    /**
     * Create table SQL script
     * 
     * @param db SQLiteDatabase
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * converts a {@link Cursor} into a {@link TechnicalCheckBO}
     * 
     * @param cursor the cursor to fetch data from
     * @return
     */
    private TechnicalCheckBO cursorToBO(Cursor cursor) {
        // The check id and VIN are always copied onto the BO. Most other columns are copied only
        // when they hold a meaningful value, so unset BO fields keep their defaults.
        TechnicalCheckBO bo = new TechnicalCheckBO();
        bo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        bo.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        // Only the exact value 1 counts as performed; any other stored value reads as false.
        int isPerformed = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PERFORMED));
        bo.setPerformed(isPerformed == 1);
        // The theoric date is the only column tested with isNull; the performed timestamps below
        // are instead skipped when they are zero or negative.
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_DATE))) {
            bo.setTheoricDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));
        }
        long performedDateCreated = cursor.getLong(cursor
                .getColumnIndex(COLUMN_PERFORMED_DATE_CREATED));
        if (performedDateCreated > 0) {
            bo.setPerformedDateCreated(new Date(performedDateCreated));
        }
        long performedDateUpdated = cursor.getLong(cursor
                .getColumnIndex(COLUMN_PERFORMED_DATE_UPDATED));
        if (performedDateUpdated > 0) {
            bo.setPerformedDateUpdated(new Date(performedDateUpdated));
        }

        // A cost of 0 is not copied, so a recorded zero cost and an unset cost look the same on
        // the BO.
        long maintenaceCost = cursor.getLong(cursor.getColumnIndex(COLUMN_MAINTENANCE_COST));
        if (maintenaceCost > 0) {
            bo.setPerformedCost(maintenaceCost);
        }
        String comments = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS));
        if (comments != null) {
            bo.setPerformedComment(comments);
        }
        int performedMileage = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_MILEAGE));
        if (performedMileage > 0) {
            bo.setPerformedMileage(performedMileage);
        }
        String tCheckId = cursor.getString(cursor.getColumnIndex(COLUMN_TECHNICAL_CHECKID));
        if (tCheckId != null) {
            bo.setTechnicalCheckId(tCheckId);
        }
        int performedId = cursor.getInt(cursor.getColumnIndex(COLUMN_PERFORMED_ID));
        if (performedId > 0) {
            bo.setPerformedId(performedId);
        }
        // As with isPerformed, only the value 1 sets the alert flag.
        int alert = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ALERT));
        bo.setAlert(alert == 1);
        return bo;
    }

    /**
     * Convet a Cursor into a list of BO
     * 
     * @param cursor
     * @return corresponding list of BO
     */

    private List<TechnicalCheckBO> cursorToTripBOList(Cursor cursor) {
        // A null cursor yields an empty list. On an empty cursor, moveToFirst leaves isAfterLast
        // true, so the loop body never runs and the list is again empty.
        List<TechnicalCheckBO> result = new ArrayList<TechnicalCheckBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TechnicalCheckBO bo = cursorToBO(cursor);
                result.add(bo);
                cursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Convert a {@link TechnicalCheckBO} to its corresponding ContentValues respective keys to
     * write into the database
     * 
     * @param bo
     * @return
     */
    private ContentValues boToContentValues(TechnicalCheckBO bo, String email) {
        // Nullable fields are omitted when null. A REPLACE deletes the conflicting row and inserts
        // a new one, so an omitted column ends up NULL rather than keeping its earlier value.
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_EMAIL, email);
        values.put(COLUMN_ID, bo.getId());
        values.put(COLUMN_VIN, bo.getVin());
        if(bo.getTheoricDate() != null) {
        values.put(COLUMN_DATE, bo.getTheoricDate().getTime());
        }
        values.put(COLUMN_IS_PERFORMED, bo.isPerformed() ? 1 : 0);
        if (bo.getPerformedDateCreated() != null) {
            values.put(COLUMN_PERFORMED_DATE_CREATED, bo.getPerformedDateCreated().getTime());
        }
		if (bo.getPerformedDateUpdated() != null) {
			values.put(COLUMN_PERFORMED_DATE_UPDATED, bo.getPerformedDateUpdated().getTime());
		}
			// Cost, mileage and performed id are written every time. A zero written here reads
			// back as unset, because of the greater-than-zero checks in cursorToBO.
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
     * Insert or Update {@link TechnicalCheckBO} object into the Database
     * 
     * @param technicalCheckBO
     * @return status
     */

    public boolean insertOrUpdate(TechnicalCheckBO technicalCheckBO, String email) {
        // insertWithOnConflict returns the new row id, or -1 on failure, so a true result means
        // the row was stored.
        long rowsAffected = -1;
        openDatabase();
        try {
            ContentValues values = boToContentValues(technicalCheckBO, email);
            rowsAffected = database.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate",
                    "COuld not insertForOperation or update contract ", e);
        } finally {
            closeDatabase();
        }
        return rowsAffected > 0;
    }

    /**
     * Perform several insertion or update in a bulk
     * 
     * @param techncialChekcsBO
     * @return
     */
    public int bulkInsertrUpdate(String email, List<TechnicalCheckBO> techncialChekcsBO) {
        // A null list throws inside the try and is caught, so the method returns 0.
        int insertedLines = 0;
        try {
            openDatabase();
            database.beginTransaction();
            for (TechnicalCheckBO bo : techncialChekcsBO) {
                ContentValues values = boToContentValues(bo, email);
                long resultInsert = database.insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

                // The count tracks rows with a positive row id; it is reset to zero when the
                // batch rolls back.
                if (resultInsert > 0)
                    insertedLines++;
            }
            // This is reached only when every insert ran without an exception. Without it,
            // endTransaction discards every row of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            insertedLines = 0;
            Logger.get().e(getClass(), " ", "bulkInsertrUpdate",
                    "Unexpected error =>", e);
        } finally {
            // endTransaction commits when setTransactionSuccessful was called and rolls back
            // otherwise.
            database.endTransaction();
            closeDatabase();
        }
        Logger.get().d(getClass(), " ", "bulkInsertrUpdate",
                "Nb of rows inserted = " + insertedLines);
        return insertedLines;
    }

    /**
     * Retrieves a list of {@link TechnicalCheckBO} by the user and the vin
     * 
     * @param username
     * @param vin
     * @return list of corresponding TechnicalCheckBO
     */

    public List<TechnicalCheckBO> getByUserAndVIN(String username, String vin) {
        openDatabase();
        Cursor cursor = null;
        // Results are sorted by id in descending order, and id is TEXT, so the comparison is
        // textual: ids "9" and "10" come out with "9" first.
        cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND "
                + " " + COLUMN_USER_EMAIL + " = ? ", new String[] { vin, username }, null,
                null, COLUMN_ID + " DESC");

        List<TechnicalCheckBO> result = cursorToTripBOList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        closeDatabase();

        return result;

    }

    /**
     * Delete all the Record for the given user and VIN
     * 
     * @param username the user
     * @param vin the vin 
     */
    public void deleteByUserAndVIN(String username, String vin) {
        openDatabase();
        // Removes every check of this user for this VIN; the number of deleted rows is not
        // returned.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ",
                new String[] { username, vin });
        closeDatabase();
    }

    /**
     * Delete all the Records for the given user
     * 
     * @param username
     */
    public void deleteByUser(String username) {
        openDatabase();
        // Removes the user's checks across all VINs.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[] { username });
        closeDatabase();
    }

}
