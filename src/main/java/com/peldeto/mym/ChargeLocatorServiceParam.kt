/*
 * Optional values for a charge locator service entry, each defaulting to null.
 */
package com.peldeto.mym

data class ChargeLocatorServiceParam(
    val url: String? = null,
    val icon: String? = null,
    val appName: String? = null,
    val appID: String? = null,
    val packageName: String? = null
)
