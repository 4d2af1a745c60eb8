/*
 * Three import and export flags for driving data, each off unless set.
 */
package com.base.domain.entities

data class DrivingDataSettingEnableData(
    var isExportExcelEnabled: Boolean = false,
    var isExportTripsEnabled: Boolean = false,
    var isImportTripsEnabled: Boolean = false,
)
