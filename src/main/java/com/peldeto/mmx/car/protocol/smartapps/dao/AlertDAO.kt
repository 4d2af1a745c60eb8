/*
 * Keeps vehicle alerts in an SQLite table named Alert, turning each AlertBO into a row through
 * ContentValues and back through Cursor column positions. Each public method opens the database
 * from AbstractDAO, runs one statement, then closes it. The insert and update methods read the row
 * back by id, so the caller gets the values as stored. The read methods filter by VIN, falling
 * back to the selected-VIN preference when the argument is null. A missing resolved date is stored
 * as 0, and the active-alert queries depend on that.
 */
package com.peldeto.mmx.car.protocol.smartapps.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.preference.PreferenceManager
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.utility.logger.util.Logger
import java.util.Date

class AlertDAO(context: Context) : AbstractDAO(context) {

    companion object {

        // tables names
        private const val TABLE_NAME = "Alert"

        // table columns names
        private const val COLUMN_ID = "id"
        private const val COLUMN_ID_TRIP = "idTrip"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_DATE_ACTIVE = "dateActive"
        private const val COLUMN_DATE_RESOLVED = "dateResolved"
        private const val COLUMN_CODE = "alertCode"
        private const val COLUMN_TEXT = "text"
        private const val COLUMN_DESCRIPTION = "description"

        // all columns
        private val ALL_COLUMNS = arrayOf(COLUMN_ID,
                COLUMN_ID_TRIP,
                COLUMN_VIN,
                COLUMN_DATE_ACTIVE,
                COLUMN_DATE_RESOLVED,
                COLUMN_CODE,
                COLUMN_TEXT,
                COLUMN_DESCRIPTION)

        /**
         * The id column is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid. That is
         * why the value returned by insertOrThrow can be used as the id. A dateResolved value of
         * 0, the default, marks an alert as still active.
         */
        const val SQL_CREATE_TABLE = "create table $TABLE_NAME(" +
                "$COLUMN_ID INTEGER PRIMARY KEY ," +
                "$COLUMN_ID_TRIP INTEGER NOT NULL ," +
                "$COLUMN_VIN TEXT NOT NULL, " +
                "$COLUMN_DATE_ACTIVE INTEGER NOT NULL ," +
                "$COLUMN_DATE_RESOLVED INTEGER DEFAULT 0," +
                "$COLUMN_CODE TEXT NOT NULL," +
                "$COLUMN_TEXT TEXT," +
                "$COLUMN_DESCRIPTION TEXT );"

        /**
         * Message for the IllegalArgumentException thrown when neither the vin argument nor the
         * stored preference gives a VIN.
         */
        private val ERROR_VIN_CANNOT_BE_NULL : String = "VIN parameter cannot be null !: " + AlertDAO::class.java.simpleName
    }

    /**
     * No id is put here. On insert, SQLite assigns the id. On update, the existing id stays as it
     * is, because the row is matched by its id in the where clause.
     */
    private fun alertBOToContentValues(alertBO: AlertBO) : ContentValues {

        val values = ContentValues()
        values.put(COLUMN_ID_TRIP, alertBO.getIdTrip())
        values.put(COLUMN_VIN, alertBO.getCarID())
        values.put(COLUMN_DATE_ACTIVE, alertBO.getDateAlert().time)
        // A null resolved date is written as 0 so the row matches the "dateResolved = 0" filter
        // used by the active-alert queries.
        if (alertBO.getDateResolved() != null) {
            values.put(COLUMN_DATE_RESOLVED, alertBO.getDateResolved()!!.time)
        } else {
            values.put(COLUMN_DATE_RESOLVED, 0)
        }
        values.put(COLUMN_CODE, alertBO.getCode())
        values.put(COLUMN_TEXT, alertBO.getText())
        values.put(COLUMN_DESCRIPTION, alertBO.getDescription())
        return values
    }

    /**
     * Reads by column index, so it depends on ALL_COLUMNS keeping this exact order. A stored
     * resolved time of 0 or less comes back as null, so an unresolved alert round-trips as null,
     * then 0, then null.
     */
    private fun cursorToAlertBO(cursor: Cursor) : AlertBO {
        val result = AlertBO()
        result.setId(cursor.getLong(0))
        result.setIdTrip(cursor.getLong(1))
        result.setCarID(cursor.getString(2))
        result.setDateAlert(Date(cursor.getLong(3)))
        if (cursor.getLong(4) > 0) {
            result.setDateResolved(Date(cursor.getLong(4)))
        } else {
            result.setDateResolved(null)
        }
        result.setCode(cursor.getString(5))
        result.setText(cursor.getString(6))
        result.setDescription(cursor.getString(7))
        return result
    }

