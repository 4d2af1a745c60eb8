/*
 * Status plus an optional error or result, the result pairing core and facade version strings.
 */
package com.base.domain.entities

data class PimsSdkVersionResponse(
        var status: String,
        var error: PIMSError? = null,
        val result: PimsSdkVersionResult? = null,
) {
    data class PimsSdkVersionResult(
            var versionCore: String,
            var versionFacade: String
    )
}
