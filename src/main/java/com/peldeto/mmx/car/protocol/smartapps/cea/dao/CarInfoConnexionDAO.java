/*
 * Stores CarInfoConnexionBO records in a SQLite table keyed by UIN, mapping each object to and
 * from seven columns. Each public method opens the database through the inherited openDatabase,
 * runs one statement (or an insert or update followed by a read-back), and closes the database
 * before returning, so no connection is held between calls. Writes pass through
 * carInfoConnexionBOToContentValues and reads through cursorToCarInfoConnexionBO, which reads
 * columns by position and so relies on the order of ALL_COLUMNS. Insert and update return the row
 * as re-read from the table, and null when the write fails or matches nothing; failures are logged
 * rather than thrown.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CarInfoConnexionDAO extends AbstractDAO {


    public final static String MSG_ERROR_UIN_NULL = "UIN parameter cannot be null !";

    // Database Table name
    public static final String TABLE_NAME = "CarInfoConnexion ";

    // Database columns
    protected static final String COLUMN_UIN = "UIN";
    protected static final String COLUMN_VIN = "VIN";
    protected static final String COLUMN_CAR_DATA = "CARDATA";
    protected static final String COLUMN_DATE_CAR_DATA = "DATE_CARDATA";
    protected static final String COLUMN_YES_TOKEN = "YESTOKEN";
    protected static final String COLUMN_DATE_YES_TOKEN = "DATE_YESTOKEN";
    protected static final String COLUMN_YES_TOKEN_SIGNATURE = "YESTOKEN_SIGNATURE";

    /**
     * The order here is the contract with cursorToCarInfoConnexionBO, which reads positions 0 to
     * 6. Reordering this array without changing that method would put values into the wrong fields
     * without any error.
     */
    private static final String[] ALL_COLUMNS = { COLUMN_UIN, COLUMN_VIN, COLUMN_CAR_DATA, COLUMN_DATE_CAR_DATA, COLUMN_YES_TOKEN, COLUMN_DATE_YES_TOKEN, COLUMN_YES_TOKEN_SIGNATURE };

    // Table Creation
    public static final String SQL_CREATE_TABLE = "create table "
        + TABLE_NAME + "("
        + COLUMN_UIN + " TEXT PRIMARY KEY ,"
        + COLUMN_VIN + " TEXT ,"
        + COLUMN_CAR_DATA + " TEXT , "
        + COLUMN_DATE_CAR_DATA + " INTEGER ,"
        + COLUMN_YES_TOKEN + " TEXT ,"
        + COLUMN_DATE_YES_TOKEN + " INTEGER,"
        + COLUMN_YES_TOKEN_SIGNATURE + " TEXT );";

    public CarInfoConnexionDAO(Context context) {
        super(context);
    }

    /**
     * Builds the column values for both insert and update. Every column is written, so an update
     * overwrites all stored fields with the object's current values.
     */
    private ContentValues carInfoConnexionBOToContentValues(CarInfoConnexionBO carInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UIN, carInfo.getUin());
        values.put(COLUMN_VIN, carInfo.getVin());
        values.put(COLUMN_CAR_DATA, carInfo.getCarData());
        values.put(COLUMN_DATE_CAR_DATA, carInfo.getCarDataDate());
        // A null yes token is stored as an empty string. Reading the row back therefore gives ""
        // rather than null.
        if(carInfo.getYesToken() == null) {
            values.put(COLUMN_YES_TOKEN, "");
        }
        else {
            values.put(COLUMN_YES_TOKEN, carInfo.getYesToken());
        }
        values.put(COLUMN_DATE_YES_TOKEN, carInfo.getYesTokenDate());
        values.put(COLUMN_YES_TOKEN_SIGNATURE, carInfo.getYesTokenSignature());
        return values;
    }

    /**
     * Reads by column index, so it is valid only for cursors queried with ALL_COLUMNS and already
     * moved to a row.
     */
    private CarInfoConnexionBO cursorToCarInfoConnexionBO(Cursor cursor) {
        CarInfoConnexionBO carInfoConnexionBO = new CarInfoConnexionBO();
        carInfoConnexionBO.setUin(cursor.getString(0));
        carInfoConnexionBO.setVin(cursor.getString(1));
        carInfoConnexionBO.setCarData(cursor.getString(2));
        carInfoConnexionBO.setCarDataDate(cursor.getLong(3));
        carInfoConnexionBO.setYesToken(cursor.getString(4));
        carInfoConnexionBO.setYesTokenDate(cursor.getLong(5));
        carInfoConnexionBO.setYesTokenSignature(cursor.getString(6));
        return carInfoConnexionBO;
    }

    /**
     * Walks the rows from first to past-last. On an empty cursor moveToFirst fails and isAfterLast
     * is true at once, so the loop never runs. A null cursor also yields an empty list.
     */
    protected List<CarInfoConnexionBO> cursorToList(Cursor cursor) {
        List<CarInfoConnexionBO> carInfoConnexionBOList = new ArrayList<CarInfoConnexionBO>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CarInfoConnexionBO carInfo = cursorToCarInfoConnexionBO(cursor);
                carInfoConnexionBOList.add(carInfo);
                cursor.moveToNext();
            }
        }
        return carInfoConnexionBOList;
    }

    /**
     * Inserts a {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO} and returns it as read back from the database.
     *
     * @param carInfoConnexionBO The domain object
     */
    public CarInfoConnexionBO insertCarInfoConnexion(CarInfoConnexionBO carInfoConnexionBO)  {
        openDatabase();
        Cursor cursor = null;
        CarInfoConnexionBO createdCarInfoConnexionBO = null;
        try {
            // A duplicate UIN makes insertOrThrow throw. The catch below logs it, and the method
            // then returns null.
            long insertId = database.insertOrThrow(TABLE_NAME, null, carInfoConnexionBOToContentValues(carInfoConnexionBO));
            if (insertId > -1) {
                // The row is re-read by UIN so the caller gets the stored values. For example, a
                // null yes token comes back as "".
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_UIN + " = ?",
                    new String[]{carInfoConnexionBO.getUin()}, null, null, null);
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    createdCarInfoConnexionBO = cursorToCarInfoConnexionBO(cursor);
                }
            }
        } catch (Exception ex) {
            // Every exception is caught here, constraint violations included. The caller only sees
            // the null result.
            Logger.get().e(getClass(), "CarInfoConnexion", "Could not insert CarInfoConnexionBO = %s", carInfoConnexionBO.toString(), ex);
        } finally {
            if(cursor != null){
                cursor.close();
            }
            closeDatabase();
        }
        return createdCarInfoConnexionBO;
    }


    /**
     * Updates an existing {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     *
     * @param carInfoConnexionBO  The domain object
     */
    public CarInfoConnexionBO updateCarInfoConnexion(CarInfoConnexionBO carInfoConnexionBO){
        openDatabase();
        Cursor cursor = null;
        CarInfoConnexionBO carInfoConnexionBOOut = null;
        try {
            // String.valueOf turns a null UIN into the text "null" for this WHERE argument. The
            // read-back query below passes the raw value instead.
            int result = database.update(TABLE_NAME, carInfoConnexionBOToContentValues(carInfoConnexionBO), COLUMN_UIN+" = ? ", new String[] {String.valueOf(carInfoConnexionBO.getUin())});
            // The row is read back only when exactly one row changed. If the UIN is not in the
            // table, the update changes 0 rows, nothing is inserted, and null is returned.
            if (result == 1){
                cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_UIN + " = ?",
                    new String[]{carInfoConnexionBO.getUin()}, null, null, null);
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    carInfoConnexionBOOut = cursorToCarInfoConnexionBO(cursor);
                }
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), "CarInfoConnexion", "Could not insert CarInfoConnexionBO = %s", carInfoConnexionBO.toString(), ex);
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
            closeDatabase();
        }
        return carInfoConnexionBOOut;
    }

    /**
     * Returns the {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO} corresponding to the given UIN
     *
     * @param uin Unique identifiant UIN of the  {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     */
    public CarInfoConnexionBO getCarInfoConnexion(String uin){
        // The null check runs before openDatabase, so there is nothing to close when it throws.
        if (uin == null) {
            throw new IllegalArgumentException(MSG_ERROR_UIN_NULL);
        }
        openDatabase();
        Cursor cursor = null;
        // This starts as an empty object. An unknown UIN or a failed query therefore returns an
        // empty CarInfoConnexionBO, not null, and callers must inspect its fields to tell.
        CarInfoConnexionBO carInfoConnexionBO = new CarInfoConnexionBO();
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_UIN + " = ?",
                new String[]{uin}, null, null, null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                carInfoConnexionBO = cursorToCarInfoConnexionBO(cursor);
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getCarInfoConnexions", "Could not retrieve CarInfoConnexion", ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfoConnexionBO;
    }


    /**
     * Gets all the {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     *
     * @return List<CarInfoConnexionBO> liste des CarInfoConnexionBO
     */
    public List<CarInfoConnexionBO> getAllCarInfoConnexions() {
        openDatabase();
        Cursor cursor = null;
        // This empty list is returned unchanged if the query throws.
        List<CarInfoConnexionBO> carInfoConnexionBOList = new ArrayList<CarInfoConnexionBO>();
        try {
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, null);
            carInfoConnexionBOList = cursorToList(cursor);
        } catch (Exception ex) {
            Logger.get().e(getClass(), "CAR_PROTOCOL_SMARTAPPS_CEA", "getCarInfoConnexions", "Could not retrieve CarInfoConnexion", ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return carInfoConnexionBOList;
    }

    /**
     * Deletes an existing {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     *
     * @param uin Unique identifiant UIN of the  {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     */
    public int deleteCarInfoConnexion(String uin){
        if (uin == null) {
            throw new IllegalArgumentException(MSG_ERROR_UIN_NULL);
        }

        openDatabase();
        // The return value is the number of rows removed. Because UIN is the primary key, it is 0
        // or 1.
        int result = database.delete(TABLE_NAME, COLUMN_UIN+" = ? ", new String[]{uin});
        closeDatabase();

        return result;
    }

    /**
     * Deletes all the {@link com.peldeto.mmx.car.protocol.smartapps.cea.bo.CarInfoConnexionBO}
     */
    public int deleteAllCarInfoConnexion(){
        openDatabase();
        // The WHERE clause "1" matches every row and makes SQLiteDatabase.delete return the number
        // of rows removed. A null clause would also delete everything, but would not give that
        // count.
        int result = database.delete(TABLE_NAME, "1", null);
        closeDatabase();
        return result;
    }
}
