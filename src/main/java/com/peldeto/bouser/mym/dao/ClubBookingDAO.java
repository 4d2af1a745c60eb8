/*
 * Keeps a user's bookings of events or benefits in the ClubBooking table, and converts rows to and
 * from ClubBookingBO. insertOrUpdate replaces an earlier booking for the same user and event, or
 * for the same benefit when the event id is 0, inside one transaction. getByUserAndID reads a
 * single booking back, and deleteByUser clears a user's rows. Each instance method opens the
 * shared database through the base class and closes it before returning.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClubBookingDAO extends AbstractDAO {

    public static final String TABLE_NAME = "ClubBooking";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_EVENT_ID = "eventId";
    private static final String COLUMN_BENEFIT_ID = "benefitId";
    private static final String COLUMN_CREATION_DATE = "creationDate";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_COMMENT = "comment";

    /**
     * Event and benefit ids sit in TEXT columns. Writes and lookups compare them using
     * String.valueOf of the int, and cursorToBO reads them back with getInt. creationDate is NOT
     * NULL.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
            + COLUMN_EVENT_ID + " TEXT NOT NULL, "
            + COLUMN_BENEFIT_ID + " TEXT NOT NULL, "
            + COLUMN_CREATION_DATE + " INTEGER NOT NULL,"
            + COLUMN_AMOUNT + " INTEGER, "
            + COLUMN_DATE + " INTEGER, "
            + COLUMN_COMMENT + " TEXT );";

    /**
     * Leaves out id, so objects read back carry no row id.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_EVENT_ID,
            COLUMN_BENEFIT_ID,
            COLUMN_CREATION_DATE,
            COLUMN_AMOUNT,
            COLUMN_DATE,
            COLUMN_COMMENT
    };

    public ClubBookingDAO(Context applicationContext) {
        super(applicationContext.getApplicationContext());
    }

    public static void createTable(final SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * A NULL amount reads as 0, and a NULL date reads as the epoch.
     */
    private ClubBookingBO cursorToBO(final Cursor cursor) {
        ClubBookingBO clubBookingBO = new ClubBookingBO();

        clubBookingBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        clubBookingBO.setEventID(cursor.getInt(cursor.getColumnIndex(COLUMN_EVENT_ID)));
        clubBookingBO.setBenefitID(cursor.getInt(cursor.getColumnIndex(COLUMN_BENEFIT_ID)));
        clubBookingBO.setCreationDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATION_DATE))));
        clubBookingBO.setAmount(cursor.getInt(cursor.getColumnIndex(COLUMN_AMOUNT)));
        clubBookingBO.setDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))));
        clubBookingBO.setComment(cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)));

        return clubBookingBO;
    }

    private List<ClubBookingBO> cursorToBOList(final Cursor cursor) {
        List<ClubBookingBO> list = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToBO(cursor));
                cursor.moveToNext();
            }
        }

        return list;
    }

    /**
     *
     * @param clubBookingBO  BO
     * @return ContentValues into the database.
     */
    private ContentValues boToContentValues(ClubBookingBO clubBookingBO) {
        // Event and benefit ids are put as ints, and SQLite's TEXT affinity stores them as text.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_USER_EMAIL, clubBookingBO.getUserEmail());
        cv.put(COLUMN_EVENT_ID, clubBookingBO.getEventID());
        cv.put(COLUMN_BENEFIT_ID, clubBookingBO.getBenefitID());
        cv.put(COLUMN_AMOUNT, clubBookingBO.getAmount());

        // Without a creation date the NOT NULL column stays unset, so the insert fails and
        // insertOrUpdate returns false.
        if (clubBookingBO.getCreationDate() != null) {
            cv.put(COLUMN_CREATION_DATE, clubBookingBO.getCreationDate().getTime());
        }
        if (clubBookingBO.getDate() != null) {
            cv.put(COLUMN_DATE,clubBookingBO.getDate().getTime());
        }

        // An empty or null comment is not written, so the column stays NULL.
        if (!TextUtils.isEmpty(clubBookingBO.getComment())) {
            cv.put(COLUMN_COMMENT, clubBookingBO.getComment());
        }

        return cv;
    }



    /**
     * Event id 0 means the booking is for a benefit; the delete and insert run in one
     * transaction, so a failed insert keeps the old row.
     */
    public boolean insertOrUpdate(final ClubBookingBO clubBookingBO) {

        long id = -1;
        openDatabase();
        // Started before the delete, so a failed insert rolls the delete back as well.
        database.beginTransaction();

        // delete any existing row of this user with the same eventID (or benefitID)
        // so that the table keeps only one row per event or benefit
        if (clubBookingBO.getEventID() != 0)
        {
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? AND " + COLUMN_EVENT_ID + " =  ?", new String[] { clubBookingBO.getUserEmail(), String.valueOf(clubBookingBO.getEventID())  });
        }
        else
        {
            database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? AND " + COLUMN_BENEFIT_ID + " =  ?", new String[] { clubBookingBO.getUserEmail(), String.valueOf(clubBookingBO.getBenefitID()) });
        }

        try {
            // The id column is never supplied, so REPLACE finds no key conflict and each call adds
            // a new row. For example, booking event 7 twice leaves one row: the delete removes the
            // first booking and the insert adds a row with a new id.
            id = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(clubBookingBO), SQLiteDatabase.CONFLICT_REPLACE);
            if (id > 0) {
                // Marked successful only when a row was added. Otherwise endTransaction discards
                // the delete too.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate", "COuld not insertOrUpdate or update  ", e);
        } finally {
            database.endTransaction();
            closeDatabase();
        }

        return id > 0;
    }


    /**
     * _isEvent chooses whether dealOfferID is matched against the event or the benefit column.
     * Returns null unless exactly one row matches, so it is also null when the user has no
     * booking.
     */
    public ClubBookingBO getByUserAndID(String _userEmail, int dealOfferID, boolean _isEvent) {
        Cursor cursor = null;
        ClubBookingBO clubBookingBO= null;
        openDatabase();

        String searchColumn = (_isEvent) ? COLUMN_EVENT_ID : COLUMN_BENEFIT_ID;

        //We filter by dealOffer
        cursor = database.query(TABLE_NAME, ALL_COLUMNS, searchColumn + " = ? AND " + " " + COLUMN_USER_EMAIL + " = ? ", new String[]{String.valueOf(dealOfferID), _userEmail}, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            clubBookingBO = cursorToBO(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return clubBookingBO;
    }

    public void deleteByUser(String _userEmail)
    {
        openDatabase();
        // Runs outside any transaction and removes both event and benefit bookings for the user.
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " =  ? ", new String[] { _userEmail });
        closeDatabase();
    }
}
