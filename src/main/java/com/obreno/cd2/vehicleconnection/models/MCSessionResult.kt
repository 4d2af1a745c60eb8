/*
 * Reports a session outcome: opened, closed, or failed with an MCError.
 */
package com.obreno.cd2.vehicleconnection.models

sealed class MCSessionResult {
    object Opened : MCSessionResult()
    object Closed : MCSessionResult()
    data class Failed(val error: MCError): MCSessionResult()
}
