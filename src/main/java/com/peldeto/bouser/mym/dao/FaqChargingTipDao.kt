/*
 * Holds the SQLite schema for a charging-tip table and a companion createTable that runs its
 * CREATE TABLE statement on a given database.
 */
package com.peldeto.bouser.mym.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

class FaqChargingTipDao(ctx: Context): AbstractDAO(ctx) {

    companion object {

        private const val TABLE_NAME = "Charging_Tip"

        private const val COLUMN_CHARGING_TIP_ID = "id"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_TYPE = "vehicle_type"
        private const val COLUMN_URL = "url"
        private const val COLUMN_URL_LABEL = "url_label"

        /**
         * Only the id is the key, so inserting a duplicate id fails.
         */
        private const val PK_COLUMN = COLUMN_CHARGING_TIP_ID

        /**
         * There is no IF NOT EXISTS, so execSQL throws if the table already exists; run this only
         * once, when the schema is first built.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }

        private const val SQL_CREATE_TABLE =
            "CREATE TABLE $TABLE_NAME(" +
                "$COLUMN_CHARGING_TIP_ID INTEGER NOT NULL, " +
                "$COLUMN_TITLE TEXT, " +
                "$COLUMN_DESCRIPTION TEXT, " +
                "$COLUMN_TYPE TEXT, " +
                "$COLUMN_URL TEXT, " +
                "$COLUMN_URL_LABEL TEXT, " +
                "PRIMARY KEY ($PK_COLUMN)" +
                ");"
    }
}