    /**
     * Cursor must be opened (cursor = database.query())
     * @param cursor opened
     * @return list of result casting the cursor list
     * @return void list if cursor is null
     */
    private fun cursorToList(cursor: Cursor?): List<AlertBO> {
        // On an empty cursor, moveToFirst finds no row and isAfterLast is already true, so an
        // empty list is returned. The cursor is not closed here; each caller closes it in its own
        // finally block.
        val result = ArrayList<AlertBO>()
        if (cursor != null) {
            cursor.moveToFirst()
            Logger.get().i(javaClass, "SmartApps", "cursorToList", "cursor closed")
            while (!cursor.isAfterLast) {
                result.add(cursorToAlertBO(cursor))
                cursor.moveToNext()
            }
        }
        return result
    }

    /**
     * Returns the alert as re-read from the table, with its new id. Returns null if the insert or
     * the read-back fails; the exception is logged and not rethrown.
     */
    fun insertAlert(alertBO: AlertBO): AlertBO? {
        openDatabase()
        var result: AlertBO? = null
        var cursor: Cursor? = null
        try {
            val insertId = database.insertOrThrow(TABLE_NAME, null, alertBOToContentValues(alertBO))
            // insertOrThrow throws on failure instead of returning -1, so a failed insert ends up
            // in the catch block below.
            if (insertId > -1) {
                cursor = database.query(TABLE_NAME,
                        ALL_COLUMNS,
                        "$COLUMN_ID = ?",
                        arrayOf(insertId.toString()),
                        null, null, null)
                // Only an exact single match is turned into the result; any other count leaves the
                // result null.
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    Logger.get().i(javaClass, "SmartApps", "insertAlert", "cursor opened")
                    result = cursorToAlertBO(cursor)
                }
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, "insertAlert", "Could not insert AlertBO = %s", alertBO.toString(), e)
        } finally {
            if (cursor != null) {
                cursor.close()
                Logger.get().i(javaClass, "SmartApps", "insertAlert", "cursor closed")
            }
            // The database is closed only after the cursor, on both the success path and the
            // failure path.
            closeDatabase()
        }
        return result
    }

    /**
     * The row to update is found by getId(). Every other column is overwritten from the object.
     * The result is non-null only when exactly one row changed and that row could be read back.
     */
    fun updateAlert(alertBO: AlertBO): AlertBO? {
        openDatabase()
        var result: AlertBO? = null
        var cursor: Cursor? = null
        try {
            val rowsUpdated = database.update(TABLE_NAME,
                    alertBOToContentValues(alertBO),
                    "$COLUMN_ID = ? ",
                    arrayOf(alertBO.getId().toString()))
            if (rowsUpdated == 1) {
                cursor = database.query(TABLE_NAME,
                        ALL_COLUMNS,
                        "$COLUMN_ID = ?",
                        arrayOf(alertBO.getId().toString()),
                        null, null, null)
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    Logger.get().i(javaClass, "SmartApps", "updateAlert", "cursor opened")
                    result = cursorToAlertBO(cursor)
                }
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, "updateAlert", "Could not insert AlertBO = %s", alertBO.toString(), e)
        } finally {
            if (cursor != null) {
                cursor.close()
                Logger.get().i(javaClass, "SmartApps", "updateAlert", "cursor closed")
            }
            closeDatabase()
        }
        return result
    }

    /**
     * The VIN is taken from the argument first, then from the PREF_VIN_SELECTED preference. If
     * neither gives one, the method throws before the database is opened. Rows come back with the
     * highest trip id first; a query error gives an empty list.
     */
    fun getAllActiveAlerts(vin: String?): List<AlertBO> {
        val _vin = vin ?: PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", null) ?: throw IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL)
        openDatabase()
        var result: List<AlertBO> = ArrayList()
        var cursor: Cursor? = null
        try {
            Logger.get().i(javaClass, "SmartApps", "getAllActiveAlerts", "cursor opened")
            cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS,
                    "$COLUMN_VIN = ? AND $COLUMN_DATE_RESOLVED = 0",
                    arrayOf(_vin), null, null, "$COLUMN_ID_TRIP DESC")
            result = cursorToList(cursor)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "SmartApps","getAllActiveAlert","Could not retrieve active alerts", e)
        } finally {
            if (cursor != null) {
                cursor.close()
                Logger.get().i(javaClass, "SmartApps", "getAllActiveAlerts", "cursor closed")
            }
            closeDatabase()
        }
        return result
    }

    /**
     * Returns unresolved alerts whose trip id lies in an inclusive window. The window reaches from
     * lastTripNumber minus limit, floored at 0, up to lastTripNumber. No order is requested, so
     * rows come in whatever order SQLite returns them.
     */
    fun getAllActiveAlertsForLastTrips(vin: String?, lastTripNumber: Long, limit: Int): List<AlertBO> {
        val _vin = vin ?: PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", null) ?: throw IllegalArgumentException(ERROR_VIN_CANNOT_BE_NULL)
        openDatabase()
        var result: List<AlertBO> = ArrayList()
        var cursor: Cursor? = null
        // Example: lastTripNumber 10 with limit 3 gives trips 7 to 10, which is four trips because
        // BETWEEN is inclusive. lastTripNumber 2 with limit 5 clamps to trips 0 to 2.
        val minTrip = maxOf(0L, lastTripNumber - limit)
        try {
            Logger.get().i(javaClass, "SmartApps", "getAllActiveAlertsForLastTrips", "cursor opened")
            cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS,
                    "$COLUMN_VIN = ? AND $COLUMN_DATE_RESOLVED = 0  AND $COLUMN_ID_TRIP BETWEEN  ? AND ?",
                    arrayOf(_vin, minTrip.toString(), lastTripNumber.toString()),
                    null, null, null)
            result = cursorToList(cursor)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "SmartApps","getAllActiveAlertsForLastTrips","Could not retrieve active alerts", e)
        } finally {
            if (cursor != null) {
                cursor.close()
                Logger.get().i(javaClass, "SmartApps", "getAllActiveAlertsForLastTrips", "cursor closed")
            }
            closeDatabase()
        }
        return result
    }

    /**
     * Unlike the active-alert queries, this method does not throw when no VIN is found. Rows are
     * ordered by newest activation date first, then duplicates are removed after the database is
     * closed.
     */
    fun getAllAlerts(vin: String?): List<AlertBO> {
        val _vin = vin ?: PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", null)
        openDatabase()
        var result: List<AlertBO> = ArrayList()
        var cursor: Cursor? = null
        try {
            Logger.get().i(javaClass, "SmartApps", "getAllAlerts", "cursor opened")
            cursor = database.query(TABLE_NAME,
                    ALL_COLUMNS,
                    "$COLUMN_VIN = ? ",
                    arrayOf(_vin), null, null, "$COLUMN_DATE_ACTIVE DESC ")
            result = cursorToList(cursor)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "SmartApps","getAllAlerts","Could not retrieve all alerts", e)
        } finally {
            if (cursor != null) {
                cursor.close()
                Logger.get().i(javaClass, "SmartApps", "getAllAlerts", "cursor closed")
            }
            closeDatabase()
        }
        // The set holds List keys rather than arrays because a List compares by content, while two
        // arrays with the same strings are not equal in a HashSet.
        val AlertsUnicity: MutableSet<List<String>> = HashSet()
        val uniqueAlerts = ArrayList<AlertBO>()

        // keep only the first alert for each (code, trip, date) combination
        for (x in result) {
            // The key is built from the code, the trip id and Date.toString(), which has
            // one-second precision. Two alerts with the same code and trip within the same second
            // therefore count as one.
            val uniqueALertsValue = arrayOf(x.getCode().toString(), x.getIdTrip().toString(), x.getDateAlert().toString())
            // add returns false for a key already seen, so only the first, newest, alert for each
            // key is kept.
            if (AlertsUnicity.add(uniqueALertsValue.asList())) {
                uniqueAlerts.add(x)
            }
        }

        return uniqueAlerts
    }

    /**
     * Removes every alert row for the VIN and returns the number of rows deleted.
     */
    fun deleteAllAlerts(vin: String): Int {
        openDatabase()
        val result = database.delete(TABLE_NAME, "$COLUMN_VIN = ? ", arrayOf(vin))
        closeDatabase()
        return result
    }

    /**
     * A row is deleted only when both the VIN and the id match. An id that belongs to another VIN
     * deletes nothing and returns 0.
     */
    fun deleteAlertById(vin: String, alertId: Long): Int {
        openDatabase()
        val result = database.delete(TABLE_NAME, "$COLUMN_VIN = ? AND $COLUMN_ID = ? ", arrayOf(vin, alertId.toString()))
        closeDatabase()
        return result
    }

}
