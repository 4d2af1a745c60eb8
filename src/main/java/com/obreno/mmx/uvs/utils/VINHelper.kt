/*
 * Validates a possibly null string as a VIN with the shared pattern, compiled once; null yields
 * false.
 */
package com.obreno.mmx.uvs.utils

import java.util.regex.Pattern

class VINHelper {
    companion object {
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)
        fun isValidVin(vin: String?): Boolean {
            return vin != null && pattern.matcher(vin).find()
        }
    }

}
