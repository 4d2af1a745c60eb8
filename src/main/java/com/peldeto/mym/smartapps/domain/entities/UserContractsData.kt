/*
 * Mutable holder for a user email and vin, both defaulting to empty.
 */
package com.peldeto.mym.smartapps.domain.entities

data class UserContractsData(
        var useremail: String = "",
        var vin: String = "")
