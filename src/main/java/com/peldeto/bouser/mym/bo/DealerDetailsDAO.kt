/*
 * Stores and reads one DealerExtraBO in the DealerDetailsForAppointment SQLite table.
 * insertOrUpdate empties the table and inserts the given dealer, and getDealerExtraBO reads that
 * row back, so the table acts as a one-slot store. Both methods wrap their work in openDatabase
 * and closeDatabase from AbstractDAO. The constructor passes AbstractDAO the application context
 * rather than the context it receives.
 */
package com.peldeto.bouser.mym.bo

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.mmx.utility.logger.util.Logger

import kotlin.jvm.JvmStatic

class DealerDetailsDAO(ctx: Context) : AbstractDAO(ctx.applicationContext) {
    private fun cursorToBO(cursor: Cursor): DealerExtraBO {
        val dealerExtraBO = DealerExtraBO()
        dealerExtraBO.dealer_id = cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_ID))
        // The flag is stored as an INTEGER; only 1 becomes true, and any other value becomes
        // false.
        dealerExtraBO.is_carac_rdvi = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CARAC_RDVI)) == 1
        return dealerExtraBO
    }

    private fun boToContentValues(extraBO: DealerExtraBO): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_DEALER_ID, extraBO.dealer_id)
        // ContentValues holds the Boolean, which lands in the INTEGER column as 1 or 0.
        values.put(COLUMN_IS_CARAC_RDVI, extraBO.is_carac_rdvi)

        return values
    }

    fun insertOrUpdate(dealerExtraBO: DealerExtraBO): Boolean {
        var inserted = false
        openDatabase()
        try {
            // The table only ever holds a single dealer
            database.delete(TABLE_NAME, null, null)
            // CONFLICT_REPLACE would replace a row with the same dealer_id, though the delete
            // above has already emptied the table. The call returns the new row id, or -1 on
            // failure.
            val insertedId = database.insertWithOnConflict(
                TABLE_NAME,
                null,
                boToContentValues(dealerExtraBO),
                SQLiteDatabase.CONFLICT_REPLACE
            )

            // A row id of 1 or more counts as success; -1 leaves inserted false.
            if (insertedId > 0) {
                inserted = true
            }

        } catch (e: Exception) {
            // Errors are logged and reach the caller only as a false return.
            Logger.get()
                .e(
                    javaClass,
                    " ",
                    "insertOrUpdate",
                    "Could not insertOrUpdate or update UserBO ",
                    e
                )
        } finally {
            // Placed in finally, so the database closes whether or not the delete or insert threw.
            closeDatabase()
        }
        return inserted
    }

    fun getDealerExtraBO(): DealerExtraBO? {
        var dealerExtraBO: DealerExtraBO? = null
        openDatabase()
        val cursor =
            database.rawQuery("SELECT * FROM " + TABLE_NAME, null)
        // With several rows only the first is read. An empty table returns null, and the cursor is
        // closed on both branches.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            dealerExtraBO = cursorToBO(cursor)
        }
        cursor?.close()
        closeDatabase()

        return dealerExtraBO
    }

    companion object {
        const val TABLE_NAME = "DealerDetailsForAppointment"
        const val COLUMN_DEALER_ID = "dealer_id"
        private const val COLUMN_IS_CARAC_RDVI = "is_carac_rdvi"

        @JvmStatic
        fun createTable(database: SQLiteDatabase) {
            // Checks for the table first, so calling createTable again on a database that already
            // has it does nothing instead of failing.
            if (!isTableExists(
                    database,
                    TABLE_NAME
                )
            ) {
                database.execSQL(SQL_CREATE_TABLE)
            }
        }

        /**
         * dealer_id is the primary key, and is_carac_rdvi defaults to 0 when an insert omits it.
         */
        private const val SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_DEALER_ID +
                    " TEXT NOT NULL, " + COLUMN_IS_CARAC_RDVI +
                    " INTEGER DEFAULT 0 ,PRIMARY KEY (" + COLUMN_DEALER_ID + "));"
    }
}
