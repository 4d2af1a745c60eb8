package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.SFIDExtraBO
import com.peldeto.mmx.utility.logger.util.Logger

import kotlin.jvm.JvmStatic

/**
 * SFID Data Access Object

 */
class SFIDDetailsDAO
(ctx: Context) : AbstractDAO(ctx.applicationContext) {


    companion object {
        /*
           Table  name
        */
        const val TABLE_NAME = "SfidDetails"
        //region Columns name
        const val COLUMN_SFID = "sfid"
        /**
         * The timestamp is kept as TEXT and is returned exactly as it was stored.
         */
        private val COLUMN_SFID_TIMESTAMP = "sfidTimeStamp"
        //endregion Columns name
        /*
         Creation table SQL statement
         */
        private val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_SFID + " TEXT NOT NULL, " + COLUMN_SFID_TIMESTAMP + " TEXT, " + "PRIMARY KEY (" + COLUMN_SFID + ")" + ");"
        //region Table creation

        @JvmStatic
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
        // endregion Table creation
    }

    /**
     * Returns an instance of [SFIDExtraBO] using the data from a row of the database.

     * @param cursor
     * *            cursor from the database.
     * *
     * *
     * @return an instance of [SFIDExtraBO]
     */
    private fun cursorToBO(cursor: Cursor): SFIDExtraBO {

        val sfidExtraBO = SFIDExtraBO()
        sfidExtraBO.sfid = cursor.getString(cursor.getColumnIndex(COLUMN_SFID))
        sfidExtraBO.sfidTimeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_SFID_TIMESTAMP))

        return sfidExtraBO
    }

    /**
     * Returns a [ContentValues] representation of the sfid details

     * @param sfidExtraBO
     * *          the object to be converted
     * *
     * *
     * @return [ContentValues] the content values
     */
    private fun boToContentValues(sfidExtraBO: SFIDExtraBO): ContentValues {

        val values = ContentValues()
        values.put(COLUMN_SFID, sfidExtraBO.sfid)
        values.put(COLUMN_SFID_TIMESTAMP, sfidExtraBO.sfidTimeStamp)

        return values
    }

    //region CRUD

    /**
     * Replaces the stored sfid details with the bo in parameter

     * @param sfidExtraBO
     * *          the object to insert or update
     * *
     * *
     * @return a boolean indicating if the sfid details have been inserted or updated
     */
    fun insertOrUpdate(sfidExtraBO: SFIDExtraBO): Boolean {

        openDatabase()

        var insertId: Long = -1

        database.beginTransaction()
        try {
            /* Remove the old records
             */
            database.delete(TABLE_NAME, null, null)

            // The delete and the insert run in one transaction, so a failed insert keeps the
            // previous row.
            insertId = database.insertWithOnConflict(TABLE_NAME,
                    null,
                    boToContentValues(sfidExtraBO),
                    SQLiteDatabase.CONFLICT_REPLACE)
            if (insertId > 0) {
                database.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, " ", "insertOrUpdate", "Could not insertOrUpdate or update UserBO ", e)
        } finally {
            database.endTransaction()
            closeDatabase()
        }
        // Returns true only when the insert produced a row id.
        return insertId > 0
    }
    //endregion CRUD


    fun getSfidExtraBO(): SFIDExtraBO? {
        // Returns the first row, or null when the table is empty; insertOrUpdate keeps at most one
        // row.
        openDatabase()
        var sfidExtraBO: SFIDExtraBO? = null
        // The query selects every column, and cursorToBO looks up the columns by name, so column
        // order does not matter.
        val cursor = database.rawQuery("SELECT * FROM " + SFIDDetailsDAO.TABLE_NAME, null)
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            sfidExtraBO = cursorToBO(cursor)
        }
        cursor?.close()
        closeDatabase()
        return sfidExtraBO
    }
}
