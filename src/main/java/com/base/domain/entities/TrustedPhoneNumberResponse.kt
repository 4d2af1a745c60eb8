/*
 * Wraps a status, optional error and an optional nested phone number result.
 */
package com.base.domain.entities

data class TrustedPhoneNumberResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: TrustedPhoneNumberResult? = null,
) {
    data class TrustedPhoneNumberResult(
        var phoneNumber: String? = null,
    )
}
