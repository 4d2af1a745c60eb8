package com.peldeto.mmx.car.protocol.strategy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.database.CarProtocolStrategyDatabaseManager;
import com.peldeto.mmx.car.protocol.strategy.util.Constant;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO used to retrieve car informations from table
 *
 */
public class CarProtocolDAO {

    /**
     * The context is required to open DB connection
     */
    private Context context;

    /**
     * DB instance to solve adding/removing/updating queries
     */
    protected SQLiteDatabase database;

    /**
     * Name of specific car protocol table
     */
    public static final String TABLE_NAME = "Protocols";

    /**
     * Unique Vehicle Identification Number
     */
    public static final String COLUMN_VIN = "vin";

    /**
     * strategy
     */
    public static final String COLUMN_PROTOCOL = "protocol";

    /**
     * creation request
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_VIN
            + " TEXT " + " PRIMARY KEY ," + COLUMN_PROTOCOL + " TEXT NOT NULL );";

    /**
     * instanciate DB
     * 
     * @param context
     *            context of application
     */
    public CarProtocolDAO(Context context) {
        // Application context only, so holding this DAO does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * create table with SQL specific query
     * 
     * @param engineDB
     */
    public static void createTable(SQLiteDatabase engineDB) {
        engineDB.execSQL(SQL_CREATE_TABLE);
    }

    protected void openDatabase() {
        this.database = CarProtocolStrategyDatabaseManager.getInstance(this.context).openDatabase();
    }

    protected void closeDatabase() {
        CarProtocolStrategyDatabaseManager.getInstance(this.context).closeDatabase();
    }

    /**
     * Insert/Update protocol of specific vehicle
     * @param vin : Vehicle identification number
     * @param protocol : protocol choosen
     */
    public void insertProtocolForVehicle(String vin, List<EnumProtocol> protocol) {

        // Opened before the try, so closeDatabase in finally always matches this open.
        openDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, vin);

            // A null list throws here; the catch logs and nothing is written.
            List<String> protocols = new ArrayList<>();
            for (EnumProtocol protocolItem : protocol)
                protocols.add(protocolItem.name());

            // Protocols are stored as one comma-joined string of enum names, e.g. [A, B] becomes
            // "A,B".
            String fullProtocolString = TextUtils.join(",", protocols);
            // The vin is the primary key, so CONFLICT_REPLACE below overwrites an earlier row for
            // this vehicle.
            values.put(COLUMN_PROTOCOL, fullProtocolString);

            // perform creation
            this.database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "insertProtocolForVehicle", e,
                    "Could not insert protocol = %s for carID = %s", String.valueOf(protocol), vin);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Get the car protocol for a car with id
     * 
     * @param vin
     *            : vehicle identification number
     * @return protocol of vehicle, empty list if protocol was not found
     */
    public List<EnumProtocol> getProtocolByVin(String vin) {

        openDatabase();
        List<EnumProtocol> protocol = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Create cursor to fetch data
            cursor = this.database.query(TABLE_NAME, new String[] { COLUMN_PROTOCOL },
                    COLUMN_VIN + " = ?",
                    new String[] { String.valueOf(vin) }, null, null, null);

            // Retrieve the result
            if (cursor.getCount() == 1) {
                // With vin as primary key there is at most one row; zero rows leave the list
                // empty.
                cursor.moveToFirst();

                try {
                    // An unknown name makes valueOf throw; entries parsed before it stay in the
                    // returned list.
                    String distinctProtocols = cursor.getString(cursor.getColumnIndex(COLUMN_PROTOCOL));
                    for (String singleProtocol : TextUtils.split(distinctProtocols, ","))
                        protocol.add(EnumProtocol.valueOf(singleProtocol));

                } catch (Exception e) {
                    Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME,
                            "insertProtocolForVehicle%s does not match existing EnumProtocol value = ",
                            cursor.getString(0));
                }

            }

        } catch (Exception e) {
            Logger.get().e(this.getClass(), Constant.LOGGER_LIB_NAME, "getProtocolByVin", e, "Could not find protocol for carID %s", vin);
        } finally {
            if (null != cursor) {
                // Closed before closeDatabase so the cursor never outlives its connection.
                cursor.close();
            }

            closeDatabase();
        }

        // Empty when the vin is absent or the query failed; never null.
        return protocol;
    }

    /**
     * Delete a protocol for a car with id
     * 
     * @param vin
     *            of car
     * 
     */
    public void delete(String vin) {
        openDatabase();

        // No try/finally here, so an exception skips closeDatabase.
        this.database.delete(TABLE_NAME, COLUMN_VIN + " = ? ", new String[] { vin });

        closeDatabase();
    }
}
