/*
 * Persists the connected services of each car in one SQLite table keyed by car and service id. The
 * companion builds the current table, or adds columns to an older one during upgrades. cursorToBO
 * and boToContentValues map a row to a ServicesConnectedBO and back. Each public method calls
 * openDatabase, runs one statement, logs any exception through Logger and calls closeDatabase in
 * finally. When the statement fails, it returns false, null or -1.
 */
package com.peldeto.bouser.mym.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mmx.utility.logger.util.Logger

/**
 * CarConnectedServicesDAO is the data access object of the CarConnectedServices table: the connected
 * services offered for each car (by VIN, column carID), one row per service.
 */
class CarConnectedServicesDAO(ctx: Context) : AbstractDAO(ctx) {

    companion object {
        private const val TABLE_NAME = "CarConnectedServices"
        private const val COLUMN_CAR_ID = "carID"
        private const val COLUMN_SERVICE_ID = "serviceID"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_SUBSCRIPTION_URL = "subscriptionURL"
        private const val COLUMN_URL = "url"
        private const val COLUMN_PRICE = "price"
        private const val COLUMN_CURRENCY = "currency"
        private const val COLUMN_URL_CVS = "urlCvs"
        private const val COLUMN_CATEGORY = "category"

        /**
         * The projection for every read. Listing all columns here lets cursorToBO find each index,
         * since getColumnIndex gives -1 for a column missing from the cursor.
         */
        private val ALL_COLUMNS = arrayOf(COLUMN_CAR_ID, COLUMN_SERVICE_ID, COLUMN_TITLE, COLUMN_DESCRIPTION,
                COLUMN_SUBSCRIPTION_URL, COLUMN_URL, COLUMN_PRICE, COLUMN_CURRENCY, COLUMN_URL_CVS, COLUMN_CATEGORY)

        /**
         * The current schema; a database made before version 15 gets the url and price columns,
         * and one made before version 16 the category column, through the upgrades below.
         */
        fun createTable(database: SQLiteDatabase) {
            // The composite primary key on car and service id lets insertOrUpdate replace an
            // existing row instead of adding a second one.
            database.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_CAR_ID + " TEXT NOT NULL, " +
                    COLUMN_SERVICE_ID + " TEXT NOT NULL, " +
                    COLUMN_TITLE + " TEXT, " +
                    COLUMN_DESCRIPTION + " TEXT, " +
                    COLUMN_SUBSCRIPTION_URL + " TEXT, " +
                    COLUMN_URL + " TEXT, " +
                    COLUMN_PRICE + " REAL, " +
                    COLUMN_CURRENCY + " TEXT, " +
                    COLUMN_URL_CVS + " TEXT, " +
                    COLUMN_CATEGORY + " TEXT, " +
                    "PRIMARY KEY (" + COLUMN_CAR_ID + ", " + COLUMN_SERVICE_ID + "));")
        }

        /**
         * Call only on a table that lacks these columns, because SQLite rejects ADD COLUMN for a
         * name that already exists; running this after createTable fails. Existing rows get NULL
         * in the new columns.
         */
        fun upgradeTableAddColumnUrlPrice(database: SQLiteDatabase) {
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_URL TEXT")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_PRICE REAL")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_CURRENCY TEXT")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_URL_CVS TEXT")
        }

        /**
         * Same rule as the other upgrade: use it only on tables created without category. Older
         * rows read back with a null category.
         */
        fun upgradeTableAddColumnCategorization(database: SQLiteDatabase) {
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_CATEGORY TEXT")
        }
    }

    private fun cursorToBO(cursor: Cursor): ServicesConnectedBO {
        val bo = ServicesConnectedBO()
        bo.carID = cursor.getString(cursor.getColumnIndex(COLUMN_CAR_ID))
        bo.serviceID = cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE_ID))
        bo.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
        bo.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION))
        bo.subscriptionURL = cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIPTION_URL))
        bo.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL))
        val priceIndex = cursor.getColumnIndex(COLUMN_PRICE)
        // Checked for NULL first because getDouble returns 0.0 for a NULL cell. This keeps an
        // unknown price as null instead of a price of zero.
        bo.price = if (cursor.isNull(priceIndex)) null else cursor.getDouble(priceIndex)
        bo.currency = cursor.getString(cursor.getColumnIndex(COLUMN_CURRENCY))
        bo.urlCvs = cursor.getString(cursor.getColumnIndex(COLUMN_URL_CVS))
        bo.category = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY))
        return bo
    }

    private fun boToContentValues(bo: ServicesConnectedBO): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_CAR_ID, bo.carID)
        values.put(COLUMN_SERVICE_ID, bo.serviceID)
        values.put(COLUMN_TITLE, bo.title)
        values.put(COLUMN_DESCRIPTION, bo.description)
        values.put(COLUMN_SUBSCRIPTION_URL, bo.subscriptionURL)
        values.put(COLUMN_URL, bo.url)
        // A null Double is stored as SQL NULL, which cursorToBO turns back into null.
        values.put(COLUMN_PRICE, bo.price)
        values.put(COLUMN_CURRENCY, bo.currency)
        values.put(COLUMN_URL_CVS, bo.urlCvs)
        values.put(COLUMN_CATEGORY, bo.category)
        return values
    }

    /**
     * Stores the service of the car, replacing the one stored under the same car and service id.
     *
     * @return true if it was stored
     */
    fun insertOrUpdate(bo: ServicesConnectedBO): Boolean {
        openDatabase()
        var rowId: Long = -1
        try {
            // CONFLICT_REPLACE deletes any row with the same car and service id and inserts the
            // new one, so fields left null in the bo become null in the table too. The call
            // returns -1 on failure, and an exception leaves rowId at -1; both cases give false.
            rowId = database.insertWithOnConflict(TABLE_NAME, null, boToContentValues(bo), SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "insertOrUpdate", "Could not store the connected service", e)
        } finally {
            closeDatabase()
        }
        return rowId != -1L
    }

    /**
     * @return the service of the car, or null when none is stored
     */
    fun getServiceByIDAndVIN(serviceID: String?, vin: String?): ServicesConnectedBO? {
        openDatabase()
        var result: ServicesConnectedBO? = null
        try {
            // Both values are bound as arguments rather than spliced into the SQL. At most one row
            // can match because the pair is the primary key, and use closes the cursor even when
            // reading throws.
            database.query(TABLE_NAME, ALL_COLUMNS, "$COLUMN_SERVICE_ID = ? AND $COLUMN_CAR_ID = ?",
                    arrayOf(serviceID, vin), null, null, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    result = cursorToBO(cursor)
                }
            }
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "getServiceByIDAndVIN", "Could not read the connected service", e)
        } finally {
            closeDatabase()
        }
        return result
    }

    /**
     * Deletes the services stored for the car.
     *
     * @return the number of rows deleted, or -1 if the delete failed
     */
    fun deleteByVin(vin: String?): Int {
        openDatabase()
        var result = -1
        try {
            // Returns the number of deleted rows, 0 when the car had none. An exception keeps the
            // initial -1.
            result = database.delete(TABLE_NAME, "$COLUMN_CAR_ID = ?", arrayOf(vin))
        } catch (e: Exception) {
            Logger.get().e(javaClass, "", "deleteByVin", "Could not delete the connected services", e)
        } finally {
            closeDatabase()
        }
        return result
    }
}
