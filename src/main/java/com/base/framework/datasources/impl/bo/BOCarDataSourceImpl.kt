/*
 * Implements the vehicle operations against the backend: adding and deleting a vehicle, reading a
 * VIN from a photo, fetching map-care, RCC and NAC update info, updating mileage and reading
 * vehicle details. The older operations enqueue Retrofit calls built by boUserService and report
 * through a CallBackListener. The newer ones are suspend functions that call apiV2 directly and
 * return a ResultEvent. Every operation first checks networkUtils.isOnline() and yields Failure
 * with errorCode -1 when offline. Server errors are detected through getBOError or failureHandler
 * before the body is read, and missing payloads or thrown failures become -999.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.datasources.boModels.AddVehicleV2BodyPost
import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.boModels.GetVinBodyPost
import com.base.data.datasources.boModels.UpdateVehicleBodyPost
import com.base.data.datasources.boModels.Vin
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.CallBackListener
import com.base.utils.CarImageHelper
import com.base.utils.ConversionBOHelperV2
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each collaborator is injected, so this class holds no mutable state of its own. Results either
 * come back through the caller's listener or are returned from the suspend functions.
 */
class BOCarDataSourceImpl(
    private val boUserService: BOUserService,
    private val dbCarDataSource: DBCarDataSource,
    private val networkUtils: NetworkUtils,
    private val carImageHelper: CarImageHelper,
    private val dbUserDataSource: DBUserDataSource,
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val updateNavCoDataSource: UpdateNavCoDataSource,
) : BOCarDataSource() {
    /**
     * Callback variant of adding a vehicle. The enqueued call completes asynchronously, so the
     * listener usually fires after this method has returned. The only exceptions are the duplicate
     * case (104) and the offline case (-1), which are reported synchronously before any request is
     * made.
     */
    override fun addVehicle(
        vin: String,
        mileage: Long,
        dateMileage: Date,
        immat: String,
        addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>
    ) {
        // The local duplicate check runs before the connectivity check. A vin already stored gives
        // 104 even when the device is offline.
        if (!dbCarDataSource.isVehiclePresent(vin)) {
            if (networkUtils.isOnline()) {
                boUserService.getAddVehicleCall(vin, mileage, dateMileage)
                    .enqueue(object : Callback<BOResponse<UserVehicle>> {
                        override fun onResponse(
                            call: Call<BOResponse<UserVehicle>>,
                            response: Response<BOResponse<UserVehicle>>
                        ) {
                            // A null result means the response carried no backend error. Otherwise
                            // the returned ResultEvent is handed to the listener unchanged on the
                            // else branch.
                            val boError = getBOError(response)
                            if (boError == null) {
                                // A missing body or a null success payload both fall through the
                                // elvis operator to Failure -999.
                                response.body()?.success?.let {
                                    // The server's vehicle is combined with the stored user email
                                    // and the service's brand, and the result is then mapped to
                                    // the MYM entity returned to the caller.
                                    val userCarBO = ConversionBOHelper.toUserCarBO(
                                        dbUserDataSource.getUserEmail(),
                                        it,
                                        boUserService.getBrand()
                                    )
                                    val mym = userCarBO.toMym()
                                    addCarCallback.invoke(
                                        ResultEvent.Success(
                                            value = mym
                                        )
                                    )
                                } ?: addCarCallback.invoke(ResultEvent.Failure(errorCode = -999))
                            } else {
                                addCarCallback.invoke(boError)
                            }
                        }

                        // Transport-level failures, such as no route or a timeout, land here
                        // rather than in onResponse. The throwable's message becomes the error
                        // label.
                        override fun onFailure(call: Call<BOResponse<UserVehicle>>, t: Throwable) {
                            addCarCallback.invoke(ResultEvent.Failure(errorCode = -999, errorLabel = t.message))
                        }
                    })
            } else {
                addCarCallback.invoke(ResultEvent.Failure(errorCode = -1))
            }
        } else {
            addCarCallback.invoke(ResultEvent.Failure(errorCode = 104))
        }
    }

    /**
     * Sends the base64 picture and wraps the server's success payload. That payload may be null,
     * in which case the result is still a Success carrying null; the cast to ResultEvent<Vin> is
     * unchecked. There is no try/catch here, so an exception from apiV2.getVin propagates to the
     * coroutine caller, whereas the later suspend functions convert such an exception into -999.
     */
    override suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin> {
        return if (networkUtils.isOnline()) {
            val getVinBodyPost = GetVinBodyPost(picBase64)
            val response = apiV2.getVin(
                getVinBodyPost
            )
            val boError = failureHandler.getBOError(response)
            if (boError == null) {
                ResultEvent.Success(response.body()?.success) as ResultEvent<Vin>
            } else {
                boError
            }
        } else {
            ResultEvent.Failure(errorCode = -1)
        }
    }

    /**
     * Fetches map-care update entries for the vin and delivers the converted list through the
     * listener.
     */
    override fun fetchReloadMapCare(
        vin: String,
        mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>
    ) {
        if (networkUtils.isOnline()) {
            // The stored TYPE_MAPCARE entries for this vin are deleted before the request is sent,
            // and this deletion is not undone if the request later fails. The deletion happens
            // only on the online path.
            dbCarDataSource.deleteByCarUpdateInfoDAO(
                CarUpdateInfoBO.TYPE_MAPCARE,
                vin
            )
            boUserService.getMapCare(vin).enqueue(object : Callback<BOResponse<List<CarUpdateInfoBO>>> {
                override fun onResponse(call: Call<BOResponse<List<CarUpdateInfoBO>>>, response: Response<BOResponse<List<CarUpdateInfoBO>>>) {

                    val boError = getBOError(response)
                    if (boError == null) {
                        // The body is read as BOResponse<*> so that success can be taken without
                        // its element type. It is then cast to List<Nothing> for the converter;
                        // because of erasure, no element is checked at runtime.
                        val success = (response.body() as BOResponse<*>?)?.success
                        if (success != null) {
                            val mapCareUpdateInfoList =
                                ConversionBOHelper.onSuccesReloadMapcareUpdateInfo(
                                    success as List<Nothing>, vin,
                                    dbUserDataSource.getUserEmail(),
                                    CarUpdateInfoBO.TYPE_MAPCARE
                                )
                            mapCareInfoCallback.invoke(ResultEvent.Success(value = mapCareUpdateInfoList))
                        } else {
                            // An empty success payload is passed, together with the user email,
                            // vin and TYPE_MAPCARE, to checkErrorNoCarUpdateAvailableCheck. The
                            // listener still receives -999 afterwards.
                            boUserService.checkErrorNoCarUpdateAvailableCheck(
                                response.body() as BOResponse<*>?,
                                dbUserDataSource.getUserEmail(),
                                vin,
                                CarUpdateInfoBO.TYPE_MAPCARE
                            )
                            mapCareInfoCallback.invoke(ResultEvent.Failure(errorCode = -999))
                        }
                    } else {
                        mapCareInfoCallback.invoke(boError)
                    }

                }

                override fun onFailure(call: Call<BOResponse<List<CarUpdateInfoBO>>>, t: Throwable) {
                    mapCareInfoCallback.invoke(ResultEvent.Failure(errorCode = -999, errorLabel = t.message))
                }
            })
        } else {
            mapCareInfoCallback.invoke(ResultEvent.Failure(errorCode = -1))
        }
    }

    /**
     * Same flow as the NAC soft and NAC map reloads, but it uses getRccUpdateInfo and TYPE_RCC.
     * Unlike the map-care reload, nothing is deleted before the request.
     */
    override fun doReloadRccUpdateInfo(
        vin: String,
        rccInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    ) {
        if (networkUtils.isOnline()) {
            boUserService.getRccUpdateInfo(vin).enqueue(object : Callback<BOResponse<CarUpdateInfoBO>> {
                override fun onResponse(
                    call: Call<BOResponse<CarUpdateInfoBO>>,
                    response: Response<BOResponse<CarUpdateInfoBO>>
                ) {
                    val boError = getBOError(response)
                    if (boError == null) {
                        if (response.body()?.success != null) {
                            // The whole body, not only success, is passed to the converter along
                            // with vin, email and TYPE_RCC.
                            val carUpdateInfoRcc = ConversionBOHelper.onSuccesReloadCarUpdateInfo(
                                response.body(), vin,
                                dbUserDataSource.getUserEmail(),
                                CarUpdateInfoBO.TYPE_RCC
                            )
                            rccInfoCallback.invoke(ResultEvent.Success(value = carUpdateInfoRcc))
                        } else {
                            // When success is null, checkErrorNoCarUpdateAvailableCheck receives
                            // the body tagged TYPE_RCC, and -999 follows.
                            boUserService.checkErrorNoCarUpdateAvailableCheck(
                                response.body(),
                                dbUserDataSource.getUserEmail(),
                                vin,
                                CarUpdateInfoBO.TYPE_RCC
                            )
                            rccInfoCallback.invoke(ResultEvent.Failure(errorCode = -999))
                        }
                    } else {
                        rccInfoCallback.invoke(boError)
                    }
                }

                override fun onFailure(call: Call<BOResponse<CarUpdateInfoBO>>, t: Throwable) {
                    rccInfoCallback.invoke(ResultEvent.Failure(errorCode = -999, errorLabel = t.message))
                }

            })
        } else {
            rccInfoCallback.invoke(ResultEvent.Failure(errorCode = -1))
        }
    }

    /**
     * Identical in shape to the RCC reload, except that it calls getNacSoftUpdateInfo and tags
     * every conversion and check with TYPE_NAC_SOFT.
     */
    override fun doReloadNacSoftInfo(
        vin: String,
        nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    ) {
        if (networkUtils.isOnline()) {
            boUserService.getNacSoftUpdateInfo(vin)
                .enqueue(object : Callback<BOResponse<CarUpdateInfoBO>> {
                    override fun onResponse(
                        call: Call<BOResponse<CarUpdateInfoBO>>,
                        response: Response<BOResponse<CarUpdateInfoBO>>
                    ) {
                        val boError = getBOError(response)
                        if (boError == null) {
                            if (response.body()?.success != null) {
                                val carUpdateInfoMap = ConversionBOHelper.onSuccesReloadCarUpdateInfo(
                                    response.body(), vin,
                                    dbUserDataSource.getUserEmail(),
                                    CarUpdateInfoBO.TYPE_NAC_SOFT
                                )
                                nacSoftInfoCallback.invoke(ResultEvent.Success(value = carUpdateInfoMap))
                            } else {
                                // The type constant here must stay TYPE_NAC_SOFT so that the check
                                // matches the entries this method converts.
                                boUserService.checkErrorNoCarUpdateAvailableCheck(
                                    response.body(),
                                    dbUserDataSource.getUserEmail(),
                                    vin,
                                    CarUpdateInfoBO.TYPE_NAC_SOFT
                                )
                                nacSoftInfoCallback.invoke(ResultEvent.Failure(errorCode = -999))
                            }
                        } else {
                            nacSoftInfoCallback.invoke(boError)
                        }
                    }

                    override fun onFailure(call: Call<BOResponse<CarUpdateInfoBO>>, t: Throwable) {
                        nacSoftInfoCallback.invoke(ResultEvent.Failure(errorCode = -999, errorLabel = t.message))
                    }

                })
        } else {
            nacSoftInfoCallback.invoke(ResultEvent.Failure(errorCode = -1))
        }
    }

    /**
     * Identical in shape to the RCC reload, except that it calls getNacMapsUpdateInfo and tags
     * every conversion and check with TYPE_NAC_MAPS.
     */
    override fun doReloadNacMapInfo(
        vin: String,
        nacMapInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>
    ) {
        if (networkUtils.isOnline()) {
            boUserService.getNacMapsUpdateInfo(vin)
                .enqueue(object : Callback<BOResponse<CarUpdateInfoBO>> {
                    override fun onResponse(
                        call: Call<BOResponse<CarUpdateInfoBO>>,
                        response: Response<BOResponse<CarUpdateInfoBO>>
                    ) {
                        val boError = getBOError(response)
                        if (boError == null) {
                            if (response.body()?.success != null) {
                                val carUpdateInfoMap = ConversionBOHelper.onSuccesReloadCarUpdateInfo(
                                    response.body(), vin,
                                    dbUserDataSource.getUserEmail(),
                                    CarUpdateInfoBO.TYPE_NAC_MAPS
                                )
                                nacMapInfoCallback.invoke(ResultEvent.Success(value = carUpdateInfoMap))
                            } else {
                                // When the body has no success payload, the TYPE_NAC_MAPS check
                                // runs and then -999 is reported.
                                boUserService.checkErrorNoCarUpdateAvailableCheck(
                                    response.body(),
                                    dbUserDataSource.getUserEmail(),
                                    vin,
                                    CarUpdateInfoBO.TYPE_NAC_MAPS
                                )
                                nacMapInfoCallback.invoke(ResultEvent.Failure(errorCode = -999))
                            }
                        } else {
                            nacMapInfoCallback.invoke(boError)
                        }
                    }

                    override fun onFailure(call: Call<BOResponse<CarUpdateInfoBO>>, t: Throwable) {
                        nacMapInfoCallback.invoke(ResultEvent.Failure(errorCode = -999, errorLabel = t.message))
                    }

                })
        } else {
            nacMapInfoCallback.invoke(ResultEvent.Failure(errorCode = -1))
        }
    }

    /**
     * Updates only the mileage on the server; the body holds nothing else. Any backend error
     * reported by failureHandler collapses to -999 instead of keeping its own code, and any thrown
     * exception also gives -999.
     */
    override suspend fun updateBoMileage(
        mileage: Long,
        vin: String,
        language: String): ResultEvent<UserVehicle> {
        if (networkUtils.isOnline()) {
            try {
                val response = apiV2.updateVehicleInfo(
                    vin,
                    language,
                    UpdateVehicleBodyPost(mileage = mileage)
                )
                return if (failureHandler.getBOError(response) == null) {
                    val body = response.body()
                    if (body == null) {
                        ResultEvent.Failure(errorCode = -999)
                    } else {
                        // A non-null body with a null success field still yields a Success whose
                        // value is null.
                        ResultEvent.Success(body.success)
                    }
                } else ResultEvent.Failure(errorCode = -999)
            } catch (e: Exception) {
                return ResultEvent.Failure(errorCode = -999)
            }
        } else {
            return ResultEvent.Failure(errorCode = -1)
        }
    }


    /**
     * Reads a vehicle by vin and language and maps it to the MYM entity. This method uses
     * failureHandler.getError rather than getBOError, and it passes that error's code and label
     * through instead of flattening them to -999.
     */
    override suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM> {
        if (networkUtils.isOnline()) {
            try {
                val response = apiV2.getVehiclesV2(
                    vin,
                    language
                )

                val boError = failureHandler.getError(response = response)
                if (boError == null) {
                    val body = response.body()
                    if (body == null) {
                        return ResultEvent.Failure(errorCode = -999)
                    } else {
                        // The second converter argument is passed as null, and the brand comes
                        // from boUserService. The converter may return null; the null-safe toMym
                        // then makes the result Success(null), which is cast unchecked to
                        // ResultEvent<UserCarMYM>.
                        val userCarBO = ConversionBOHelperV2.onGetVehicleV2InfoSuccess(
                            body,
                            null,
                            boUserService.getBrand()
                        )
                        val mym = userCarBO?.toMym()
                        return ResultEvent.Success(mym) as ResultEvent<UserCarMYM>
                    }
                } else {
                    return ResultEvent.Failure(errorCode = boError.errorCode, errorLabel = boError.errorLabel)
                }
            } catch (e: Exception) {
                // Any exception from the request or the conversion is reduced to -999, and the
                // exception is not logged.
                return ResultEvent.Failure(errorCode = -999)
            }
        } else {
            return ResultEvent.Failure(errorCode = -1)
        }
    }

    /**
     * Suspend variant of adding a vehicle that sends only vin and mileage. Unlike the callback
     * variant, it does not check dbCarDataSource for an existing vin, so the 104 result never
     * arises here.
     */
    override suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean> {
        if (networkUtils.isOnline()) {
            try {
                val response = apiV2.addVehicleV2(
                    AddVehicleV2BodyPost(
                        vin = vin,
                        mileage = mileage
                    )
                )

                // A backend error is reduced to -999 and its original code is dropped. A missing
                // body also gives -999.
                return if (failureHandler.getBOError(response) == null) {
                    val body = response.body()
                    val resultEvent = if (body == null) {
                        ResultEvent.Failure(errorCode = -999)
                    } else {
                        ResultEvent.Success(body.success)
                    }
                    resultEvent
                } else {
                    ResultEvent.Failure(errorCode = -999)
                }
            } catch (e: Exception) {
                // The exception message is logged under the tag BOCarDataSourceImpl before -999 is
                // returned.
                Logger.get()
                    .e(javaClass, "BOCarDataSourceImpl", "addVehicle", "Error: ${e.message}")
                return ResultEvent.Failure(errorCode = -999)
            }
        } else {
            return ResultEvent.Failure(errorCode = -1)
        }
    }

    /**
     * Deletes the vehicle on the server without reading the response body. Success(true) is
     * returned whenever failureHandler finds no backend error, and a backend error or a thrown
     * exception gives -999.
     */
    override suspend fun deleteVehicle(vin: String): ResultEvent<Boolean> {
        if (networkUtils.isOnline()) {
            return try {
                val response = apiV2.deleteVehicle(vin)
                if (failureHandler.getBOError(response) == null) {
                    ResultEvent.Success(true)
                } else {
                    ResultEvent.Failure(errorCode = -999)
                }
            } catch (e: Exception) {
                // The log call uses the tag BOCarDataSource, which differs from the tag used in
                // addVehicle; searches of the logs must match this string.
                Logger.get()
                    .e(javaClass, "BOCarDataSource", "deleteVehicle", "Error: ${e.message}")
                ResultEvent.Failure(errorCode = -999)
            }
        } else {
            return ResultEvent.Failure(errorCode = -1)
        }
    }
}
