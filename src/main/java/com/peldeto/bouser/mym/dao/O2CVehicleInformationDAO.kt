/*
 * Stores one O2C vehicle information snapshot per vin in a SQLite table and rebuilds it on read.
 * On write, o2CToContentValues flattens the object into one row: enums become their ordinals, each
 * value/unit pair becomes two text columns, and the received date becomes epoch milliseconds. On
 * read, cursorToO2CVehicleInfo reverses that mapping. Each public method opens the database
 * inherited from AbstractDAO and closes it again in a finally block. Current alerts live outside
 * this table, in O2CVehicleAlertsDAO under the same vin with the fixed argument 0, so insert, read
 * and delete each also call that DAO.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obreno.mmx.o2c.enums.O2CBatteryState
import com.obreno.mmx.o2c.enums.O2CParkBrakeStatus
import com.obreno.mmx.o2c.enums.O2CRND
import com.obreno.mmx.o2c.enums.O2CSystemState
import com.obreno.mmx.o2c.enums.O2CVehicleStatus
import com.obreno.mmx.o2c.model.O2CDataObject
import com.obreno.mmx.o2c.model.O2CDetailsObject
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.Date

/**
 * The context goes to AbstractDAO and is reused to build an O2CVehicleAlertsDAO inside each CRUD
 * method.
 */
