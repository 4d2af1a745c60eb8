/*
 * Validates a VIN as exactly 17 uppercase letters or digits, excluding I, O and Q. A null input
 * fails.
 */
package com.obreno.mmx.mmxceanavigation.util

import java.util.regex.Pattern

internal class VINHelper {
    companion object {
        // 17 characters, letters "I", "O" and "Q" excluded
        private const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)

        fun isValidVin(vin: String?): Boolean {
            // The anchors in the pattern make find() accept only a whole-string match.
            return vin != null && pattern.matcher(vin).find()
        }
    }
}
