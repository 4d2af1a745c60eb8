/*
 * Holds one charging tip; every field, including id, may be null.
 */
package com.peldeto.bouser.mym.bo

data class FaqChargingTip(
    val id: Int?,
    val vehicle_type: String?,
    val title: String?,
    val description: String?,
    val url_label: String?,
    val url: String?
)
