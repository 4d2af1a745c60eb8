package com.peldeto.bouser.mym.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;

/**
 * This class is used to access local database concerning Car information (Fuel level, mileage...) 
 */
public class SmartAppsCarInfoDAO extends AbstractDAO {

    private static final String TABLE_NAME = "CarInfo";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_FUEL_LEVEL = "fuelLevel";
    private static final String COLUMN_FUEL_AUTONOMY = "fuelAutonomy";
    private static final String COLUMN_MILEAGE = "totalMileage";
    private static final String COLUMN_AVERAGE_CONSUMPTION = "averageConsumption";
    private static final String[] ALL_COLUMNS = { COLUMN_VIN, COLUMN_DATE, COLUMN_FUEL_LEVEL,
            COLUMN_FUEL_AUTONOMY, COLUMN_MILEAGE, COLUMN_AVERAGE_CONSUMPTION };

    /**
     * The composite key (vin, date) keeps one row per vehicle per timestamp, so a second insert
     * with the same vin and date replaces the earlier row instead of adding one.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME
            + "(" 
            + COLUMN_VIN + " TEXT NOT NULL, "
            + COLUMN_DATE + " INTEGER NOT NULL ," 
            + COLUMN_FUEL_LEVEL + " INTEGER DEFAULT -1,"
            + COLUMN_FUEL_AUTONOMY + " TEXT DEFAULT -1,"
            + COLUMN_MILEAGE + " TEXT DEFAULT -1,"
            + COLUMN_AVERAGE_CONSUMPTION + " TEXT DEFAULT -1,"
            + "PRIMARY KEY ("
            + COLUMN_VIN + "," + COLUMN_DATE + "));";

    public SmartAppsCarInfoDAO(Context context) {
        super(context);
    }

    /**
     * Create table SQL script
     * 
     * @param db sqlite database
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);

    }

    /**
     * Convert Cursor into a BO
     * 
     * @param cursor
     * @return
     */
    private CarInfoBO cursorToBO(Cursor cursor) {
        CarInfoBO bo = new CarInfoBO();
        // The date column holds epoch milliseconds, as written by BOToContentValues, so it maps
        // straight back to a Date.
        long date = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE));
        bo.setDateInfo(new Date(date));
        bo.setCarID(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)));
        // Autonomy and mileage columns are declared TEXT but receive numbers; SQLite's type
        // affinity lets getFloat and getLong read them back as numbers.
        bo.setFuelAutonomy(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_AUTONOMY)));
        bo.setFuelLevel(cursor.getFloat(cursor.getColumnIndex(COLUMN_FUEL_LEVEL)));
        bo.setMileage(cursor.getLong(cursor.getColumnIndex(COLUMN_MILEAGE)));
        return bo;
    }

    /**
     * Convet BO into ContentValues 
     * 
     * @param bo
     * @return
     */
    private ContentValues BOToContentValues(CarInfoBO bo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, bo.getDateInfo().getTime());
        values.put(COLUMN_FUEL_AUTONOMY, bo.getFuelAutonomy());
        values.put(COLUMN_FUEL_LEVEL, bo.getFuelLevel());
        // Mileage is stored as a float; very large values lose precision here
        // and are read back with getLong.
        values.put(COLUMN_MILEAGE, bo.getMileage());
        values.put(COLUMN_VIN, bo.getCarID());
        return values;
    }

    /**
     * Insert or update passed {@link CarInfoBO} into the database
     * 
     * @param bo 
     * @return status
     */
    public boolean insertOrUpdate(CarInfoBO bo) {
        long result = -1;
        openDatabase();
        try {
            ContentValues values = BOToContentValues(bo);
            // CONFLICT_REPLACE turns a duplicate (vin, date) into a replace, which is what makes
            // this method an insert-or-update.
            result = database.insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "insertOrUpdate",
                    "Could not insert on update = %s", bo.toString(), e);
            result = -1;
        } finally {
            closeDatabase();
        }
        // insertWithOnConflict returns -1 on failure and the row id otherwise, so any non-negative
        // result counts as success.
        return result < 0 ? false : true;
    }

    /**
     * Returns the last car information 
     * @param vin
     * @return
     */
    public CarInfoBO getLastCarInfo(String vin) {
        Cursor cursor = null;
        CarInfoBO result = null;
        openDatabase();
        try {
            // Newest row first, limited to one, so the single row read is the latest entry for
            // this vin.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, COLUMN_VIN + " = ? ",
                    new String[] { vin }, null, null, COLUMN_DATE + " DESC", String.valueOf(1));
            // Returns null when the vin has no stored rows or the query throws.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = cursorToBO(cursor);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "getLastCarInfo",
                    "Could not retrieve information from last trip from database=>", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return result;
    }

    /**
     * Delete all entries for a given VIN
     * 
     * @param vin
     * @return int which give the number of deleted rows
     */
    public int deleteByVin(String vin) {
        openDatabase();
        // No try/finally here, so an exception from delete propagates to the caller.
        int rowsAffected = database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] { vin });
        closeDatabase();
        return rowsAffected;
    }

}
