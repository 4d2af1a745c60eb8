package com.obreno.mmx.carKey.model

import com.obreno.mmx.carKey.enums.CarKeyError

/**
 * Outcome of looking for the head unit: found, or the error that stopped the search.
 */
sealed class DiscoverDeviceResponse {
    object Success : DiscoverDeviceResponse()
    data class Failure(val error: CarKeyError) : DiscoverDeviceResponse()
}
