/*
 * Wraps the ScanMyCar plugin behind a lazily created shared instance. It builds the plugin's
 * language and URL context, initializes the plugin, and answers whether a VIN matches a vehicle
 * the plugin knows. The lookups scan ScanMyCar's vehicle list for a uuid equal to the VIN,
 * ignoring case, and stop at the first match.
 */
package com.peldeto.mym.activity.scanmycar

import android.content.Context

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper

import fr.cynenex.scanmycar.plugin.ScanMyCar
import fr.cynenex.scanmycar.plugin.ScanMyCarContext
import fr.cynenex.scanmycar.plugin.ScanMyCarContextBuilder

class ScanMyCarServiceManager {

    companion object {

        private var sInstance: ScanMyCarServiceManager? = null

        @JvmStatic
        fun getInstance(): ScanMyCarServiceManager {
            if (sInstance == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                synchronized(ScanMyCarServiceManager::class.java) {
                    if (sInstance == null) {
                        sInstance =
                            ScanMyCarServiceManager()
                    }
                }
            }
            return sInstance!!
        }
    }

    fun isScanMyCarEnabled(vin: String?, context: Context?):Boolean{
        var isAdded = false
        // Returns false without asking the plugin when the ScanMyCar preference is off; a null vin
        // is looked up as "null".
        if (SharedPreferencesHelper.getInstance(context).isScanMyCarEnable){
            isAdded = isVehiclePresentInScanMyCar(vin.toString(), context!!)
        }
        return isAdded

    }

    fun isVehicleAdded(vin:String, context: Context): Boolean{
        // Inverse of the presence check: starts true and turns false on a match, so an empty list
        // yields true.
        var isAdded = true
        val vehicles = ScanMyCar.getInstance().allVehicles
        if (vehicles.isNotEmpty()){
            run breaking@{
                // return@breaking leaves the run block, which ends the forEach at the first match.
                vehicles.forEach {vehicle ->
                    if (vehicle.uuid.equals(vin, true)){
                        isAdded = false
                        return@breaking
                    }
                }
            }
        }

        return isAdded
    }

    fun isVehiclePresentInScanMyCar(vin:String, context: Context):Boolean {
        var isPresent = false
        val vehicles = ScanMyCar.getInstance().allVehicles
        if (vehicles != null && vehicles.isNotEmpty()) {
            run breaking@{
                vehicles.forEach { mVehicle ->
                    if (mVehicle.uuid.equals(vin, true)) {
                        isPresent = true
                        return@breaking
                    }
                }
            }
        }
        return isPresent
    }

    fun  initScanMyCar(context: Context){
        var scanMyCarContext: ScanMyCarContext? = null
        // The language is the first two characters of the saved culture, so "en_GB" gives "en"; a
        // shorter culture string throws and is caught below.
        try {
            // Preparing ScanMyCar context.
            scanMyCarContext = ScanMyCarContextBuilder.newInstance().withLanguage(
                CultureConfigurationService(context).getSavedCulture().substring(0, 2)
            ).withUrl(context.getString(R.string.scan_my_car_url)).build()
        } catch (e: Exception) {
            Logger.get().e(javaClass, " ", "initScanMyCar", "Error intializing ScanMyCar", e)
        }

        // Init Scan My Car.
        ScanMyCar.getInstance().init(context, scanMyCarContext)
    }

}
