/*
 * A status reply with an optional error, or a result whose account-blocked flag is a nullable
 * string.
 */
package com.base.domain.entities

data class AccountLockedResponse(
    var status: String,
    var error: PIMSError? = null,
    var result: AccountLockedResult? = null
) {
    data class AccountLockedResult(
        var type: String? = null,
        var isAccountBlocked: String? = null
    )
}
