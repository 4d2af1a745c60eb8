package com.obreno.mmx.bigdataconnector.utils

import java.util.regex.Pattern

class VINHelper {

    companion object {

        /**
         * The 17 characters exclude I, O and Q.
         */
        private const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"

        // Pre-compile Pattern for Performance
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)

        fun isValidVin(vin: String?): Boolean {
            // The result is never true for null, and the pattern requires exactly 17
            // characters.
            return (vin != null && pattern.matcher(vin).find())
        }
    }
}
