/*
 * Records the units identified by uin that belong to a vehicle identified by vin, one SQLite row
 * per uin with its hardware and software details, and maps them to and from UserCarUINBO.
 * insertCarUINs and updateCarUINs each write a whole list inside one transaction.
 * deleteCarUINsForVIN and listCarUINs work on every row that shares a vin. The inherited database
 * is opened at the start of each public method and closed before it returns.
 * cursorToUserCarUnisList and cursorToUserCarData turn query results back into objects.
 */
package com.peldeto.mmx.userprofile.implementation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO;

import java.util.ArrayList;
import java.util.List;

public class UserCarUINDAO extends AbstractDAO {

    public static final String TABLE_NAME = "UserCarUIN";

    private static final String COLUMN_UIN = "uin";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_HWREFNUM = "hwRefNum";
    private static final String COLUMN_SWTYPE = "swType";
    private static final String COLUMN_TCUMODEL = "tcuModel";
    private static final String COLUMN_TCUREGION = "tcuRegion";
    private static final String COLUMN_TCURELEASE = "tcuRelease";
    private static final String COLUMN_SWVERSION = "swVersion";
    private static final String COLUMN_PROTOCOL = "protocol";

    private static final String[] ALL_COLUMNS = {
            COLUMN_UIN,
            COLUMN_VIN,
            COLUMN_HWREFNUM,
            COLUMN_SWTYPE,
            COLUMN_TCUMODEL,
            COLUMN_TCUREGION,
            COLUMN_TCURELEASE,
            COLUMN_SWVERSION,
            COLUMN_PROTOCOL
    };

    /**
     * The primary key is uin alone, so one uin can belong to only one vin; vin is not unique and
     * groups several rows.
     */
    private static final String SQL_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_UIN + " TEXT NOT NULL, "
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_HWREFNUM + " TEXT, "
            + COLUMN_SWTYPE + " TEXT, "
            + COLUMN_TCUMODEL + " TEXT, "
            + COLUMN_TCUREGION + " TEXT, "
            + COLUMN_TCURELEASE + " TEXT, "
            + COLUMN_SWVERSION + " TEXT, "
            + COLUMN_PROTOCOL + " TEXT, "
            + "PRIMARY KEY (" + COLUMN_UIN + "));";

    public UserCarUINDAO(Context ctx) {
        super(ctx.getApplicationContext());
    }

