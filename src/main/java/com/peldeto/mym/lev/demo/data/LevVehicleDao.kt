/*
 * Blocking Room queries for vehicle rows looked up by vin.
 */
package com.peldeto.mym.lev.demo.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LevVehicleDao {
    /**
     * Returns the new row id; a row with a conflicting key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLevVehicleInformation(lrrVehicleInformation: LevVehicleInformation): Long

    @Update
    fun updateLevVehicleInformation(newLevInfo: LevVehicleInformation?)

    @Query("DELETE  FROM LevVehicleInformation WHERE vin = :pVin")
    fun deleteLevVehicleInformation(pVin: String?)

    /**
     * Returns null when no row has that vin.
     */
    @Query("SELECT * FROM LevVehicleInformation WHERE vin = :vin LIMIT 1")
    fun getLevVehicleInformation(vin: String?): LevVehicleInformation?
}
