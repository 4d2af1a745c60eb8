/*
 * Maps each Environment value to the big-data connector environment of the same name, with no
 * fallback branch.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.longrangeremote.enums.Environment

fun Environment.toBDEnvironment() = when (this) {
    Environment.DEV -> BDEnvironment.DEV
    Environment.PREPROD -> BDEnvironment.PREPROD
    Environment.PROD -> BDEnvironment.PROD
}
