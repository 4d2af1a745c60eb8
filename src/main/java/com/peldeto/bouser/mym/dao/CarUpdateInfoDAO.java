/*
 * Stores update records per user and vehicle in the CarUpdateInfo table, and maps rows to and from
 * CarUpdateInfoBO. The static createTable and remove run DDL on a database the caller passes in.
 * Each instance method opens the shared database through the base class, runs one query or change,
 * and closes it again. Reads build objects through cursorToBO. Writes build values through
 * boToContentValues and insert with CONFLICT_REPLACE. Dates are kept as epoch milliseconds in
 * INTEGER columns.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarUpdateInfoDAO extends AbstractDAO {
    public static final String COLUMN_REGION = "region";
    private static final String COLUMN_TYPE = "type";

    public static final String TABLE_NAME = "CarUpdateInfo";

    /**
     * Name built by appending "Copy" to the table name, giving "CarUpdateInfoCopy".
     */
    public static final String TABLE_NAME_COPY = TABLE_NAME + "Copy";
    private static final String COLUMN_USER_EMAIL = "userEmail";
    private static final String COLUMN_VIN = "vin";

    private static final String COLUMN_UPDATE_VERSION = "update_version";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_UPDATE_URL = "update_url";
    private static final String COLUMN_DRM = "drm";
    private static final String COLUMN_URL_HELP = "url_help";
    private static final String COLUMN_UPDATE_DATE = "update_date";
    private static final String COLUMN_DATE_END = "date_end";
    private static final String COLUMN_URL_LICENSE = "url_license";

    /**
     * The key includes the nullable region column. SQLite treats NULLs in a key as distinct from
     * each other, so two rows with a null region never conflict on that key.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_USER_EMAIL + " TEXT NOT NULL, "
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_TYPE + " TEXT NOT NULL, "
            + COLUMN_REGION + " TEXT ,"
            + COLUMN_UPDATE_VERSION + " TEXT ,"
            + COLUMN_STATUS + " TEXT ,"
            + COLUMN_UPDATE_URL + " TEXT ,"
            + COLUMN_DRM + " TEXT ,"
            + COLUMN_URL_HELP + " TEXT ,"
            + COLUMN_URL_LICENSE + " TEXT ,"
            + COLUMN_DATE_END + " INTEGER ,"
            + COLUMN_UPDATE_DATE + " INTEGER ,"
            + "PRIMARY KEY (" + COLUMN_USER_EMAIL + "," + COLUMN_VIN + "," + COLUMN_TYPE + "," + COLUMN_REGION + ")" + ");";
    private static final String SQL_REMOVE_TABLE = " DROP TABLE " + TABLE_NAME + ";";

    /**
     * Column order here does not matter, because cursorToBO looks up each index by name.
     */
    private static final String[] ALL_COLUMNS = {
            COLUMN_USER_EMAIL,
            COLUMN_VIN,
            COLUMN_TYPE,
            COLUMN_REGION,
            COLUMN_UPDATE_VERSION,
            COLUMN_STATUS,
            COLUMN_UPDATE_URL,
            COLUMN_DRM,
            COLUMN_URL_HELP,
            COLUMN_UPDATE_DATE,
            COLUMN_DATE_END,
            COLUMN_URL_LICENSE };

    /**
     * Keeps the application context of the argument rather than the argument itself. A null
     * argument throws here.
     */
    public CarUpdateInfoDAO(Context applicationContext) {
        super(applicationContext.getApplicationContext());
    }

    public static void createTable(final SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    public static void remove(final SQLiteDatabase database) {
        database.execSQL(SQL_REMOVE_TABLE);
    }

    /**
     * The cursor must already sit on a row. On Android's SQLite cursors a NULL date reads as 0,
     * which gives the epoch (Date(0)) rather than null.
     */
    private CarUpdateInfoBO cursorToBO(final Cursor cursor) {
        CarUpdateInfoBO carUpdateInfoBO = new CarUpdateInfoBO();
        carUpdateInfoBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
        carUpdateInfoBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        carUpdateInfoBO.setUpdateDate(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_DATE))));
        carUpdateInfoBO.setDateEnd(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_END))));
        carUpdateInfoBO.setUpdateVersion(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_VERSION)));
        carUpdateInfoBO.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
        carUpdateInfoBO.setUrlDownload(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATE_URL)));
        carUpdateInfoBO.setUrlHelp(cursor.getString(cursor.getColumnIndex(COLUMN_URL_HELP)));
        carUpdateInfoBO.setDrm(cursor.getString(cursor.getColumnIndex(COLUMN_DRM)));
        carUpdateInfoBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        carUpdateInfoBO.setUrlLicense(cursor.getString(cursor.getColumnIndex(COLUMN_URL_LICENSE)));
        carUpdateInfoBO.setRegion(cursor.getString(cursor.getColumnIndex(COLUMN_REGION)));

        return carUpdateInfoBO;
    }

    /**
     * Reads from the first row until past the last one. A null or empty cursor gives an empty
     * list. The cursor is left open for the caller to close.
     */
    private List<CarUpdateInfoBO> cursorToTripBOList(final Cursor cursor) {
        final List<CarUpdateInfoBO> list = new ArrayList<>();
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
     * @param carUpdateInfoBO car update bo.
     * @return ContentValues to insert into the database.
     */
    private ContentValues boToContentValues(final CarUpdateInfoBO carUpdateInfoBO) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_USER_EMAIL, carUpdateInfoBO.getUserEmail());
        cv.put(COLUMN_VIN, carUpdateInfoBO.getVin());
        cv.put(COLUMN_UPDATE_VERSION, carUpdateInfoBO.getUpdateVersion());
        cv.put(COLUMN_UPDATE_URL, carUpdateInfoBO.getUrlDownload());
        cv.put(COLUMN_URL_HELP, carUpdateInfoBO.getUrlHelp());
        cv.put(COLUMN_DRM, carUpdateInfoBO.getDrm());

        // A null date puts nothing for that column, so the replaced row stores NULL there instead
        // of keeping an older value.
        if (carUpdateInfoBO.getDateEnd() != null) {
            cv.put(COLUMN_DATE_END, carUpdateInfoBO.getDateEnd().getTime());
        }
        if (carUpdateInfoBO.getUpdateDate() != null) {
            cv.put(COLUMN_UPDATE_DATE, carUpdateInfoBO.getUpdateDate().getTime());
        }
        cv.put(COLUMN_STATUS, carUpdateInfoBO.getStatus());
        cv.put(COLUMN_TYPE, carUpdateInfoBO.getType());
        cv.put(COLUMN_URL_LICENSE, carUpdateInfoBO.getUrlLicense());
        cv.put(COLUMN_REGION, carUpdateInfoBO.getRegion());

        return cv;
    }

    /**
     * Returns true only when the insert gives a positive row id. Any exception is logged and the
     * method returns false.
     */
    public boolean insertOrUpdate(final CarUpdateInfoBO updateInfoBO) {
        long id = -1;

        openDatabase();
        try {
            // A null region would never trigger REPLACE, because of the NULL rule on the key. This
            // delete removes the earlier null-region row for the same email, VIN and type so the
            // new row does not sit beside it.
            if (updateInfoBO.getRegion() == null) {
                database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? AND " + COLUMN_TYPE + " = ? AND " + COLUMN_REGION + " IS NULL",
                        new String[] { updateInfoBO.getUserEmail(), updateInfoBO.getVin(), updateInfoBO.getType() });
            }
            // REPLACE deletes any row with the same email, VIN, type and non-null region, then
            // inserts the new one.
            id = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(updateInfoBO), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate", "COuld not insertOrUpdate or update contract ", e);
        } finally {
            // Runs on success and on failure, so each openDatabase is matched by a close.
            closeDatabase();
        }
        return id > 0;
    }

    /**
     * Ignores region and returns null unless exactly one row matches. For example, rows for
     * regions "EU" and "US" under the same email, VIN and type give a count of 2, so the result is
     * null.
     */
    public CarUpdateInfoBO getByUserAndVINAndType(final String userEmail, final String vin, final String type) {

        Cursor cursor = null;
        final CarUpdateInfoBO updateInfoBO;
        openDatabase();

        // Distinct query. The argument order VIN, email, type follows the order of the
        // placeholders.
        cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + " " + COLUMN_USER_EMAIL + " = ? AND " + " " + COLUMN_TYPE + " = ? ", new String[] { vin, userEmail, type }, null, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            updateInfoBO = cursorToBO(cursor);
        } else {
            updateInfoBO = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return updateInfoBO;
    }

    /**
     * Same filter as getByUserAndVINAndType, but returns every matching row, for example one per
     * region. The list is empty when nothing matches, never null.
     */
    public List<CarUpdateInfoBO> getByUserAndVINAndTypeForMapcare(final String userEmail, final String vin, final String type) {
        List<CarUpdateInfoBO> updateInfoBOList = new ArrayList<>();

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? AND " + " " + COLUMN_USER_EMAIL + " = ? AND " + " " + COLUMN_TYPE + " = ? ", new String[] { vin, userEmail, type }, null, null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final CarUpdateInfoBO updateInfoBO = cursorToBO(cursor);
                updateInfoBOList.add(updateInfoBO);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return updateInfoBOList;
    }

    /**
     * Removes every type and region for this user and vehicle.
     */
    public void deleteByUserAndVIN(final String userEmail, final String vin) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? AND " + COLUMN_VIN + " = ? ", new String[] { userEmail, vin });
        closeDatabase();
    }

    /**
     * Matches any user who has this VIN and type.
     */
    public void deleteByTypeAndVIN(final String type, final String vin) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_TYPE + " = ? AND " + COLUMN_VIN + " = ? ", new String[] { type, vin });
        closeDatabase();
    }

    /**
     * Removes all of the user's rows across every vehicle.
     */
    public void deleteByUser(final String userEmail) {
        openDatabase();
        database.delete(TABLE_NAME, COLUMN_USER_EMAIL + " = ? ", new String[] { userEmail });
        closeDatabase();
    }
}
