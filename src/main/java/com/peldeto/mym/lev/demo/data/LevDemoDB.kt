/*
 * Room database holding LevVehicleInformation rows, with Converters turning their nested object
 * into text, shared as one instance.
 */
package com.peldeto.mym.lev.demo.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [LevVehicleInformation::class], version = 1)
@TypeConverters(Converters::class)
abstract class LevDemoDB : RoomDatabase() {
    abstract fun levDao(): LevVehicleDao
    abstract fun levDaoRefacto(): LevVehicleDaoRefacto

    companion object {
        // For Singleton instantiation
        private const val DATABASE_NAME = "lev-demo-db"

        @Volatile
        private var instance: LevDemoDB? = null

        fun getInstance(context: Context): LevDemoDB {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside the lock stops two threads from building it twice.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): LevDemoDB {
            // With no migration given, a schema version change drops and recreates the tables,
            // losing stored vehicles.
            return Room.databaseBuilder(context, LevDemoDB::class.java, DATABASE_NAME).fallbackToDestructiveMigration().build()
        }
    }
}
