/*
 * Module-wide constants: a 17-character VIN pattern that excludes I, O and Q, validation messages
 * and a timer delay.
 */
@file:JvmName("CarKeyImplKt")

package com.obreno.mmx.carKey

const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}\$"

const val Validated = "validated"

const val INVALID_KEY_CAR_POSITION = "Invalid KeyCarPosition"
const val INVALID_TIMESTAMP = "Invalid Timestamp"
const val INVALID_SIGNATURE = "Invalid Signature"

const val TIMER_DELAY = 30_000L
