/*
 * Constants that build the trip export file name and mark a finished import.
 */
@file:JvmName("DrivingDataSettingsUseCaseKt")

package com.base.domain.usecases

const val IMPORT_DONE = "IMPORT_DONE"

const val MY = "my"

const val TRIPS = "-trips-"

const val CSV_EXTN = ".csv"

const val DATE_FORMAT = "MM-dd-yyyy"
