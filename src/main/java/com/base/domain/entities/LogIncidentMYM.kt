/*
 * Holds contact, account, vehicle and message details for an incident report; only phone is
 * nullable and can be reassigned after construction.
 */
package com.base.domain.entities

data class LogIncidentMYM(
    val firstName: String,
    val lastName: String,
    var phone: String?,
    val zipCode: String,
    val city: String,
    val email: String,
    val accountId: String,
    val culture: String,
    val siteCode: String,
    val nationalId: String,
    val vin: String,

    val title: String,
    val comment: String,
    val isOpt1: Boolean,
    val isOpt2: Boolean
)
