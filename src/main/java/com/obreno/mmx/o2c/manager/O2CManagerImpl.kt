package com.obreno.mmx.o2c.manager

/**
 * Matches the Android BluetoothAdapter STATE_OFF value.
 */
const val STATE_BLE_OFF = 10
const val DEFAULT_ADVERTISING_TIMER = 5000L
const val DEFAULT_SCAN_TIMER = 60000L
const val DEFAULT_CHANGE_STATUS_DELAY = 2100L
