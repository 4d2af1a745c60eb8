/*
 * Implements the connector by keeping a brand and a VIN set through the configure calls and using
 * them to fetch vehicle information. getLEVInformation checks the callback, the VIN and the brand
 * in turn. It then passes the VIN, the brand and the per-VIN storage to an interactor that is
 * given the shared storage, and maps the interactor's result onto the callback. Saved information
 * is read from and removed from the shared storage, and logout clears that storage together with
 * the current VIN's storage.
 */
package com.obreno.mmx.bigdataconnector

import android.content.Context

import com.google.gson.Gson
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.interactors.InteractorsFactory
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.storage.BDCStorage
import com.obreno.mmx.bigdataconnector.storage.VehicleStorage
import com.obreno.mmx.bigdataconnector.utils.VINHelper
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

/**
 * Big Data Connector Implementation
 */
class BDCManagerImpl(
    private val context: Context,
    private val interactors: InteractorsFactory,
    private val gson: Gson
) : IBDCManager {

    /**
     * Created on first access and backed by a single preferences file whatever the VIN, unlike
     * vehicleIdStorage.
     */
    private val storage: BDCStorage by lazy {
        BDCStorage(context.getSharedPreferences("LRR_vehicle_information", Context.MODE_PRIVATE), gson)
    }
    private var vin: String? = null
    private var brand: Brand? = null
    private var vehicleIdStorage: VehicleStorage? = null

    /**
     * Both configure overloads only log: the context in use is the one passed to the constructor,
     * and the environment is not kept.
     */
    override fun configure(context: Context?) = verbose("configure")

    override fun configure(context: Context?, environment: BDEnvironment) {
        verbose("configure", "environment: ${environment.name}")
    }

    override fun configureBrand(brand: Brand?) {
        verbose("configureBrand", "brand: $brand")
        this.brand = brand
    }

    override fun configureWithVIN(vin: String?) {
        verbose("configureWithVIN", "vin: $vin")
        this.vin = vin
        // Replaces any earlier per-VIN storage with one on a preferences file named by the VIN, so
        // each VIN keeps separate data; the previous file is left as it was.
        this.vehicleIdStorage = VehicleStorage(
            context.getSharedPreferences(
                vin,
                Context.MODE_PRIVATE
            ),
            gson
        )
    }

    override fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?) {
        verbose("getLEVInformation")
        // A null callback returns without any report; each later check reports one error through
        // the callback and stops at the first failure.
        if (callback == null) {
            warning("getLEVInformation", "callback is null")
            return
        }
        if (vin.isNullOrBlank()) {
            warning("getLEVInformation", "vin is null, please configureWithVin")
            callback.onFailure(BDCError.MissingParams("VIN"))
            return
        }
        if (!VINHelper.isValidVin(vin)) {
            BDCError.InvalidParams("VIN").also {
                warning("getLEVInformation", it)
                callback.onFailure(it)
            }
            return
        }
        if (brand == null) {
            warning("getLEVInformation", "brand is null, please configureBrand")
            callback.onFailure(BDCError.MissingParams("brand"))
            return
        }
        // The non-null assertions hold after the checks above, because vehicleIdStorage is
        // assigned in the same call that sets vin.
        interactors.levInformation(storage).execute(
            vin = vin!!,
            brand = brand!!,
            vehicleIdStorage!!
        ) {
            debug("getLEVInformation::result", it.toString())
            when (it) {
                is InteractorResult.Success -> callback.onSuccess(it.response)
                is InteractorResult.Failed -> callback.onFailure(it.error)
            }
        }
    }

    override fun getSavedVehicleInformation(): BDVehicleInformation? {
        verbose("getSavedVehicleInformation")
        return storage.getVehicleInformation()
    }

    override fun removeSavedVehicleInformation() {
        verbose("removeSavedVehicleInformation")
        storage.removeVehicleInformation()
    }

    override fun logout() {
        verbose("logout")
        storage.clear()
        vehicleIdStorage?.clear()
    }
}
