/*
 * Keeps demo vehicle data in the Room database, one LRRVehicleInformation object per vin.
 * getInstance must run first, because it is what sets demoDB and levDao. Each method then wraps or
 * loads a row, changes one nested field and writes the row back through LevVehicleDao. The DAO
 * calls block, and the database is built without allowing main-thread queries, so callers must run
 * them on a background thread.
 */
package com.peldeto.mym.lev.demo.data

import android.content.Context
import android.util.Log
import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.model.LRRTime
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

class DemoManager(var context: Context) {

    lateinit var demoDB : LevDemoDB
    lateinit var levDao: LevVehicleDao

    companion object {
        lateinit var instance: DemoManager

        @JvmStatic
        fun getInstance(context: Context): DemoManager {
            // The first call builds the instance and wires its database and DAO; later calls
            // return that instance unchanged and ignore their context argument.
            if (!::instance.isInitialized) {
                instance = DemoManager(context)
                instance.demoDB = LevDemoDB.getInstance(context)
                instance.levDao = instance.demoDB.levDao()
            }
            return instance
        }
    }

    fun saveLevVehicleInformation(levVehicleInformation : LRRVehicleInformation) {
        Log.d("LEV-DEMO", "Saving vehicle: " + levVehicleInformation.vin + " in the database")
        val lrrLevVehicleInformation =
            toLevVehicleInformation(levVehicleInformation)
        // The insert replaces any stored row with a conflicting key, so saving the same vehicle
        // twice keeps the latest state.
        levDao.insertLevVehicleInformation(lrrLevVehicleInformation)
        Log.d("LEV-DEMO", "Vehicle has been added to the database")
    }

    // LRRVehicleInformation management
    fun getLevVehicleInformation(vin: String): LRRVehicleInformation? {
        val car = levDao.getLevVehicleInformation(vin)
        if(car != null) {
            Log.d("LEV-DEMO", "retrieve LevVehicle " + car.vin + " from database...")
            return toLRRVehicleInformation(car)
        }
        return null
    }

    fun deleteVIN(vin: String) {
        levDao.deleteLevVehicleInformation(vin)
    }

    fun cleanDatabase(){
        // Guards against a manager created without getInstance, whose demoDB is still unset.
        if(this::demoDB.isInitialized){
            demoDB.clearAllTables()
        }
    }

    private fun toLevVehicleInformation(lrrVehicleInformation: LRRVehicleInformation): LevVehicleInformation {
        return LevVehicleInformation(lrrVehicleInformation.vin, lrrVehicleInformation)
    }

    private fun toLRRVehicleInformation(levVehicleInformation: LevVehicleInformation): LRRVehicleInformation? {
        return levVehicleInformation.lrrVehicleInformation
    }

    fun setChargingTime(levCar: LRRVehicleInformation, newTime: String){
        // newTime must be hours and minutes separated by a colon: "07:30" gives LRRTime(7, 30),
        // while a missing colon or a non-numeric part throws.
        val splittedTime = newTime.split(":").toTypedArray()
        val lrrTime = LRRTime(Integer.valueOf(splittedTime[0]), Integer.valueOf(splittedTime[1]))
        val levCar = toLevVehicleInformation(levCar)
        // The safe calls skip the assignment when any nested info is null, and the row is still
        // written.
        levCar.lrrVehicleInformation?.electricEnergyInformation?.chargingInfo?.nextDeferedChargingDate = lrrTime
        levDao.updateLevVehicleInformation(levCar)
    }

    fun setChargingState(levCar: LRRVehicleInformation, newState: LRRChargingState) {
        val levCar = toLevVehicleInformation(levCar)
        levCar.lrrVehicleInformation?.electricEnergyInformation?.chargingInfo?.chargingState = newState
        levDao.updateLevVehicleInformation(levCar)
    }

    fun updatePrecondSchedule(vin: String, lrrPrecondInfo: LRRPrecondInformation){
        val levCar = levDao.getLevVehicleInformation(vin)
        // If no row exists for vin, levCar is null and nothing is set before the update call.
        levCar?.lrrVehicleInformation?.precondInformation = lrrPrecondInfo
        levDao.updateLevVehicleInformation(levCar)
    }

    fun setPrecondState(vin: String, lrrPrecondState: LRRPrecondState){
        val levCar = levDao.getLevVehicleInformation(vin)
        levCar?.lrrVehicleInformation?.precondInformation?.preconditionState  = lrrPrecondState
        levDao.updateLevVehicleInformation(levCar)
    }
}
