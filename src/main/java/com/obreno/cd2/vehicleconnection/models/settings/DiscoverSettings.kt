/*
 * Picks one of two discovery setups: string filters, empty by default, or a map from uin to BLE
 * code.
 */
package com.obreno.cd2.vehicleconnection.models.settings

sealed class DiscoverSettings {

    data class CEADevices(
        val filters: List<String> = emptyList()
    ) : DiscoverSettings()

    data class ADSDDevices(
        val uinsWithBLECode: Map<String, String>
    ) : DiscoverSettings()
}
