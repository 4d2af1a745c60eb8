package com.base.domain.entities

/**
 * Holds a user email and vin, both mutable and defaulting to empty strings.
 */
class UserContractBTASuccessData(
    var userEmail: String = "",
    var vin: String =""
)
