/*
 * Declares the vehicle operations that a concrete data source must implement. It mixes callback
 * methods, which report through a CallBackListener, with suspend functions that return a
 * ResultEvent directly. Subclasses inherit getBOError to map raw responses to failures.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.rest.mapping.UserVehicle

import java.util.Date

/**
 * Interface del DataSource para Vehiculos
 */
abstract class BOCarDataSource: BOBaseDataSource(){

    /**
     * Añade vehiculo
     *
     * @param vin VIN definido del vehiculo
     * @param mileage Kilometros recorridos del vehiculo
     * @param addCarCallback Callback de la llamada asincrona
     */
    abstract fun addVehicle(
        vin: String, mileage: Long,
        dateMileage: Date,
        immat: String,
        addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>
    )

    abstract fun fetchReloadMapCare(
        vin: String,
        mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>
    )

    abstract fun doReloadRccUpdateInfo(vin: String, rccInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>)

    abstract suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM>

    /**
     * Overloads the callback addVehicle. This suspend form takes only the VIN and mileage, with no
     * date or registration, and returns a Boolean result.
     */
    abstract suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean>

    abstract suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin>

    abstract fun doReloadNacSoftInfo(
        vin: String,
        nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    )

    abstract fun doReloadNacMapInfo(
        vin: String,
        nacMapInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    )

    abstract suspend fun deleteVehicle(vin: String): ResultEvent<Boolean>

    /**
     * Here the mileage comes before the VIN, unlike in the other methods, so named arguments avoid
     * swapping them.
     */
    abstract suspend fun updateBoMileage(
        mileage: Long, vin: String, language: String
    ): ResultEvent<UserVehicle?>
}
