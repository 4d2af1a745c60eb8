package com.base.domain.entities

/**
 * Wraps optional BTA success data with an error code that defaults to 0 and an empty label.
 */
data class UserContractBTAInfoSuccessData(
    var userContractBTASuccessData: UserContractBTASuccessData? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
