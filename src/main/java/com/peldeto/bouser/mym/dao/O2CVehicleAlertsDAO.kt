/*
 * Keeps O2C alert flags per vehicle in one SQLite table keyed by vin and type, and turns them into
 * lists of AlertBO codes. Writes go through o2CAlertToContentValues, which stores each boolean
 * flag as 1 or 0. Reads go through cursorToO2CAlertObject, which maps the integers back to
 * booleans. Each public instance method calls openDatabase before it uses database and calls
 * closeDatabase afterwards. getO2CAllAlerts joins the row of type 0 with the receivedAt date from
 * O2CVehicleInformationDAO to build the alert list.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obreno.mmx.o2c.model.O2CAlertObject
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.Date

class O2CVehicleAlertsDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {

        /**
         * Alert codes written into AlertBO.code by createArrayAlerts, one code per flag that is
         * set.
         */
        private const val CODE_BRAKE_SYSTEM_PROBLEM = "001"
        private const val CODE_STOP = "003"
        private const val CODE_SERVICE = "004"
        private const val CODE_BATTERY_TEMPERATURE = "005"
        private const val CODE_BATTERY_CHARGE_ALERT = "006"
        private const val CODE_TURTLE_MODE = "007"
        private const val CODE_CLUSTER_ISSUE = "008"
        private const val TABLE_NAME = "O2CVehicleAlerts"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_BATTERY_12V = "battery_12v"
        private const val COLUMN_BATTERY_CHARGE = "battery_charge"
        private const val COLUMN_BATTERY_TEMPERATURE = "battery_temperature"
        private const val COLUMN_BRAKE_SYSTEM_PROBLEM = "brake_system_problem"
        private const val COLUMN_CLUSTER_ISSUE = "cluster_issue"
        private const val COLUMN_PARKING_BRAKE = "parking_brake"
        private const val COLUMN_SERVICE = "service"
        private const val COLUMN_STOP = "stop"
        private const val COLUMN_TURTLE_MODE = "turtle_mode"
        private const val COLUMN_TYPE = "type"
        /**
         * The composite primary key lets each vin hold one row per type, so a second write for the
         * same pair replaces the row under CONFLICT_REPLACE.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE $TABLE_NAME (\n" +
                "                $COLUMN_VIN TEXT NOT NULL,\n" +
                "                $COLUMN_TYPE INTEGER NOT NULL,\n" +
                "                $COLUMN_BATTERY_12V INTEGER,\n" +
                "                $COLUMN_BATTERY_CHARGE INTEGER,\n" +
                "                $COLUMN_BATTERY_TEMPERATURE INTEGER,\n" +
                "                $COLUMN_BRAKE_SYSTEM_PROBLEM INTEGER,\n" +
                "                $COLUMN_CLUSTER_ISSUE INTEGER,\n" +
                "                $COLUMN_PARKING_BRAKE INTEGER,\n" +
                "                $COLUMN_SERVICE INTEGER,\n" +
                "                $COLUMN_STOP INTEGER,\n" +
                "                $COLUMN_TURTLE_MODE INTEGER,\n" +
                "                PRIMARY KEY ($COLUMN_VIN , $COLUMN_TYPE) );"
        private val ALL_COLUMNS = arrayOf(COLUMN_VIN, COLUMN_TYPE, COLUMN_BATTERY_12V, COLUMN_BATTERY_CHARGE,
                COLUMN_BATTERY_TEMPERATURE, COLUMN_BRAKE_SYSTEM_PROBLEM, COLUMN_CLUSTER_ISSUE, COLUMN_PARKING_BRAKE,
                COLUMN_SERVICE, COLUMN_STOP, COLUMN_TURTLE_MODE)

        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        /**
         * Checks the flags in a fixed order, so the list always follows that order: a brake
         * problem plus a service flag gives ["001", "004"]. A null currentAlerts, or one with
         * every flag false, returns an empty list. Every alert shares the same date, which may be
         * null.
         */
        fun createArrayAlerts(date: Date?, currentAlerts: O2CAlertObject?): ArrayList<AlertBO> {
            val alerts = ArrayList<AlertBO>()

            if (currentAlerts?.brakeSystemProblem == true){
                alerts.add(createAlert(CODE_BRAKE_SYSTEM_PROBLEM, date))
            }
            if (currentAlerts?.stop == true){
                alerts.add(createAlert(CODE_STOP, date))
            }
            if (currentAlerts?.service == true){
                alerts.add(createAlert(CODE_SERVICE, date))
            }
            if (currentAlerts?.batteryTemperature == true){
                alerts.add(createAlert(CODE_BATTERY_TEMPERATURE, date))
            }
            if (currentAlerts?.batteryChargeAlert == true){
                alerts.add(createAlert(CODE_BATTERY_CHARGE_ALERT, date))
            }
            if (currentAlerts?.turtleMode == true){
                alerts.add(createAlert(CODE_TURTLE_MODE, date))
            }
            if (currentAlerts?.clusterIssue == true){
                alerts.add(createAlert(CODE_CLUSTER_ISSUE, date))
            }
            return alerts
        }

        private fun createAlert(code: String, date: Date?): AlertBO {
            val alert = AlertBO()
            alert.code = code
            alert.dateAlert = date
            return alert
        }

    }

    /**
     * Expects the cursor to be on a row that holds every column in ALL_COLUMNS. Only a stored
     * value of exactly 1 becomes true; 0, and any other integer such as 2, becomes false.
     * batteryChargeAlert is read from the battery_charge column, the same column that
     * o2CAlertToContentValues writes it to.
     */
    private fun cursorToO2CAlertObject(cursor: Cursor): O2CAlertObject {
        return O2CAlertObject(
						turtleMode = cursor.getInt(cursor.getColumnIndex(COLUMN_TURTLE_MODE)).toBoolean(),
                        brakeSystemProblem = cursor.getInt(cursor.getColumnIndex(COLUMN_BRAKE_SYSTEM_PROBLEM)).toBoolean(),
                        batteryChargeAlert = cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_CHARGE)).toBoolean(),
                        service = cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE)).toBoolean(),
                        stop = cursor.getInt(cursor.getColumnIndex(COLUMN_STOP)).toBoolean(),
						batteryTemperature = cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_TEMPERATURE)).toBoolean(),
                        parkingBrake = cursor.getInt(cursor.getColumnIndex(COLUMN_PARKING_BRAKE)).toBoolean(),
                        clusterIssue = cursor.getInt(cursor.getColumnIndex(COLUMN_CLUSTER_ISSUE)).toBoolean())
    }

    private fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }

    /**
     * The safe calls on non-null Boolean properties are what trigger the suppressed warning. Each
     * flag is stored as 1 for true and 0 for false.
     */
    @Suppress("SENSELESS_COMPARISON")
    private fun o2CAlertToContentValues(o2cAlert: O2CAlertObject, vin: String, type: Int): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_VIN, vin)
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_BATTERY_CHARGE, o2cAlert?.batteryChargeAlert?.toInt())
        values.put(COLUMN_BATTERY_TEMPERATURE, o2cAlert?.batteryTemperature?.toInt())
        values.put(COLUMN_BRAKE_SYSTEM_PROBLEM, o2cAlert?.brakeSystemProblem?.toInt())
        values.put(COLUMN_CLUSTER_ISSUE, o2cAlert?.clusterIssue?.toInt())
        values.put(COLUMN_PARKING_BRAKE, o2cAlert?.parkingBrake?.toInt())
        values.put(COLUMN_SERVICE, o2cAlert?.service?.toInt())
        values.put(COLUMN_STOP, o2cAlert?.stop?.toInt())
        values.put(COLUMN_TURTLE_MODE, o2cAlert?.turtleMode?.toInt())
        return values
    }

    private fun Int.toBoolean() = this == 1

    /**
     * Inserts or Updates the received o2c alert into the DB.
     *
     * @param o2CAlertObject the vehicle information object
     * @return true if the o2c vehicleInformation was inserted into DB.
     */
    fun insertOrUpdate(o2CAlertObject: O2CAlertObject, vin: String, type: Int): Boolean {
        // database is only valid between openDatabase and closeDatabase, so the finally block
        // closes it even when the insert throws.
        openDatabase()
        val insertOrUpdateResult = try {
            // insertWithOnConflict returns the new row id, or -1 when the insert fails, so an
            // existing (vin, type) row is overwritten instead of raising a constraint error.
            database.insertWithOnConflict(TABLE_NAME, null, o2CAlertToContentValues(
                    o2CAlertObject, vin, type), SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "insertOrUpdate", "Could not insert Or update the O2C vehicle information alerts", e)
            -1L
        } finally {
            closeDatabase()
        }
        // A caught exception gives -1L, so the method returns false both on an SQLite failure and
        // on a thrown exception.
        return insertOrUpdateResult > 0
    }

    /**
     * Get an O2C vehicle information alerts object by vin and type.
     *
     * @param vin  the unique vehicle identification number.
     * @param type the vehicle information alert type.
     * @return O2CAlertObject
     */
    fun getO2CAlerts(vin: String, type: Int): O2CAlertObject? {
        var object_O2cAlert: O2CAlertObject? = null
        openDatabase()
        // The vin and type are bound as selection arguments, and type is passed as its decimal
        // string, for example 0 becomes "0". The first argument, true, asks for distinct rows.
        val cursor = database.query(true, TABLE_NAME, ALL_COLUMNS,
                " $COLUMN_VIN = ? AND $COLUMN_TYPE = ? ", arrayOf(vin, type.toString()), null, null, null, null)
        // An object is built only when exactly one row matches. With no match, the method returns
        // null.
        if (null != cursor && 1 == cursor.count) {
            cursor.moveToFirst()
            object_O2cAlert = cursorToO2CAlertObject(cursor)
        }
        cursor.close()
        closeDatabase()
        return object_O2cAlert
    }

    fun getO2CAllAlerts(vin: String): ArrayList<AlertBO> {
        // The alert date comes from the receivedAt time of the stored vehicle information. When
        // there is no such record, every AlertBO gets a null date.
        val o2CVehicleInformation = O2CVehicleInformationDAO(context).getO2CVehicleInformation(vin)
        val date = o2CVehicleInformation?.receivedAt
        // Only the row of type 0 is read here. When it is missing, createArrayAlerts receives null
        // and returns an empty list.
        val o2CAlerts = getO2CAlerts(vin, 0)
        return createArrayAlerts(date, o2CAlerts)
    }

    fun deleteAlert(vin: String, type: Int): Int {
        openDatabase()
        val result: Int = try {
            // Returns the number of rows removed. Because of the primary key this is 0 or 1, and
            // -1 means an exception was caught.
            database.delete(TABLE_NAME,
                    "$COLUMN_VIN = ? AND $COLUMN_TYPE = ? ", arrayOf(vin, type.toString()))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteAlert", "O2C : Could not delete the O2C vehicle information alerts", e)
            -1
        } finally {
            closeDatabase()
        }
        // This info log is written after both success and failure, so the return value, not the
        // log, shows whether anything was deleted.
        Logger.get().i(javaClass, "", "deleteAlert", "O2C : Delete the O2C vehicle information alerts type = $type, vin = $vin")
        return result
    }
}
