/*
 * Mutable flags for dashboard car orders, all false by default.
 */
package com.peldeto.mym.vehicle.domain.entities

data class DashboardCarOrderData(
    var isDS: Boolean = false,
    var isCitroen: Boolean = false,
    var hasRealVIN: Boolean = false
)
