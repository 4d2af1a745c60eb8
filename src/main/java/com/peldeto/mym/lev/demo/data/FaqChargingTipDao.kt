/*
 * Stores charging tips in a plain SQLite table keyed by id and filtered by vehicle type, using the
 * connection that AbstractDAO provides. Each public method opens the database, runs one statement
 * and closes it in finally, so callers need no outer open or close. Failures are logged and
 * swallowed: insert and delete return normally, and a failed read returns whatever rows were
 * gathered before the error.
 */
package com.peldeto.mym.lev.demo.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.peldeto.bouser.mym.bo.FaqChargingTip
import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.mmx.utility.logger.util.Logger
import java.util.ArrayList

class FaqChargingTipDao(ctx: Context?) : AbstractDAO(ctx) {

    companion object {
        private val TABLE_NAME = "Charging_Tip"
        private val COLUMN_CHARGING_TIP_ID = "id"
        private val COLUMN_TITLE= "title"
        private val COLUMN_DESCRIPTION= "description"
        private val COLUMN_TYPE = "vehicle_type"
        private val COLUMN_URL = "url"
        private val COLUMN_URL_LABEL = "url_label"


        private val ALL_COLUMNS = arrayOf(COLUMN_CHARGING_TIP_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_TYPE, COLUMN_URL, COLUMN_URL_LABEL)
        private val PK_COLUMN = "id"

        /**
         * Schema text for the table: id is a required integer primary key, and every other column
         * is nullable text.
         */
        private val SQL_CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + "(" + COLUMN_CHARGING_TIP_ID + " INTEGER NOT NULL, " + COLUMN_TITLE + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_URL + " TEXT, " + COLUMN_URL_LABEL + " TEXT, PRIMARY KEY (" + PK_COLUMN + "));")
    }


    /**
     * Each field is put under its own column name, so the order of the puts does not matter.
     */
    private fun dataToContentValues(faqChargingTip: FaqChargingTip): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_CHARGING_TIP_ID, faqChargingTip.id)
        values.put(COLUMN_TITLE, faqChargingTip.title)
        values.put(COLUMN_DESCRIPTION, faqChargingTip.description)
        values.put(COLUMN_URL, faqChargingTip.url)
        values.put(COLUMN_TYPE, faqChargingTip.vehicle_type)
        values.put(COLUMN_URL_LABEL, faqChargingTip.url_label)
        return values
    }

    private fun cursorToFaqChargingTip(cursor: Cursor?): FaqChargingTip {

        // Columns are looked up by name, which works because every query here selects ALL_COLUMNS;
        // the arguments go in the order id, type, title, description, url label, url.
        return FaqChargingTip(cursor?.getInt(cursor.getColumnIndex(COLUMN_CHARGING_TIP_ID)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_TYPE)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_TITLE)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_URL_LABEL)),
            cursor?.getString(cursor.getColumnIndex(COLUMN_URL))
        )
    }

    fun insertFaqChargingTip(faqChargingTip: FaqChargingTip) {
        openDatabase()
        try {
            // CONFLICT_REPLACE makes a tip with an existing id overwrite that row instead of
            // failing.
            database.insertWithOnConflict(TABLE_NAME, null, dataToContentValues(faqChargingTip), SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            Logger.get().e(javaClass, " ", "insertOrUpdate", "Could not insertForOperation or update contract ", e)
        } finally {
            closeDatabase()
        }
    }

    fun getFaqChargingTips(carType: String): List<FaqChargingTip> {

        openDatabase()
        val listFaqChargingTip: MutableList<FaqChargingTip> = ArrayList<FaqChargingTip>()
        var cursor: Cursor? = null
        try {
            // Only rows whose vehicle_type equals carType match, and the value is bound as an
            // argument rather than joined into the SQL.
            cursor = database.query(TABLE_NAME, ALL_COLUMNS, "$COLUMN_TYPE = ?", arrayOf(carType), null, null, null)

            // The cursor and the database are closed in finally, as in insert and
            // delete.
            if (cursor != null && cursor.count > 0) {
                //Move to first element
                cursor.moveToNext()

                //Gather all elements
                while (!cursor.isAfterLast) {
                    // With three matching rows the mapper runs three times, then moveToNext moves
                    // the cursor past the last row and the loop ends.
                    listFaqChargingTip.add(cursorToFaqChargingTip(cursor))
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, " ", "getAllFaqChargingTip", e.message, e)
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return listFaqChargingTip

    }

    fun deleteFaqChargingTips(carType: String) {
        openDatabase()
        try {
            // Removes every tip of that vehicle type; an unknown type deletes nothing.
            database.delete(TABLE_NAME, "$COLUMN_TYPE = ?", arrayOf(carType))
        } catch (e: java.lang.Exception) {
            Logger.get().e(javaClass, " ", "delete", "Could not delete ", e)
        } finally {
            closeDatabase()
        }
    }
}
