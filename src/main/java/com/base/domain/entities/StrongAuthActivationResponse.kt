/*
 * Holds a status string, an optional PIMSError and an optional nested result status.
 */
package com.base.domain.entities

data class StrongAuthActivationResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: StrongAuthActivationResult? = null
) {

    data class StrongAuthActivationResult(
        var status: String? = null
    )

}
