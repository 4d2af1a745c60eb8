/*
 * Pairs a scanned VIN string with the scan's current ScanVinState.
 */
package com.peldeto.mym.vehicle.domain.entities

data class ScanVinModel(val vin: String, val state: ScanVinState)
