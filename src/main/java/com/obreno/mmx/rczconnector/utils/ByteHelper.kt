/*
 * Tests whether every bit of flag is set in flagSet, so 6 contains 2 but not 1.
 */
package com.obreno.mmx.rczconnector.utils

class ByteHelper {
    companion object {
        fun containsFlag(flagSet: Int, flag: Int): Boolean {
            return flagSet or flag == flagSet
        }
    }
}
