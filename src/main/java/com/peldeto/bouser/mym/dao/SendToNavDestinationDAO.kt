package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.ArrayList

/**
 * SendToNavDestinationDAO is the data access object allowing to interact with the
 * SendToNavDestination table.

 */
class SendToNavDestinationDAO(
        ctx: Context) : AbstractDAO(ctx) {

    companion object {
        //region Constants
        private val TABLE_NAME = "SendToNavDestination"
        private val COLUMN_ID = "_id"
        private val COLUMN_VIN = "vin"
        private val COLUMN_LATITUDE = "latitude"
        private val COLUMN_LONGITUDE = "longitude"
        private val COLUMN_ADDRESS = "address"
        private val COLUMN_DATE = "date"
        //endregion Constants
        /*
         * Array of columns to retrieve from the data base
         */
        private val ALL_COLUMNS = arrayOf(COLUMN_ID, COLUMN_VIN, COLUMN_LATITUDE,
                COLUMN_LONGITUDE, COLUMN_ADDRESS, COLUMN_DATE)
        /*
         Creation table SQL statement
         */
        private val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n" +
        "                " + COLUMN_ID + " INTEGER PRIMARY KEY,\n" + "                " + COLUMN_VIN + " TEXT NOT NULL,\n" + "                " + COLUMN_LATITUDE + " TEXT,\n" + "                " + COLUMN_LONGITUDE + " TEXT,\n" + "                " + COLUMN_ADDRESS + " TEXT,\n" + "                " + COLUMN_DATE + " TEXT);"

        //region Table creation
        /*
         * Creation of the table
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
        //endregion Table creation
    }

    /**
     * Returns an instance of [SendToNavDestination] using the data from a row of the database.

     * @param cursor
     * *            cursor from the database.
     * *
     * *
     * @return the [SendToNavDestination] instance.
     */
    private fun cursorToDestinationObject(cursor: Cursor): SendToNavDestination {
        val _id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
        val vin = cursor.getString(cursor.getColumnIndex(COLUMN_VIN))
        // Latitude and longitude are declared as TEXT columns but are read with getDouble, which
        // relies on SQLite converting the stored text.
        val latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE))
        val longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE))
        val address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS))
        val date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE))
        return SendToNavDestination(_id, vin, latitude, longitude, address, date)
    }

    /**
     * Returns a [ContentValues] representation of the object destination

     * @param destination
     * *          the object to be converted
     * *
     * *
     * @return [ContentValues] the content values
     */
    private fun destinationToContentValues(destination: SendToNavDestination): ContentValues {
        val values = ContentValues()
        // The _id column is not written, so each insert gets a new rowid and CONFLICT_REPLACE
        // never replaces an existing destination.
        values.put(COLUMN_VIN, destination.vin)
        values.put(COLUMN_LATITUDE, destination.latitude)
        values.put(COLUMN_LONGITUDE, destination.longitude)
        values.put(COLUMN_ADDRESS, destination.address)
        values.put(COLUMN_DATE, destination.date)
        return values
    }
    //region CRUD
    /**
     * Inserts or updates the destination specified by the bo in parameter,
     * after deleting the stored destinations of the vin beyond the three most recent

     * @param destination
     * *          the object to insert or update
     * *
     * *
     * @return a boolean indicating if the destination has been inserted or updated
     */
    fun insertOrUpdate(destination: SendToNavDestination): Boolean {
        openDatabase()
        // The list is sorted newest first by the date column, so indexes 0 to 2 are the three most
        // recent destinations.
        val list = getDestinations(destination.vin ?: "")
        val size = list.size
        // Pruning runs before the insert, so up to four destinations remain afterwards. For
        // example, with 5 stored, indexes 3 and 4 are deleted and the new one makes 4.
        for (i in 3 until size) {
            // Each delete matches both the vin and the _id, so destinations of other vehicles are
            // never touched.
            deleteDestination(list[i]._id ?: 0, list[i].vin ?: "")
        }

        var insertId: Long = -1
        try {
            insertId = database.insertWithOnConflict(TABLE_NAME, null, destinationToContentValues(destination), SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "insertOrUpdate", "Could not insert Or update the destination information", e)
        } finally {
            closeDatabase()
        }
        return insertId > 0
    }

    /**
     * Returns the destinations related to the vin

     * @param vin
     * *          the vehicle's vin
     * *
     * *
     * @return all the destinations related to the vin
     */
    fun getDestinations(vin: String): ArrayList<SendToNavDestination> {
        openDatabase()
        val destinationsList = ArrayList<SendToNavDestination>()

        val cursor = database.query(
                true, TABLE_NAME, ALL_COLUMNS, " $COLUMN_VIN = ?", arrayOf(vin), null, null, "$COLUMN_DATE DESC", null)


        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and the list comes back empty.
        cursor?.let {
            it.moveToFirst()

            while (!it.isAfterLast) {
                destinationsList.add(cursorToDestinationObject(it))
                it.moveToNext()
            }
        }

        cursor.close()
        closeDatabase()
        return destinationsList
    }

    /**
     * Returns the number of rows deleted, or -1 if the delete threw.
     */
    fun deleteDestination(_id: Int, vin: String): Int {
        openDatabase()
        var result = -1
        try {
            result = database.delete(TABLE_NAME, "$COLUMN_VIN = ? AND $COLUMN_ID = ? ", arrayOf(vin, _id.toString()))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteDestination", "Could not delete the destination information", e)
        } finally {
            closeDatabase()
        }
        Logger.get().i(javaClass, "", "deleteDestination", "Delete the destination information id = " + _id + ", vin = " + vin)
        return result
    }
    //endregion CRUD

    private fun Int.toBoolean(): Boolean = this == 1

    private fun Boolean.toInt(): Int = if (this) 1 else 0
}
