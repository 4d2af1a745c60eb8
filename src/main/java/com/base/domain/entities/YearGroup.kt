/*
 * Trip group whose name is set from getYear applied to its date, as a string.
 */
package com.base.domain.entities

import com.base.utils.getYear
import java.util.Date

class YearGroup(date: Date) : TripGroup(date) {
    init {
        // Runs after the TripGroup constructor, so this value replaces any name set there.
        name = getYear(date).toString()
    }
}
