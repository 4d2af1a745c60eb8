/*
 * Reads user contract rows from the UserContractExtra SQLite table into UserContractMergeBO
 * objects, and can also empty that table. Each public method places its work between openDatabase
 * and closeDatabase from AbstractDAO and uses the inherited database field in between. The
 * companion holds the column names and the schema, which is keyed by user email, VIN and type. It
 * also holds the create and add-category statements, which run on a database passed in by the
 * caller.
 */
package com.peldeto.bouser.mym

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.dao.AbstractDAO
import com.peldeto.mmx.utility.logger.util.Logger

@Deprecated("Use UserContractDAO instead")
class UserContractExtraDAO(ctx: Context) : AbstractDAO(ctx) {

    /**
     * Copies the cursor's current row into a new UserContractMergeBO by column name, so the query
     * must have selected every column in ALL_COLUMNS, as getAllUserContracts does.
     */
    private fun cursorToUserContractExtraObject(cursor: Cursor): UserContractMergeBO {
        val userContractExtraBO = UserContractMergeBO()
        userContractExtraBO.setUserEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)))
        userContractExtraBO.setVin(cursor.getString(cursor.getColumnIndex(COLUMN_VIN)))
        userContractExtraBO.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)))

        userContractExtraBO.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
        // is_extensible is stored as an INTEGER and passed through toBoolean, so 1 gives true and
        // 0 gives false.
        userContractExtraBO.is_extensible = toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EXTENSIBLE)))
        userContractExtraBO.category = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY))

        return userContractExtraBO
    }

    fun deleteAllData() {
        openDatabase()
        // A null where clause deletes every row while the table itself remains.
        database.delete(TABLE_NAME, null, null)
        closeDatabase()
    }

    fun getAllUserContracts(): List<UserContractMergeBO> {
        val userContractExtraBOs: MutableList<UserContractMergeBO> = ArrayList()

        openDatabase()
        try {
            val cursor = database.query(
                TABLE_NAME,
                ALL_COLUMNS,
                null,
                null,
                null,
                null,
                null
            )
            // A fresh cursor sits before the first row, so this first moveToNext lands on row one
            // and the loop runs until isAfterLast; with 3 rows it adds 3 objects.
            if (cursor != null && cursor.count > 0) {
                try {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        userContractExtraBOs.add(cursorToUserContractExtraObject(cursor))
                        cursor.moveToNext()
                    }
                } finally {
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            // Query or mapping failures are logged and swallowed, so the caller gets the rows
            // added before the failure, or an empty list.
            Logger.get().e(javaClass, " ", "getAllUserContracts", e.message, e)
        }
        // Reached on both the normal and the caught-exception path, since the catch does not
        // rethrow.
        closeDatabase()
        return userContractExtraBOs
    }

    // SQLite stores booleans as integers, 1 meaning true
    private fun toBoolean(value: Int): Boolean {
        // Any other value, such as 2 or -1, maps to false.
        return value == 1
    }

    companion object {
        const val TABLE_NAME = "UserContractExtra"
        private const val COLUMN_USER_EMAIL = "userEmail"
        private const val COLUMN_VIN = "vin"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_IS_EXTENSIBLE = "is_extensible"
        const val COLUMN_CATEGORY = "category"

        private val ALL_COLUMNS = arrayOf(
            COLUMN_USER_EMAIL,
            COLUMN_VIN,
            COLUMN_TYPE,
            COLUMN_TITLE,
            COLUMN_IS_EXTENSIBLE,
            COLUMN_CATEGORY
        )

        /**
         * The composite primary key allows one row per email, VIN and type triple, so a second row
         * with the same three values conflicts.
         */
        private const val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\n" +
                "                $COLUMN_USER_EMAIL TEXT NOT NULL,                \n" +
                "                $COLUMN_VIN TEXT NOT NULL,\n" +
                "                $COLUMN_TYPE TEXT NOT NULL,\n" +
                "                $COLUMN_TITLE TEXT,\n" +
                "                $COLUMN_IS_EXTENSIBLE INTEGER,\n" +
                "                $COLUMN_CATEGORY TEXT,\n" +
                "                PRIMARY KEY ($COLUMN_USER_EMAIL ,$COLUMN_VIN ,$COLUMN_TYPE) );"

        /**
         * Plain CREATE TABLE with no IF NOT EXISTS, so execSQL throws if the table already exists.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        private const val SQL_ALTER_TABLE_ADD_COLUMN_CATEGORY =
            "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_CATEGORY TEXT"

        /**
         * Existing rows get a NULL category. The statement only succeeds on a table without that
         * column; a table built by createTable already declares it.
         */
        fun upgradeTableAddColumnCategory(database: SQLiteDatabase) {
            database.execSQL(SQL_ALTER_TABLE_ADD_COLUMN_CATEGORY)
        }
    }
}
