/*
 * Models a car key status reply: a required status, an optional error, and a result whose fields
 * are all nullable.
 */
package com.base.domain.entities

data class CarKeyStatusResponse (
    var status: String,
    var error: PIMSError? = null,
    var result: CarKeyStatusResult? = null
    ) {
    data class CarKeyStatusResult(
        val hasCarKey:Boolean?,
        val vin: String?,
        val securityCode: String?,
        val securityExpiration: String?
    )
}
