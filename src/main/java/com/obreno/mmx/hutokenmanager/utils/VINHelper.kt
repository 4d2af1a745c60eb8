package com.obreno.mmx.hutokenmanager.utils

import java.util.regex.Pattern

class VINHelper {
    companion object {

        private val pattern: Pattern = Pattern.compile(VIN_REGEX_PATTERN)

        /**
         * Check if vin used is valid
         *
         * @param vin: VIN to be check
         * @return True if VIN is valid, false otherwise
         */
        fun isValidVin(vin: String?): Boolean {
            // A null vin is not valid. The pattern is anchored, so find()
            // behaves as a whole-string match.
            return vin != null && pattern.matcher(vin).find()
        }
    }
}
