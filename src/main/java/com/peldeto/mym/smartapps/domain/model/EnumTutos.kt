/*
 * Two constants, BLUETOOTH_TUTO and TRIPS_TUTO, naming the tutos available.
 */
package com.peldeto.mym.smartapps.domain.model

enum class EnumTutos {
    BLUETOOTH_TUTO,
    TRIPS_TUTO
}
