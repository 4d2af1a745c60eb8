/*
 * Stores alerts in a local SQLite table and reads them back as AlertModel objects. Each public
 * method opens the database through AbstractDAO, runs one query, update or delete, and closes it
 * again, mostly in a finally block. insertOrUpdate also calls getAlerts to decide whether to
 * update or insert. Rows are written through dataToContentValues and read back through
 * cursorToAlertObject, and together these two define how model fields map to columns. The
 * companion object holds the column names, the projection used by every query and the CREATE TABLE
 * statement run through createTable.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mmx.utility.logger.util.Logger

class AlertDao(applicationContext: Context) : AbstractDAO(applicationContext){
    /**
     * Writes one alert and returns true when the write reached a row. If a row with the same id
     * exists, it is updated, and resetSession decides whether typeLocal and readState are
     * overwritten or kept. A new row is always written with both values. For an update the result
     * is the affected-row count, and for an insert it is the new row id. An exception leaves -1 on
     * either path, so the method returns false.
     */
    fun insertOrUpdate(alertObj: AlertModel, resetSession: Boolean): Boolean {

        openDatabase()

        // Checks whether the id already exists. An empty id lists every alert (see getAlerts), so
        // any stored alert sends the write to the update branch.
        val cursorData = getAlerts(alertObj.id.toString())

        return if (cursorData.size > 0) {
            var rowId = (-1).toLong()
            try {
                // Only the columns present in the ContentValues change, so resetSession = false
                // keeps the stored row's local type and read state.
                rowId = database.updateWithOnConflict(TABLE_NAME,
                        this.dataToContentValues(alertObj, resetSession),
                        COLUMN_ID + " = ?", arrayOf(alertObj.id),
                        SQLiteDatabase.CONFLICT_REPLACE).toLong()
            } catch (e: Exception) {
                rowId = -1
                Logger.get().e(javaClass, "", "insertOrUpdate", "Could not insert Or update the alert information", e)
            } finally {
                closeDatabase()
            }

            rowId > 0
        } else {
            var rowId = (-1).toLong()
            try {
                // A new row always takes typeLocal and readState from the model, because there is
                // no stored value to keep.
                rowId = database.insertWithOnConflict(TABLE_NAME, null,
                        this.dataToContentValues(alertObj, true), SQLiteDatabase.CONFLICT_REPLACE)
            } catch (e: Exception) {
                Logger.get().e(javaClass, "", "insertOrUpdate", "Could not insert Or update the alert information", e)
            } finally {
                closeDatabase()
            }

            rowId > 0
        }
    }

    /**
     * Removes the alerts that match both vin and id and returns how many rows went, or -1 if the
     * delete threw. The info log is written in either case.
     */
    private fun deleteAlert(_id: String, vin: String): Int {

        openDatabase()
        var returnValue = -1
        try {
            returnValue = database.delete(TABLE_NAME, COLUMN_VIN + " = ? AND " + COLUMN_ID + " = ? ", arrayOf(vin, _id))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteAlert", "Could not delete the Alert information", e)
        } finally {
            closeDatabase()
        }

        Logger.get().i(javaClass, "", "deleteAlert", "Delete the Alert information id = $_id, vin = $vin")
        return returnValue
    }

    /**
     * Empties the table. With a null where clause, the delete returns the number of rows removed;
     * -1 remains if it threw.
     */
    fun deleteAllAlerts(): Int {

        openDatabase()
        var returnValue = -1
        try {
            returnValue = database.delete(TABLE_NAME, null, null)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteAllAlerts", "Could not delete all rows in the Alert  Table", e)
        } finally {
            closeDatabase()
        }

        Logger.get().i(javaClass, "", "deleteAllAlerts", "Deleted all rows in the Alert  Table")
        return returnValue
    }

    /**
     * Returns alerts newest first by created_time. An empty alertId selects every row, and any
     * other value selects only rows with that id. The query is distinct, so fully identical rows
     * come back once.
     */
    fun getAlerts(alertId: String?): List<AlertModel> {
        openDatabase()
        var cursor: Cursor? = null
        val alerts = ArrayList<AlertModel>()

        cursor = if (alertId == "") {
            database.query(true, TABLE_NAME, ALL_COLUMNS, null, null, null,
                    null, COLUMN_CREATED_TIME + " DESC", null)

        } else {
            database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_ID = ?",
                    arrayOf(alertId), null, null, COLUMN_CREATED_TIME + " DESC", null)
        }
        // Converts each row from the first position until the cursor passes the last; an empty
        // result leaves the list empty.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val alertObject = cursorToAlertObject(cursor)
                    alerts.add(alertObject)
                    cursor.moveToNext()
                }
            }
        }

        cursor!!.close()
        closeDatabase()
        return alerts
    }

    /***
     * Returns the Alert information as an AlertModel from the current cursor position of the Alerts table
     * @param cursor cursor from where information has to be read
     * @return the AlertModel object
     */
    private fun cursorToAlertObject(cursor: Cursor): AlertModel {
        // Arguments are positional, so their order must follow the AlertModel constructor. Columns
        // are looked up by name, so the order inside ALL_COLUMNS does not matter here.
        return AlertModel(
                cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_CODE)),

                cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_LABEL)),

                cursor.getString(cursor.getColumnIndex(COLUMN_CODE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_COMMENT)),

                cursor.getInt(cursor.getColumnIndex(COLUMN_CREATED_TIME)),

                cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),

                cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_ID_RENDEZ_VOUS)),

                cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_MODIFIED_TIME)),

                cursor.getInt(cursor.getColumnIndex(COLUMN_MILEAGE)),

                cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)),
                cursor.getString(cursor.getColumnIndex(COLUMN_SUB_STATUS)),

                cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_TRANSLATION)),
                cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_VIN)),
                cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_LOCAL)),
                cursor.getInt(cursor.getColumnIndex(COLUMN_READ_STATE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_VEHICLE_NAME)),
                cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_APPOINTMENT_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_NAME)),
                cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENT_DATE))


        )
    }

    /**
     * Builds the column values for an insert or update from the model. The dealer appointment
     * columns are never included, so an insert leaves them NULL and an update keeps whatever
     * updateAppointmentDetails stored.
     */
    private fun dataToContentValues(alertObj: AlertModel, updateLocalValues: Boolean): ContentValues {
        val values = ContentValues()

        values.put(COLUMN_CATEGORY_CODE, alertObj.categoryCode)
        values.put(COLUMN_CATEGORY_LABEL, alertObj.categoryLabel)
        values.put(COLUMN_CODE, alertObj.code)
        values.put(COLUMN_COMMENT, alertObj.comment)
        values.put(COLUMN_CREATED_TIME, alertObj.createdTime)
        values.put(COLUMN_DESCRIPTION, alertObj.description)
        values.put(COLUMN_ID, alertObj.id)
        values.put(COLUMN_ID_RENDEZ_VOUS, alertObj.idRendezVous)
        values.put(COLUMN_LAST_MODIFIED_TIME, alertObj.lastModifiedTime)
        values.put(COLUMN_MILEAGE, alertObj.mileage)
        values.put(COLUMN_STATUS, alertObj.status)
        values.put(COLUMN_SUB_STATUS, alertObj.subStatus)
        values.put(COLUMN_TITLE, alertObj.title)
        values.put(COLUMN_TITLE_TRANSLATION, alertObj.titleTranslation)
        values.put(COLUMN_TYPE, alertObj.type)
        values.put(COLUMN_VIN, alertObj.vin)


        // Leaving these two out when updateLocalValues is false lets an update keep the values set
        // through updateAlertTypeLocal and updateAlertReadState.
        if (updateLocalValues) {
            values.put(COLUMN_TYPE_LOCAL, alertObj.typeLocal)
            values.put(COLUMN_READ_STATE, alertObj.readState)
        }
        values.put(COLUMN_VEHICLE_NAME, alertObj.vehicleName)

        return values
    }

    /**
     * Sets type_local on every row with the given id and returns the number of rows changed: 0 if
     * none matched, or -1 if the update threw.
     */
    fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int {
        openDatabase()
        var ret = -1
        try {
            val values = ContentValues()
            values.put(COLUMN_TYPE_LOCAL, typeLocal)
            ret = database.update(TABLE_NAME, values, "$COLUMN_ID= ?", arrayOf(alertId))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "updateAlertState", "Could not update rows in the Alert  information", e)
        } finally {
            closeDatabase()
        }
        return ret
    }

    /**
     * Works like updateAlertTypeLocal but for read_state; a null state is stored as SQL NULL.
     */
    fun updateAlertReadState(alertId: String?, state: Int?): Int {
        openDatabase()
        var ret = -1
        try {
            val values = ContentValues()
            values.put(COLUMN_READ_STATE, state)
            ret = database.update(TABLE_NAME, values, "$COLUMN_ID= ?", arrayOf(alertId))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "updateAlertReadState", "Could not update rows in the Alert information", e)
        } finally {
            closeDatabase()
        }

        return ret
    }

    /**
     * True when at least one row has type NEW. Every matching row is mapped to an AlertModel
     * before the list size is checked.
     */
    val isNewAlertPresent: Boolean
        get() {
            var cursor: Cursor? = null
            val alerts = ArrayList<AlertModel>()
            openDatabase()



            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_TYPE = ?",
                    arrayOf("NEW"), null, null, COLUMN_CREATED_TIME + " DESC", null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val alertObject = cursorToAlertObject(cursor)
                        alerts.add(alertObject)
                        cursor.moveToNext()
                    }
                }
            }

            cursor!!.close()
            closeDatabase()
            return if (alerts.size > 0) true else false
        }

    /**
     * Mirrors isNewAlertPresent for rows whose type is OLD.
     */
    val isOldAlertPresent: Boolean
        get() {
            var cursor: Cursor? = null
            val alerts = ArrayList<AlertModel>()
            openDatabase()


            cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_TYPE = ?",
                    arrayOf("OLD"), null, null, COLUMN_CREATED_TIME + " DESC", null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val alertObject = cursorToAlertObject(cursor)
                        alerts.add(alertObject)
                        cursor.moveToNext()
                    }
                }
            }

            cursor!!.close()
            closeDatabase()
           return if (alerts.size > 0) true else false
        }


    /**
     * Returns alerts whose read_state is 0, newest first. The argument is bound as the text "0",
     * which SQLite compares as the number 0 because the column is declared INTEGER.
     */
    fun getNotReadAlerts(): List<AlertModel> {
        var cursor: Cursor? = null
        val alerts = ArrayList<AlertModel>()
        openDatabase()

        cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_READ_STATE = ?",
                arrayOf("0"), null, null, COLUMN_CREATED_TIME + " DESC", null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val alertObject = cursorToAlertObject(cursor)
                    alerts.add(alertObject)
                    cursor.moveToNext()
                }
            }
        }

        cursor!!.close()
        closeDatabase()
        return alerts
    }



    /**
     * Returns alerts with the given category_code, newest first. The Int is bound as text and
     * compared numerically for the same reason as in getNotReadAlerts.
     */
    fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel> {
        var cursor: Cursor? = null
        val alerts = ArrayList<AlertModel>()
        openDatabase()


        cursor = database.query(true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_CATEGORY_CODE = ?",
                arrayOf(categoryType.toString()), null, null, COLUMN_CREATED_TIME + " DESC", null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val alertObject = cursorToAlertObject(cursor)
                    alerts.add(alertObject)
                    cursor.moveToNext()
                }
            }
        }

        cursor!!.close()
        closeDatabase()
        return alerts
    }

    /**
     * Writes only the three dealer appointment columns of the alert with the given id and leaves
     * the rest of the row unchanged. Returns true when at least one row was updated, and false on
     * zero matches or an exception.
     */
    fun updateAppointmentDetails(dealerAppointmentId: String?, dealerName: String?, appointmentDate: String?, alertId: String?): Boolean {

        openDatabase()
        var rowId = -1L
        try {
            rowId = database.updateWithOnConflict(TABLE_NAME,
                    this.updateDealerAppointmentDataValues(dealerAppointmentId, dealerName, appointmentDate),
                    "$COLUMN_ID = ?", arrayOf(alertId), SQLiteDatabase.CONFLICT_REPLACE).toLong()
        } catch (e: Exception) {

            rowId = -1
            Logger.get().e(javaClass, "", "insertOrUpdate", "Could not insert Or update the Dealer information", e)
        } finally {
            closeDatabase()
        }

        return rowId > 0

    }

    private fun updateDealerAppointmentDataValues(appointmentId: String?, dealerName: String?, appointmentDate: String?): ContentValues {
        val values = ContentValues()

        values.put(COLUMN_DEALER_APPOINTMENT_ID, appointmentId)
        values.put(COLUMN_DEALER_NAME, dealerName)
        values.put(COLUMN_APPOINTMENT_DATE, appointmentDate)

        return values
    }

    /**
     * Column names are shared by the queries, the ContentValues builders and the table definition,
     * so a name changed here changes it everywhere in this class.
     */
    companion object {
        private val TABLE_NAME = "Alerts"
        private val COLUMN_ID = "id"
        private val COLUMN_VIN = "vin"
        private val COLUMN_STATUS = "status"
        private val COLUMN_SUB_STATUS = "sub_status"

        private val COLUMN_COMMENT = "comment"
        private val COLUMN_CREATED_TIME = "created_time"
        private val COLUMN_LAST_MODIFIED_TIME = "last_modified_time"
        private val COLUMN_MILEAGE = "mileage"
        private val COLUMN_ID_RENDEZ_VOUS = "id_rendez_vous"
        private val COLUMN_CODE = "code"
        private val COLUMN_CATEGORY_CODE = "category_code"
        private val COLUMN_CATEGORY_LABEL = "category_label"

        private val COLUMN_TITLE = "title"
        private val COLUMN_TITLE_TRANSLATION = "title_translation"

        private val COLUMN_DESCRIPTION = "description"
        private val COLUMN_TYPE = "type"
        private val COLUMN_TYPE_LOCAL = "type_local"

        private val COLUMN_READ_STATE = "read_state"
        private val COLUMN_VEHICLE_NAME = "vehicle_name"

        private val COLUMN_DEALER_APPOINTMENT_ID = "dealer_appointment_id"
        private val COLUMN_DEALER_NAME = "dealer_name"
        private val COLUMN_APPOINTMENT_DATE = "appointment_date"


        /**
         * This projection is used by every query. It must contain each column that
         * cursorToAlertObject reads, because getColumnIndex returns -1 for a column outside it.
         */
        private val ALL_COLUMNS = arrayOf(COLUMN_ID, COLUMN_VIN, COLUMN_STATUS, COLUMN_SUB_STATUS, COLUMN_COMMENT, COLUMN_CREATED_TIME,
                COLUMN_LAST_MODIFIED_TIME, COLUMN_MILEAGE, COLUMN_ID_RENDEZ_VOUS, COLUMN_CODE, COLUMN_CATEGORY_CODE, COLUMN_CATEGORY_LABEL,COLUMN_TITLE,
                COLUMN_TITLE_TRANSLATION, COLUMN_DESCRIPTION, COLUMN_TYPE, COLUMN_TYPE_LOCAL, COLUMN_READ_STATE, COLUMN_VEHICLE_NAME,COLUMN_DEALER_APPOINTMENT_ID
                ,COLUMN_DEALER_NAME,COLUMN_APPOINTMENT_DATE)

        /**
         * The table declares no primary key or unique constraint, so ids stay unique only through
         * the lookup insertOrUpdate does before it inserts.
         */
        private val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " TEXT NOT NULL, " +
                COLUMN_VIN + " TEXT, " +
                COLUMN_STATUS + " TEXT, " +
                COLUMN_SUB_STATUS + " TEXT, " +
                COLUMN_COMMENT + " TEXT, " +
                COLUMN_CREATED_TIME + " INTEGER, " +
                COLUMN_LAST_MODIFIED_TIME + " INTEGER, " +
                COLUMN_MILEAGE + " INTEGER, " +
                COLUMN_ID_RENDEZ_VOUS + " TEXT, " +
                COLUMN_CODE + " TEXT, " +
                COLUMN_CATEGORY_CODE + " INTEGER, " +
                COLUMN_CATEGORY_LABEL + " TEXT, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_TITLE_TRANSLATION + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_TYPE + " TEXT, " +
                COLUMN_TYPE_LOCAL + " INTEGER, " +
                COLUMN_READ_STATE + " INTEGER, " +
                COLUMN_VEHICLE_NAME + " TEXT, "+
                COLUMN_DEALER_APPOINTMENT_ID + " TEXT, "+
                COLUMN_DEALER_NAME + " TEXT, "+
                COLUMN_APPOINTMENT_DATE + " TEXT " +
                ");"

        /**
         * Runs the CREATE TABLE statement on the database passed in, so table-creation code can
         * call it without an AlertDao instance.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }
}
