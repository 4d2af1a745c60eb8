package com.obreno.mmx.carKey.model

import com.obreno.mmx.carKey.enums.CarKeyError

/**
 * Outcome of the UIN command sent to the head unit: its car data, or an error.
 */
sealed class GetUinCommandResponse {
    data class Success(val carData: String) : GetUinCommandResponse()
    data class Failure(val error: CarKeyError) : GetUinCommandResponse()
}
