/*
 * Asks PIMSInterface for the car key status and reports it through a CallBackListener as a
 * CarKeyStatus. The untyped reply is turned into CarKeyStatusResponse by a Gson round trip. A
 * success status yields the key flag, VIN, security code and an expiration date parsed in UTC. A
 * failure status, or any exception thrown while handling the reply, goes to onError.
 */
package com.base.domain.usecases.pims

import com.base.domain.entities.CarKeyStatusResponse
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.pims.PIMSInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val API_PIMS_CAR_KEY_STATUS = "pims.vehicle.carkey"

/**
 * The 'Z' is quoted, so it is matched as a literal character and no zone offset is read; parsing
 * is therefore set to UTC.
 */
private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

class PimsCarKeyUseCase(private val pimsRepository: PIMSInterface) {

    fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>) {
        // The request carries no parameters, and the reply is handled entirely inside this lambda.
        pimsRepository.set(API_PIMS_CAR_KEY_STATUS, null) { pimsResultValue ->
            try {
                val gson = Gson()
                val jsonString = gson.toJson(pimsResultValue)
                val response = gson.fromJson(jsonString, CarKeyStatusResponse::class.java)
                if (response.status.isPimsSuccess()) {
                    var expiredDate: Date? = null
                    // A null result, a missing field or an empty string skips parsing and leaves
                    // expiredDate null.
                    if (!response.result?.securityExpiration.isNullOrEmpty()) {
                        try {
                            val dateFormat =
                                SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            // Text that does not fit DATE_FORMAT throws, and the catch below
                            // swallows it, so the status is still delivered with a null expiry.
                            expiredDate = dateFormat.parse(response.result?.securityExpiration)
                        } catch (_: Exception) {
                        }
                    }
                    callback.invoke(
                        CarKeyStatus(
                            response.result?.hasCarKey ?: false,
                            response.result?.vin,
                            response.result?.securityCode,
                            expiredDate
                        )
                    )
                } else {
                    val error = response.error
                    if (error != null) {
                        callback.onError(Failure(error.code, error.label))
                    } else {
                        callback.onError(Failure(0, "Unknown error"))
                    }
                }
            } catch (e: Exception) {
                // Catches failures from the Gson conversion, and also any exception thrown by
                // callback.invoke itself, in which case the callback also receives onError; code 0
                // is shared with the missing-error case above.
                callback.onError(Failure(0, "Exception error : ${e.message}"))
            }
        }
    }
}
