package com.obreno.mmx.o2c.utils

import java.util.regex.Pattern

// 17 characters, letters I, O and Q excluded
const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"

internal class VINHelper {


    companion object {

        private val pattern = Pattern.compile(
                VIN_REGEX_PATTERN)


        /**
         * find() behaves like a full match here because the pattern is anchored with ^ and $.
         */
        fun isValidVin(vin: String): Boolean {
            return pattern.matcher(vin).find()
        }

        // Vehicle identifier section: everything after the first nine characters
        fun getVis(vin: String): String {
            return vin.substring(9)
        }
    }
}