class O2CVehicleInformationDAO(
        ctx: Context) : AbstractDAO(ctx) {

    /**
     * Holds the schema and its creation statement; the statement has no IF NOT EXISTS, so
     * createTable fails if the table already exists.
     */
    companion object {

        /*
         Table  name
        */
        private val TABLE_NAME = "O2CVehicleInformation"
        //region Columns name
        private val COLUMN_VIN = "vin"
        /**
         * Enum columns such as this one hold ordinals, and reads index values() with them, so
         * reordering or inserting constants in these enums makes stored rows map to different
         * constants.
         */
        private val COLUMN_RND = "rnd"
        private val COLUMN_STATUS = "status"
        /**
         * Holds Date.time in milliseconds; a stored 1000 is read back as Date(1000).
         */
        private val COLUMN_DATE = "date"
        /**
         * Each measurement is kept as a value column plus a unit column, both text, and the pair
         * is rebuilt into one O2CDetailsObject on read.
         */
        private val COLUMN_TOTAL_ODOMETER_VALUE = "totalodometer_value"
        private val COLUMN_TOTAL_ODOMETER_UNIT = "totalodometer_unit"
        private val COLUMN_CHARGE_DELAY_VALUE = "chargedelay_value"
        private val COLUMN_CHARGE_DELAY_UNIT = "chargedelay_unit"
        private val COLUMN_BATTERY_SOC_VALUE = "batterysoc_value"
        private val COLUMN_BATTERY_SOC_UNIT = "batterysoc_unit"
        private val COLUMN_REMAINNING_AUTONOMY_VALUE = "remainingautonomy_value"
        private val COLUMN_REMAINNING_AUTONOMY_UNIT = "remainingautonomy_unit"
        private val COLUMN_BATTERY_STATE = "battery_state"
        private val COLUMN_PARK_BRAKE_STATUS = "parkbrake_status"
        private val COLUMN_SYSTEM_STATE = "system_state"
        //endregion Columns name

        /*
     * Array of columns to retrieve from the data base
     */
        private val ALL_COLUMNS = arrayOf(COLUMN_VIN,
                COLUMN_RND,
                COLUMN_STATUS,
                COLUMN_DATE,
                COLUMN_TOTAL_ODOMETER_VALUE,
                COLUMN_TOTAL_ODOMETER_UNIT,
                COLUMN_CHARGE_DELAY_VALUE,
                COLUMN_CHARGE_DELAY_UNIT,
                COLUMN_BATTERY_SOC_VALUE,
                COLUMN_BATTERY_SOC_UNIT,
                COLUMN_REMAINNING_AUTONOMY_VALUE,
                COLUMN_REMAINNING_AUTONOMY_UNIT,
                COLUMN_BATTERY_STATE,
                COLUMN_PARK_BRAKE_STATUS,
                COLUMN_SYSTEM_STATE)

        /*
         Creation table SQL statement
         */
        private val SQL_CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " (\n"
                + "                " + COLUMN_VIN + "  TEXT PRIMARY KEY ,\n"
                + "                " + COLUMN_RND + "  INTEGER ,\n"
                + "                " + COLUMN_STATUS + "  INTEGER ,\n"
                + "                " + COLUMN_DATE + "  INTEGER ,\n"
                + "                " + COLUMN_TOTAL_ODOMETER_VALUE + "  TEXT ,\n"
                + "                " + COLUMN_TOTAL_ODOMETER_UNIT + "  TEXT ,\n"
                + "                " + COLUMN_CHARGE_DELAY_VALUE + "  TEXT ,\n"
                + "                " + COLUMN_CHARGE_DELAY_UNIT + "  TEXT ,\n"
                + "                " + COLUMN_BATTERY_SOC_VALUE + "  TEXT ,\n"
                + "                " + COLUMN_BATTERY_SOC_UNIT + "  TEXT ,\n"
                + "                " + COLUMN_REMAINNING_AUTONOMY_VALUE + "  TEXT ,\n"
                + "                " + COLUMN_REMAINNING_AUTONOMY_UNIT + "  TEXT ,\n"
                + "                " + COLUMN_BATTERY_STATE + "  INTEGER ,\n"
                + "                " + COLUMN_PARK_BRAKE_STATUS + "  INTEGER ,\n"
                + "                " + COLUMN_SYSTEM_STATE + "  INTEGER " + ");")

        /*
         * Creation of the table
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Returns an instance of [O2CVehicleInformation] using the data from a row of the database.

     * @param cursor
     * *            cursor from the database.
     * *
     * *
     * @return an instance of [O2CVehicleInformation]
     */
    private fun cursorToO2CVehicleInfo(cursor: Cursor): O2CVehicleInformation {
        // The cursor must already be on a row that holds every column in ALL_COLUMNS; the caller
        // does the moveToFirst.
        val vehicleInformation = O2CVehicleInformation()

        // A stored 2 yields the third O2CRND constant, and an ordinal past the last constant
        // throws ArrayIndexOutOfBoundsException.
        val rnd = O2CRND.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_RND))]
        val totalodometer_value = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_ODOMETER_VALUE))
        val totalodometer_unit = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_ODOMETER_UNIT))

        val totalOdometer = O2CDetailsObject(totalodometer_value, totalodometer_unit)

        val chargedelay_value = cursor.getString(cursor.getColumnIndex(COLUMN_CHARGE_DELAY_VALUE))
        val chargedelay_unit= cursor.getString(cursor.getColumnIndex(COLUMN_CHARGE_DELAY_UNIT))

        val chargeDelay = O2CDetailsObject(chargedelay_value, chargedelay_unit)

        val batterysoc_value = cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_SOC_VALUE))
        val batterysoc_unit = cursor.getString(cursor.getColumnIndex(COLUMN_BATTERY_SOC_UNIT))

        val batterySoc = O2CDetailsObject(batterysoc_value, batterysoc_unit)

        // The system state is read here, but it is passed to O2CDataObject as the fifth argument.
        val systeme_state = O2CSystemState.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_SYSTEM_STATE))]

        val remainingautonomy_value = cursor.getString(cursor.getColumnIndex(COLUMN_REMAINNING_AUTONOMY_VALUE))
        val remainingautonomy_unit = cursor.getString(cursor.getColumnIndex(COLUMN_REMAINNING_AUTONOMY_UNIT))

        val remainingAutonomy = O2CDetailsObject(remainingautonomy_value, remainingautonomy_unit)

        val bettery_state = O2CBatteryState.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_STATE))]
        val parkbrake_status = O2CParkBrakeStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_PARK_BRAKE_STATUS))]

        // The argument order follows the O2CDataObject constructor, not the column order, so both
        // must be changed together.
        val data = O2CDataObject(rnd, totalOdometer, chargeDelay, batterySoc, systeme_state, remainingAutonomy, bettery_state, parkbrake_status)


        vehicleInformation.data = data

        val receivedAtTimeStamp = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE))

        vehicleInformation.receivedAt = Date(receivedAtTimeStamp)

        // Status is taken from its ordinal like the data enums; o2CToContentValues always writes
        // it.
        vehicleInformation.status = O2CVehicleStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS))]

        return vehicleInformation
    }

    /**
     * Returns a [ContentValues] representation of the O2C vehicle information

     * @param o2c
     * *          the object to be converted
     * @param vin
     * *          the vin of the vehicle
     * *
     * *
     * @return [ContentValues] the content values
     */
    private fun o2CToContentValues(o2c: O2CVehicleInformation, vin: String): ContentValues {

        val values = ContentValues()
        values.put(COLUMN_VIN, vin)
        // When data or one of its fields is null, the safe calls pass null and the column is
        // stored as SQL NULL.
        values.put(COLUMN_RND, o2c.data?.rnd?.ordinal)
        // Status is dereferenced without a safe call, so it has to be set before the object is
        // saved.
        values.put(COLUMN_STATUS, o2c.status.ordinal)
        values.put(COLUMN_DATE, o2c.receivedAt?.time)
        values.put(COLUMN_TOTAL_ODOMETER_VALUE, o2c.data?.totalOdometer?.value)
        values.put(COLUMN_TOTAL_ODOMETER_UNIT, o2c.data?.totalOdometer?.unit)
        values.put(COLUMN_CHARGE_DELAY_VALUE, o2c.data?.chargeDelay?.value)
        values.put(COLUMN_CHARGE_DELAY_UNIT, o2c.data?.chargeDelay?.unit)
        values.put(COLUMN_BATTERY_SOC_VALUE, o2c.data?.batterySoc?.value)
        values.put(COLUMN_BATTERY_SOC_UNIT, o2c.data?.batterySoc?.unit)
        values.put(COLUMN_REMAINNING_AUTONOMY_VALUE, o2c.data?.remainingAutonomy?.value)
        values.put(COLUMN_REMAINNING_AUTONOMY_UNIT, o2c.data?.remainingAutonomy?.unit)
        values.put(COLUMN_BATTERY_STATE, o2c.data?.batteryState?.ordinal)
        values.put(COLUMN_PARK_BRAKE_STATUS, o2c.data?.parkBrakeStatus?.ordinal)
        values.put(COLUMN_SYSTEM_STATE, o2c.data?.systemState?.ordinal)
        return values
    }

    //region CRUD
    /**
     * Inserts or updates the O2C vehicle information of the vin, together with its current alerts

     * @param o2CVehicleInformation
     * *          the object to insert or update
     * @param vin
     * *          the vin of the vehicle
     * *
     * *
     * @return a boolean indicating if the vehicle information has been inserted or updated
     */
    fun insertOrUpdate(o2CVehicleInformation: O2CVehicleInformation, vin: String): Boolean {
        // Opened here and closed in the finally block, including when the insert or the alert
        // update throws.
        openDatabase()

        // Stays -1 if insertWithOnConflict throws; insertWithOnConflict itself returns -1 on
        // failure.
        var insertId: Long = -1

        try {
            // vin is the primary key, so CONFLICT_REPLACE deletes the existing row for that vin
            // and inserts the new one instead of failing.
            insertId = database.insertWithOnConflict(TABLE_NAME,
                    null,
                    o2CToContentValues(o2CVehicleInformation, vin),
                    SQLiteDatabase.CONFLICT_REPLACE)

            // The alerts are written after the row and outside any transaction, so an exception
            // here is only logged, and the result still reflects the row insert.
            if (o2CVehicleInformation.currentAlerts != null) {
                val dao = O2CVehicleAlertsDAO(context)
                dao.insertOrUpdate(o2CVehicleInformation.currentAlerts!!, vin, 0)
            }else{
                // Removing the alerts when none are given keeps a later read from returning alerts
                // from an earlier snapshot.
                O2CVehicleAlertsDAO(context).deleteAlert(vin, 0) //if alerts is null, delete fromDatabase.
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, and the caller only sees the boolean result.
            Logger.get().e(javaClass, " ", "insertOrUpdate", "Could not insert Or update the O2C vehicle information", e)
        } finally {
            closeDatabase()
        }

        // True only for a positive row id.
        return insertId > 0
    }


    /**
     * Returns the O2C vehicle information stored for the vin, with its current alerts

     * @return the vehicle information, or null if none is stored
     */
    fun getO2CVehicleInformation(vin: String): O2CVehicleInformation? {
        openDatabase()

        var vehicleInfo: O2CVehicleInformation? = null

        // The vin is bound as a selection argument; with vin as the primary key this matches at
        // most one row.
        val cursor = database.query(true,
                TABLE_NAME,
                ALL_COLUMNS,
                COLUMN_VIN + " = ? ",
                arrayOf(vin),
                null, null, null, null)


        try {
            // Anything other than exactly one row leaves vehicleInfo null, so a vin with nothing
            // stored returns null.
            if (cursor != null && cursor.count == 1) {
                cursor.moveToFirst()
                vehicleInfo = cursorToO2CVehicleInfo(cursor)
                // Alerts are loaded through the other DAO with the same vin and 0 used on write.
                vehicleInfo.currentAlerts = O2CVehicleAlertsDAO(context).getO2CAlerts(vin, 0)
            }
        } finally {
            // There is no catch block, so an exception from the mapping propagates, but only after
            // the cursor and database are closed.
            cursor.close()
            closeDatabase()
        }

        return vehicleInfo
    }



    /**
     * Returns the number of rows deleted, 0 or 1 since vin is the primary key, or -1 if the delete
     * threw.
     */
    fun delete(vin: String) : Int {
        openDatabase()

        var result = -1

        try {
            result = database.delete(TABLE_NAME,
                    COLUMN_VIN + " = ? ",
                    arrayOf(vin))

            // The stored alerts for the vin are removed along with the row, so a reinsert starts
            // without stale alerts.
            O2CVehicleAlertsDAO(context).deleteAlert(vin, 0)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "delete", "O2C : Could not delete the O2C vehicle information", e)
        } finally {
            closeDatabase()
        }

        // This info line is logged even when the delete failed and the error was logged above.
        Logger.get().i(javaClass, "", "delete", "O2C : Delete the O2C vehicle information, vin = " + vin)

        return result
    }
    //endregion CRUD
}
