/*
 * Models failures as a closed hierarchy of four singletons with fixed codes, plus CeaError, which
 * carries a caller-supplied code, message and optional info.
 */
package com.obreno.cd2.vehicleconnection.models

sealed class MCError(val code: Int,
                     val message: String,
                     val additionalInfo: Map<String, Any>? = null) {
    object WrongTransport: MCError(400, "Cea Device Factory Wrong Transport Exception")
    object CeaAlreadyProcessing: MCError(403, "there is a CEA process running ")
    object DeviceDisappeared: MCError(404, "Device Disappeared and removed from list")
    object SessionNotOpened: MCError(666, "CEA Session is not opened")
    /**
     * CeaError forwards all three fields to MCError, so code equals errorCode.
     */
    data class CeaError(val errorCode: Int, val errorMessage: String, val errorInfo: Map<String, Any>? = null):MCError(errorCode, errorMessage, errorInfo)
}
