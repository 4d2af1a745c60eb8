/*
 * Sealed error categories; every variant passes its Int up as the shared code, and Other also
 * records recognition.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.model

sealed class ErrorResult(val code: Int){
    data class CertificationExpired(val error: Int) : ErrorResult(error)
    data class DisconnectError(val error: Int) : ErrorResult(error)
    data class CertificationMissing(val error: Int) : ErrorResult(error)
    data class Other(val error: Int, val isKnown: Boolean) : ErrorResult(error)
}