    /**
     * Must run before any other method here, since they all use this table.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public boolean insertCarUINs(final List<UserCarUINBO> uinBos, String vin) {

        // An empty list is refused before the database is opened; a null list fails here with a
        // NullPointerException.
        if (uinBos.isEmpty()) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : uins parameter cannot be empty !");
        }

        if (vin == null) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : vin parameter cannot be null !");
        }

        openDatabase();
        long result = 0L;
        // The transaction lets all rows be written together, and it commits as soon as the loop
        // finishes without an exception.
        database.beginTransaction();
        try {
            // One ContentValues object is reused. Every column is put again on each pass, so no
            // value carries over from the previous item.
            final ContentValues values = new ContentValues();
            for (UserCarUINBO uinBO : uinBos) {
                values.put(COLUMN_UIN, uinBO.getUin());
                values.put(COLUMN_VIN, uinBO.getVin());
                values.put(COLUMN_HWREFNUM, uinBO.getHwRefNum());
                values.put(COLUMN_SWTYPE, uinBO.getSwType());
                values.put(COLUMN_TCUMODEL, uinBO.getTcuModel());
                values.put(COLUMN_TCUREGION, uinBO.getTcuRegion());
                values.put(COLUMN_TCURELEASE, uinBO.getTcuRelease());
                values.put(COLUMN_SWVERSION, uinBO.getSwVersion());
                values.put(COLUMN_PROTOCOL, uinBO.getProtocol());
                // insert reports a failed row, such as a uin already stored, as -1 instead of
                // throwing, so the loop and the commit go on. Only the last row's outcome is kept:
                // with three items where the second is a duplicate, the result is still true.
                result = database.insert(TABLE_NAME, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; an exception
            // inside the loop rolls back every row written by this call.
            database.endTransaction();
            closeDatabase();
        }

        return result != -1;
    }

    public boolean updateCarUINs(final List<UserCarUINBO> uinBos, String vin) {
        // Reflects the outcome of the last update; true for an empty list
        boolean result = true;
        openDatabase();
        database.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            for (UserCarUINBO uinBO : uinBos) {
                values.put(COLUMN_UIN, uinBO.getUin());
                values.put(COLUMN_VIN, uinBO.getVin());
                values.put(COLUMN_HWREFNUM, uinBO.getHwRefNum());
                values.put(COLUMN_SWTYPE, uinBO.getSwType());
                values.put(COLUMN_TCUMODEL, uinBO.getTcuModel());
                values.put(COLUMN_TCUREGION, uinBO.getTcuRegion());
                values.put(COLUMN_TCURELEASE, uinBO.getTcuRelease());
                values.put(COLUMN_SWVERSION, uinBO.getSwVersion());
                values.put(COLUMN_PROTOCOL, uinBO.getProtocol());
                // Rows are matched by uin. An item whose uin is not stored changes nothing and
                // gives false at that step.
                result = database.update(TABLE_NAME, values, COLUMN_UIN + " = ?", new String[]{uinBO.getUin()}) > 0;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase();
        }
        return result;
    }

    public boolean deleteCarUINsForVIN(String vin) {
        if (vin == null) {
            throw new IllegalArgumentException("Error in method insertCarUINs (UserCarUINDAO) : vin parameter cannot be null !");
        }
        openDatabase();
        // Deletes every uin row that carries this vin.
        int result = database.delete(TABLE_NAME, COLUMN_VIN + " = ?", new String[]{vin});
        closeDatabase();
        // Reports true when at least one row was removed for the VIN.
        return result > 0;
    }

    public List<UserCarUINBO> listCarUINs(String vin) {
        openDatabase();
        // No sort order is given, so the order of the returned units is not fixed.
        Cursor cursor = database.query(
                TABLE_NAME,
                ALL_COLUMNS,
                COLUMN_VIN + " = ? ",
                new String[]{vin},
                null,
                null,
                null);
        List<UserCarUINBO> list = cursorToUserCarUnisList(cursor);
        // The cursor is closed before the database it came from.
        cursor.close();
        closeDatabase();
        return list;
    }

    private List<UserCarUINBO> cursorToUserCarUnisList(final Cursor cursor) {
        List<UserCarUINBO> list = new ArrayList<>();
        if (cursor != null) {
            // An empty result leaves the cursor after the last row at once, which gives an empty
            // list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursorToUserCarData(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }

    private UserCarUINBO cursorToUserCarData(final Cursor cursor) {
        final UserCarUINBO uinBO = new UserCarUINBO();
        uinBO.setUin(cursor.getString(cursor.getColumnIndex(COLUMN_UIN)));
        uinBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        uinBO.setHwRefNum(cursor.getString(cursor.getColumnIndex(COLUMN_HWREFNUM)));
        uinBO.setSwType(cursor.getString(cursor.getColumnIndex(COLUMN_SWTYPE)));
        uinBO.setTcuModel(cursor.getString(cursor.getColumnIndex(COLUMN_TCUMODEL)));
        uinBO.setTcuRegion(cursor.getString(cursor.getColumnIndex(COLUMN_TCUREGION)));
        uinBO.setTcuRelease(cursor.getString(cursor.getColumnIndex(COLUMN_TCURELEASE)));
        uinBO.setSwVersion(cursor.getString(cursor.getColumnIndex(COLUMN_SWVERSION)));
        uinBO.setProtocol(cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOL)));
        return uinBO;
    }

}
