/*
 * Plain event data pairing a uin with an integer privacy value.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event

data class CarPrivacyEvent(
    val uin:String,
    val privacy:Int
)
