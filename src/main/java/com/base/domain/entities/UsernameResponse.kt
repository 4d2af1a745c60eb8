/*
 * Holds a username reply's status and type, with optional error and login.
 */
package com.base.domain.entities

data class UsernameResponse(
    var status: String,
    var error: PIMSError? = null,
    var type: String,
    var login: String? = null
)
