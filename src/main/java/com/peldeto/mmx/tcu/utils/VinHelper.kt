/*
 * Accepts only strings of exactly 17 digits or uppercase letters other than I, O and Q.
 */
package com.peldeto.mmx.tcu.utils

import java.util.regex.Pattern

class VinHelper {
    companion object {

        private val pattern = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}\$")

        fun isValid(vin: String) = pattern.matcher(vin).find()
    }
}
