package com.peldeto.mym.activity.dongle

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.PimsFacadeDataSource
import com.base.view.activities.BaseActivityViewModel
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.pims.core.callbacks.O2CCallback
import com.peldeto.mmx.utility.logger.util.Logger

/** Model for the dongle view model */
class DongleViewModel(private val pimsFacadeDataSource: PimsFacadeDataSource) : BaseActivityViewModel() {

    var o2CVehicleInformation = MutableLiveData<O2CVehicleInformation>()

    var o2CError = MutableLiveData<O2CError>()

    /**
     * Starts as false so observers see "disconnected" before any callback from the dongle arrives.
     */
    var isConnected = MutableLiveData<Boolean>().also { it.value = false }

    /**
     * Only ever posted true; nothing here resets it to false.
     */
    var cannotCharge = MutableLiveData<Boolean>()

    fun initO2C(activity: Activity) {
        pimsFacadeDataSource.initO2C(activity, callback)
    }

    /**
     * A running service is stopped first, so calling this twice restarts the service rather than
     * starting a second one.
     */
    fun startService() {
        if (pimsFacadeDataSource.isO2CServiceStarted()) {
            Logger.get().i(this::class.java, "", "startService", "O2C : service is already started => stop service")
            pimsFacadeDataSource.stopO2CService()
        }
        Logger.get().i(this::class.java, "", "startService", "O2C : start service")
        // postValue lets this run off the main thread; observers see false until the next vehicle
        // status callback posts true.
        isConnected.postValue(false)
        pimsFacadeDataSource.startO2CService()
    }

    fun startService(vin: String) {
        if (pimsFacadeDataSource.isO2CServiceStarted()) {
            Logger.get().i(this::class.java, "", "startService", "O2C : service is already started => stop service, VIN = $vin")
            pimsFacadeDataSource.stopO2CService()
        }
        // Stored dongle data is cleared before starting for a given VIN, unlike the VIN-less start
        // which keeps it.
        pimsFacadeDataSource.clearO2CData()
        Logger.get().i(this::class.java, "", "startService", "O2C : start service, VIN = $vin")
        isConnected.postValue(false)
        pimsFacadeDataSource.startO2CService(vin)
    }

    fun stopService() {
        if (pimsFacadeDataSource.isO2CServiceStarted()) {
            Logger.get().i(this::class.java, "", "stopService", "O2C : stop service")
            pimsFacadeDataSource.stopO2CService()
        } else {
            Logger.get().i(this::class.java, "", "stopService", "O2C : not stop service is not started")
        }
    }

    /**
     * Checks if it has dongle.
     *
     * @param vin the vin
     * @return true, if dongle has been activated
     */
    fun hasDongle(vin: String): Boolean {
        // True only when a dongle is known and it was saved for this same VIN; a dongle paired
        // with another vehicle gives false.
        return pimsFacadeDataSource.hasDongle() && vin == pimsFacadeDataSource.getO2CSavedVIN()
    }

    /**
     * Return the last vehicle's information send by the dongle
     *
     * @return the last o2c vehicle information
     */
    fun getLastVehicleInformation(): O2CVehicleInformation? {
        return pimsFacadeDataSource.getO2CLastVehicleInformation()
    }

    /**
     * Maps dongle events onto the LiveData fields; any status change counts as connected, and
     * losing the link or any error counts as disconnected.
     */
    private val callback = object : O2CCallback {

        override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation) {
            Logger.get().i(this::class.java, "", "setO2CManagerListener",
                    "O2C : onChangeO2CVehicleStatus, vehicle = ${vehicle.toString()}, currentAlerts = ${vehicle?.currentAlerts?.toString()}, previousAlerts = ${vehicle?.previousAlerts?.toString()}")
            o2CVehicleInformation.postValue(vehicle)
            isConnected.postValue(true)
        }

        // Information updates are ignored; only status changes reach o2CVehicleInformation.
        override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation) {}

        override fun onLooseO2CDongleConnection() {
            Logger.get().i(this::class.java, "", "setO2CManagerListener", "O2C : onLooseO2CDongleConnection")
            isConnected.postValue(false)
        }

        override fun onReceiveError(error: O2CError) {
            Logger.get().i(this::class.java, "", "setO2CManagerListener", "O2C : onReceiveError, error = ${error.code} -> error = ${error.message}")
            o2CError.postValue(error)
            isConnected.postValue(false)
        }

        override fun onO2CVehicleCannotCharge() {
            Logger.get().i(this::class.java, "", "setO2CManagerListener", "O2C : onO2CVehicleCannotCharge")
            cannotCharge.postValue(true)
        }
    }

    /** Set the disconnected value for o2c */
    fun setDisconnected() {
        Logger.get().i(this::class.java, "", "setDisconnected", "O2C : set disconnected FALSE")
        isConnected.postValue(false)
    }

    /**
     * Interface which provides callback for class which uses O2C.
     */
    interface O2CManagerListener {

        /**
         * Called each time some vehicle's information are updated.
         *
         * @param o2CVehicleInformation the vehicle's information
         */
        fun onChangeO2CVehicleStatus(o2CVehicleInformation: O2CVehicleInformation?)

        /** Called when the O2C device is unavailable. */
        fun onLooseO2CDongleConnection()

        /**
         * Called if an error happened.
         *
         * @param error the error with an integer corresponding to {@link O2CError}.
         */
        fun onReceiveError(error: O2CError)

        /**
         * Called each time some vehicle's information are updated.
         *
         * @param o2CVehicleInformation the vehicle's information
         */
        fun onUpdateO2CVehicleInformation(o2CVehicleInformation: O2CVehicleInformation?)

        /** Called when vehicle cannot charge anymore. */
        fun onO2CVehicleCannotCharge()
    }
}
