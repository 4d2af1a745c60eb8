/*
 * Holds trip ids for one vin; only isHasMore has no default and must be given.
 */
package com.peldeto.mym.smartapps.domain.entities

class CarProtocolSuccessData(
    var tripIds: List<Long> = arrayListOf(),
    var vin: String = "",
    var isHasMore: Boolean
) {
}
