/*
 * Stores one datemmx text value per VIN in its own SQLite table and converts between rows and
 * MultiprotocolCeaBO. insertOrUpdate writes with replace-on-conflict, so the VIN primary key keeps
 * a single row; getMultiprotocolCeaByVin reads it back, and deleteByVin removes it. Each instance
 * method that touches the table opens the database and closes it before returning.
 */
package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * MultiprotocolCea DAO
 */
public class MultiprotocolCeaDAO extends AbstractDAO {

    public static final String TABLE_NAME = "MultiprotocolCea";

    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_DATEMMX = "datemmx";

    /**
     * Both columns are NOT NULL, so a BO with a null VIN or datemmx is not stored and
     * insertOrUpdate reports false.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "("
                    + COLUMN_VIN + " TEXT NOT NULL, "
                    + COLUMN_DATEMMX + " TEXT NOT NULL, "
                    + "PRIMARY KEY ("
                    + COLUMN_VIN
                    + ")"
                    + ");";
    private static final String[] ALL_COLUMNS = {
                    COLUMN_VIN,
                    COLUMN_DATEMMX
    };


    public MultiprotocolCeaDAO(Context context) {
        super(context.getApplicationContext());
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    private MultiprotocolCeaBO cursorToBO(Cursor cursor) {
        MultiprotocolCeaBO multiprotocolCeaBO = new MultiprotocolCeaBO();

        multiprotocolCeaBO.setDateMmx(cursor.getString(cursor.getColumnIndex(COLUMN_DATEMMX)));
        multiprotocolCeaBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        return multiprotocolCeaBO;
    }

    /**
     * Convert from BO to ContentValues
     *
     * @param multiprotocolCeaBO
     *            to convert for the database
     */
    private ContentValues boToContentValues(MultiprotocolCeaBO multiprotocolCeaBO) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_DATEMMX, multiprotocolCeaBO.getDateMmx());
        values.put(COLUMN_VIN, multiprotocolCeaBO.getVin());
        return values;
    }

    /**
     * Insert CEA of Mmx
     *
     * @return if insert is successful
     */
    public boolean insertOrUpdate(MultiprotocolCeaBO multiprotocolCeaBO) {

        openDatabase();
        try {
            // CONFLICT_REPLACE replaces an existing row for the VIN, so a second call with a new
            // datemmx updates the stored value.
            long result = database.insertWithOnConflict(TABLE_NAME, null,
                            boToContentValues(multiprotocolCeaBO) , SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns the new row id, or -1 on failure, so only a positive id
            // counts as success.
            return result > 0;
        } catch (Exception e) {
            Logger.get()
                            .e(
                                            getClass(),
                                            " ",
                                            "insertOrUpdate",
                                            "COuld not insertOrUpdate or update multiprotocol datemmx ", e);
        } finally {
            closeDatabase();
        }

        // Reached only after the insert threw and the error was logged; the expression evaluates
        // to false.
        return -1 > 0;
    }

    /**
     * get CEA of DateMmx
     *
     * @return MultiprotocolCeaBO
     */
    public MultiprotocolCeaBO getMultiprotocolCeaByVin(String vin) {

        MultiprotocolCeaBO multiprotocolCeaBO = null;

        openDatabase();

        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN
                        + " = ?",
                        new String[] {
                            vin
                        }, null, null, null);

        // The VIN is the primary key, so at most one row matches; when no row matches, the method
        // returns null.
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            multiprotocolCeaBO = cursorToBO(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase();

        return multiprotocolCeaBO;
    }

    public void deleteByVin(String vin) {
        openDatabase();
        // A VIN without a row deletes nothing and raises no error.
        database.delete(TABLE_NAME, "vin =  ? ", new String[] {vin});
        closeDatabase();
    }

}
