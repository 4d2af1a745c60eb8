package com.obreno.pims.core.model

import java.util.Date

/**
 * Data class returned to cover the vehicle identification car key status.
 *
 * @param hasCarKey Is there a car key?
 * @param vin Vehicle identification number.
 * @param securityCode Security Code.
 * @param securityExpiration Expiration date of the Security Code.
 */
data class CarKeyStatus(
    val hasCarKey: Boolean,
    val vin: String?,
    val securityCode: String?,
    val securityExpiration: Date?
)
