package com.obreno.mmx.carKey.model

import com.obreno.mmx.carKey.enums.CarKeyError
import java.util.Date

/**
 * Outcome of reading the car key of the connected head unit.
 */
sealed class GetCarKeyResponse {
    data class Success(
        val hasCarKey: Boolean,
        val vin: String?,
        val securityCode: String?,
        val securityExpiration: Date?
    ) : GetCarKeyResponse()

    data class Failure(val error: CarKeyError) : GetCarKeyResponse()
}
