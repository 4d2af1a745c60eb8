/*
 * Formats the duration as ISO 8601 text, leaving out any part that is not positive.
 */
package com.obreno.mmx.bigdataconnector.api.models

import java.util.Locale

data class BDTime(val hours: Int, val minutes: Int) {
    override fun toString(): String {
        // For example (1, 30) gives "PT1H30M", (2, 0) gives "PT2H", and (0, 0) gives "PT0S".
        return if (hours > 0 && minutes > 0) {
            String.format(Locale.ROOT, "PT%dH%dM", hours, minutes)
        } else if (hours > 0) {
            String.format(Locale.ROOT, "PT%dH", hours)
        } else if (minutes > 0) {
            String.format(Locale.ROOT, "PT%dM", minutes)
        } else {
            "PT0S"
        }
    }
}
