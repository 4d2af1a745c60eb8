/*
 * Lists the three states a VIN scan can report: success, error, loader.
 */
package com.peldeto.mym.vehicle.domain.entities

enum class ScanVinState {
    SUCCESS, ERROR, LOADER
}
