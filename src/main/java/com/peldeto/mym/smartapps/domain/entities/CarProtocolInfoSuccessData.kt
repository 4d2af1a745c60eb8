/*
 * Wraps optional protocol data with an error code and label, all defaulted.
 */
package com.peldeto.mym.smartapps.domain.entities

data class CarProtocolInfoSuccessData(
    var carProtocolSuccessData: CarProtocolSuccessData? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
) {

}
