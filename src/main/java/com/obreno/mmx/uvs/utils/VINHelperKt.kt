/*
 * Defines the VIN pattern: exactly 17 uppercase letters or digits, excluding I, O and Q.
 */
@file:JvmName("VINHelperKt")

package com.obreno.mmx.uvs.utils

const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}\$"
