/*
 * Formats epoch milliseconds as dd/MM/yyyy in the default time zone.
 */
@file:JvmName("MaintenanceUtilsKt")

package com.peldeto.mym.maintenance.utils

import java.text.SimpleDateFormat
import java.util.Date

fun formatDate(dateInMillis : Long) : String{
    return SimpleDateFormat("dd/MM/yyyy").format(Date(dateInMillis))
}
