/*
 * Wraps a single library O2C manager in a process-wide singleton and relays its dongle events to
 * one DongleViewModel.O2CManagerListener. Construction creates the library manager with a
 * forwarding callback and a 20-second scan timeout. setO2CManagerListener must run before any
 * event arrives, because each forward reads a lateinit field and throws if it was never set.
 * Dongle ownership is tied to a VIN: hasDongle, clearData(vin) and isConnectedO2C all compare
 * against the VIN saved by the library.
 */
package com.peldeto.mym.activity.dongle

import android.app.Activity
import android.content.Context
import android.util.Log

import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.peldeto.bouser.mym.dao.O2CVehicleInformationDAO
import com.peldeto.mmx.utility.logger.util.Logger

class O2CManager(activity: Activity) {

    private val mmxO2CManager: com.obreno.mmx.o2c.manager.O2CManager

    /** The listener to enable manager callback */
    private lateinit var o2CManagerListener: DongleViewModel.O2CManagerListener

    /**
     * Holds the application context of the constructor's activity; isConnectedO2C uses it to build
     * the DAO.
     */
    var activity: Context = activity.applicationContext

    companion object {

        /** The instance. */
        private var instance: O2CManager? = null

        /**
         * Double-checked creation; only the first caller's application context is kept, so no
         * activity outlives its screen.
         */
        fun getInstance(activity: Activity): O2CManager {

            if (instance == null) {
                synchronized(O2CManager::class.java) {
                    if (instance == null) {
                        instance = O2CManager(activity)
                    }
                }
            }
            return instance as O2CManager
        }
    }

    init {
        Log.d(O2CManager::class.java.simpleName, "O2C : init ...")
        // Gets both the application context and the first activity, which the library ignores.
        mmxO2CManager = O2CManagerFactory.create(activity.applicationContext, activity, object : O2CManagerCallback {

            // Left empty, so only status changes, connection loss, errors and the cannot-charge
            // signal reach the listener.
            override fun onUpdateO2CVehicleInformation(o2CVehicleInformation: O2CVehicleInformation) {
            }

            override fun onChangeO2CVehicleStatus(o2CVehicleInformation: O2CVehicleInformation) {
                o2CManagerListener.onChangeO2CVehicleStatus(o2CVehicleInformation)
            }

            override fun onLooseO2CDongleConnection() {
                o2CManagerListener.onLooseO2CDongleConnection()
            }

            override fun onReceiveError(error: O2CError) {
                o2CManagerListener.onReceiveError(error)
            }

            override fun onO2CVehicleCannotCharge() {
                o2CManagerListener.onO2CVehicleCannotCharge()
            }
        })

        // O2C manager waits 20s before thinking there's no dongle
        mmxO2CManager.setScanTimeout(20000)
    }

    /**
     * Each call replaces the previous listener, so only the last one set receives events.
     */
    fun setO2CManagerListener(o2CManagerListener: DongleViewModel.O2CManagerListener) {
        this.o2CManagerListener = o2CManagerListener
    }

    fun isServiceStarted() : Boolean = mmxO2CManager.isServiceStarted

    fun startService(vin: String) {
        mmxO2CManager.startService(vin)
    }

    fun startService() {
        mmxO2CManager.startService()
    }

    fun stopService() {
        mmxO2CManager.stopService()
    }

    fun clearData() {
        mmxO2CManager.clearData()
    }

    /**
     * This does nothing unless the dongle is paired with this VIN. When it is, the service is
     * stopped before its data is cleared.
     */
    fun clearData(vin: String) {
        if (hasDongle(vin)) {
            mmxO2CManager.stopService()
            mmxO2CManager.clearData()
        }
    }

    fun hasDongle(vin: String): Boolean {
        // For example, if a dongle exists but the saved VIN is "A", calling hasDongle("B") returns
        // false.
        val hasDongle = mmxO2CManager.hasDongle() && vin == mmxO2CManager.savedVIN
        Logger.get().i(this::class.java, "", "hasDongle", "O2C : Has dongle is $hasDongle for the VIN = $vin")
        return hasDongle
    }

    val lastVehicleInformation: O2CVehicleInformation?
        get() = mmxO2CManager.lastVehicleInformation

    /**
     * A null VIN gives false. Otherwise the result is true if the dongle is paired with this VIN,
     * or if stored vehicle information exists for it, even with no paired dongle.
     */
    fun isConnectedO2C(vin: String?): Boolean = vin != null && (hasDongle(vin) || O2CVehicleInformationDAO(activity).getO2CVehicleInformation(vin) != null)
}
