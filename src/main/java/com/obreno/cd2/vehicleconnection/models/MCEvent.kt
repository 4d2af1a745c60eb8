/*
 * Enumerates six events: sending a token and fixing certificates or CRLs.
 */
package com.obreno.cd2.vehicleconnection.models

enum class MCEvent {
    SENDING_TOKEN,
    FIXING_HU_CERTIFICATE,
    FIXING_IC_CERTIFICATE,
    FIXING_IC_CRL,
    FIXING_EC_CERTIFICATE,
    FIXING_VCA_CRL
}
