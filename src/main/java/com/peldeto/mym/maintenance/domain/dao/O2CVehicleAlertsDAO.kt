/*
 * Stores a vehicle's alert flags in a SQLite table with one row per VIN and integer type, each
 * flag kept as 0 or 1. Writes pass through o2CAlertToContentValues into an insert that replaces
 * any existing row. Reads map a single row back to an O2CAlertObject. getO2CAllAlerts takes the
 * type-0 row, pairs it with the vehicle's last reception date from O2CVehicleInformationDAO, and
 * expands the set flags into coded AlertBO items. Each public method opens the database itself and
 * closes it before returning.
 */
package com.peldeto.mym.maintenance.domain.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.obreno.mmx.o2c.model.O2CAlertObject
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.ArrayList
import java.util.Date

/**
 * Uses openDatabase, closeDatabase, database and context from AbstractDAO, so callers do not need
 * to open the database first.
 */
class O2CVehicleAlertsDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        private const val TABLE_NAME = "O2CVehicleAlerts"
        private const val COLUMN_VIN = "vin"

        private const val COLUMN_TYPE = "type"
        //Colonne actif oui / non
        private const val COLUMN_BATTERY_12V = "battery_12v"
        private const val COLUMN_BATTERY_CHARGE = "battery_charge"
        private const val COLUMN_BATTERY_TEMPERATURE = "battery_temperature"
        private const val COLUMN_BRAKE_SYSTEM_PROBLEM = "brake_system_problem"
        private const val COLUMN_CLUSTER_ISSUE = "cluster_issue"
        private const val COLUMN_PARKING_BRAKE = "parking_brake"
        private const val COLUMN_SERVICE = "service"
        private const val COLUMN_STOP = "stop"
        private const val COLUMN_TURTLE_MODE = "turtle_mode"

        /**
         * Projection for getO2CAlerts. Columns are later looked up by name, so their order here
         * does not matter.
         */
        private val ALL_COLUMNS = arrayOf(
                COLUMN_VIN,
                COLUMN_TYPE,
                COLUMN_BATTERY_12V,
                COLUMN_BATTERY_CHARGE,
                COLUMN_BATTERY_TEMPERATURE,
                COLUMN_BRAKE_SYSTEM_PROBLEM,
                COLUMN_CLUSTER_ISSUE,
                COLUMN_PARKING_BRAKE,
                COLUMN_SERVICE,
                COLUMN_STOP,
                COLUMN_TURTLE_MODE
        )

        /**
         * The composite primary key allows one row per VIN and type. That lets insertOrUpdate
         * replace a row instead of duplicating it, and lets getO2CAlerts expect at most one match.
         */
        private const val SQL_CREATE_TABLE =
                "CREATE TABLE $TABLE_NAME (\n" +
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


        // Codes des alertes
        private const val CODE_BRAKE_SYSTEM_PROBLEM = "001"
        private const val CODE_STOP = "003"
        private const val CODE_SERVICE = "004"
        private const val CODE_BATTERY_TEMPERATURE = "005"
        private const val CODE_BATTERY_CHARGE_ALERT = "006"
        private const val CODE_TURTLE_MODE = "007"
        private const val CODE_CLUSTER_ISSUE = "008"

        /**
         * Builds one AlertBO for each true flag, in code order, all stamped with the same date. A
         * null currentAlerts or all-false flags give an empty list, and parkingBrake is not
         * checked. Example: brakeSystemProblem and service true give two items, "001" then "004".
         */
        fun createArrayAlerts(date: Date?, currentAlerts: O2CAlertObject?): ArrayList<AlertBO> {
            val alerts = ArrayList<AlertBO>()
            if (currentAlerts?.brakeSystemProblem == true) {
                alerts.add(createAlert(CODE_BRAKE_SYSTEM_PROBLEM, date))
            }
            if (currentAlerts?.stop == true) {
                alerts.add(createAlert(CODE_STOP, date))
            }
            if (currentAlerts?.service == true) {
                alerts.add(createAlert(CODE_SERVICE, date))
            }
            if (currentAlerts?.batteryTemperature == true) {
                alerts.add(createAlert(CODE_BATTERY_TEMPERATURE, date))
            }
            if (currentAlerts?.batteryChargeAlert == true) {
                alerts.add(createAlert(CODE_BATTERY_CHARGE_ALERT, date))
            }
            if (currentAlerts?.turtleMode == true) {
                alerts.add(createAlert(CODE_TURTLE_MODE, date))
            }
            if (currentAlerts?.clusterIssue == true) {
                alerts.add(createAlert(CODE_CLUSTER_ISSUE, date))
            }
            return alerts
        }

        /**
         * The date is copied as given and may be null.
         */
        private fun createAlert(code: String?, date: Date?): AlertBO {
            val alertBO = AlertBO()
            alertBO.code = code
            alertBO.dateAlert = date
            return alertBO
        }

        /**
         * Runs on the database passed in, not on the DAO's own connection, so it needs no
         * instance.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

    /**
     * Expects the cursor to be positioned on a row. The constructor arguments are positional, so
     * they must follow O2CAlertObject's parameter order rather than the column order.
     */
    private fun cursorToO2CAlertObject(cursor: Cursor): O2CAlertObject {

        return O2CAlertObject(
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_TURTLE_MODE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BRAKE_SYSTEM_PROBLEM))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_CHARGE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVICE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_STOP))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_BATTERY_TEMPERATURE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_PARKING_BRAKE))),
                toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_CLUSTER_ISSUE)))
        )
    }

    /**
     * Puts every flag plus both key columns, so a replace overwrites all stored flags at once.
     */
    private fun o2CAlertToContentValues(o2cAlert: O2CAlertObject, vin: String, type: Int): ContentValues {

        val values = ContentValues()
        values.put(COLUMN_VIN, vin)
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_BATTERY_CHARGE, toInt(o2cAlert.batteryChargeAlert))
        values.put(COLUMN_BATTERY_TEMPERATURE, toInt(o2cAlert.batteryTemperature))
        values.put(COLUMN_BRAKE_SYSTEM_PROBLEM, toInt(o2cAlert.brakeSystemProblem))
        values.put(COLUMN_CLUSTER_ISSUE, toInt(o2cAlert.clusterIssue))
        values.put(COLUMN_PARKING_BRAKE, toInt(o2cAlert.parkingBrake))
        values.put(COLUMN_SERVICE, toInt(o2cAlert.service))
        values.put(COLUMN_STOP, toInt(o2cAlert.stop))
        values.put(COLUMN_TURTLE_MODE, toInt(o2cAlert.turtleMode))
        return values
    }

    /**
     * Only exactly 1 reads as true; 0 or any other stored integer reads as false.
     */
    private fun toBoolean(value: Int): Boolean {
        return value == 1
    }

    private fun toInt(flag: Boolean): Int {
        return if (flag) 1 else 0
    }

    /**
     * CONFLICT_REPLACE removes an existing row with the same VIN and type before inserting, so
     * this both creates and updates. A returned -1 or a logged exception leaves row non-positive,
     * and the method then returns false. The database closes in finally on every path.
     */
    fun insertOrUpdate(o2CAlertObject: O2CAlertObject, vin: String, type: Int): Boolean {
        var row: Long = -1
        openDatabase()
        try {
            row = database.insertWithOnConflict(
                    TABLE_NAME,
                    null,
                    o2CAlertToContentValues(o2CAlertObject, vin, type),
                    SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            Logger.get().e(this.javaClass, "", "insertOrUpdate", "Could not insert Or update the O2C vehicle information alerts", e)
        } finally {
            closeDatabase()
        }
        return row > 0
    }


    /**
     * Returns null unless exactly one row matches, and the key rules out more than one. The type
     * is bound as a string argument.
     */
    fun getO2CAlerts(vin: String, type: Int): O2CAlertObject? {
        openDatabase()
        var o2CAlertObject: O2CAlertObject? = null
        val cursor = database.query(true,
                TABLE_NAME,
                ALL_COLUMNS,
                " $COLUMN_VIN = ? AND $COLUMN_TYPE = ? ",
                arrayOf(vin, type.toString()),
                null, null, null,
                null)

        if (cursor != null && cursor.count == 1) {
            cursor.moveToFirst()
            o2CAlertObject = cursorToO2CAlertObject(cursor)
        }
        cursor.close()
        closeDatabase()
        return o2CAlertObject
    }

    fun getO2CAllAlerts(vin: String): ArrayList<AlertBO> {
        //Récupérer la date de la dernière réception des informations du véhicule
        val currentO2CVehicleInfo = O2CVehicleInformationDAO(context).getO2CVehicleInformation(vin)
        // receivedAt is null when no vehicle information exists for this VIN, and the alerts then
        // carry a null date.
        val date = currentO2CVehicleInfo?.receivedAt
        //Récupérer les alertes de type 0
        val currentAlerts = getO2CAlerts(vin, 0)
        // Without a type-0 row, currentAlerts is null and the list is empty.
        return createArrayAlerts(date, currentAlerts)
    }

    //Supprimer les alertes O2C d'un VIN pour un type donné
    fun deleteAlert(vin: String, type: Int): Int {
        // Stays -1 if delete throws; otherwise it holds the number of rows removed, which the key
        // limits to 0 or 1.
        var res = -1
        openDatabase()
        try {
            res = database.delete(TABLE_NAME, "$COLUMN_VIN = ? AND $COLUMN_TYPE = ? ", arrayOf(vin, type.toString()))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteAlert", "O2C : Could not delete the O2C vehicle information alerts", e)
        } finally {
            closeDatabase()
        }
        // Written after the finally, whether or not the delete succeeded.
        Logger.get().i(javaClass, "", "deleteAlert", "O2C : Delete the O2C vehicle information alerts type = $type, vin = $vin")

        return res
    }
}
