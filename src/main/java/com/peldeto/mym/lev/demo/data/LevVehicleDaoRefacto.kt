/*
 * Suspending form of the lookup by vin, awaited from a coroutine instead of blocking the caller.
 */
package com.peldeto.mym.lev.demo.data

import androidx.room.Dao
import androidx.room.Query

@Dao
interface LevVehicleDaoRefacto {
    @Query("SELECT * FROM LevVehicleInformation WHERE vin = :vin LIMIT 1")
    suspend fun getLevVehicleInformationRefacto(vin: String?): LevVehicleInformation?
}
