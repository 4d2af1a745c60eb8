@file:JvmName("NotificationSettingManagerKt")

package com.base.utils

/**
 * These values are stored as preference keys, so renaming one orphans any saved setting.
 */
const val TRIPS_NOTIFICATION = "TRIPS_NOTIFICATION" //Trajectos
const val FUEL_NOTIFICATION = "FUEL_NOTIFICATION" //Combustible
const val FUEL_PRICE_NOTIFICATION = "FUEL_PRICE_NOTIFICATION" //Precio del combustible
const val MAINTENANCE_NOTIFICATION = "MAINTENANCE_NOTIFICATION" //Mantenimiento
const val OTHER_NOTIFICATION = "OTHER_NOTIFICATION" //Otros
const val AMI_NOTIFICATION = "AMI_NOTIFICATION" //AMI
/**
 * This key is not part of any key list in NotificationSettingManager.
 */
const val TECHNICAL_CONTROL_NOTIFICATION = "TECHNICAL_CONTROL_NOTIFICATION"
const val CHARGE_ENDED_NOTIFICATION =
    "CHARGE_ENDED_NOTIFICATION" // - Carga de tu vehículo completada
const val CHARGE_INTERRUPTION_NOTIFICATION =
    "CHARGE_INTERRUPTION_NOTIFICATION" // - Interupción de la carga
