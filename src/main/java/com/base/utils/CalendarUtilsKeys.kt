/*
 * Holds date pattern strings for parsing, display and another format.
 */
package com.base.utils

object CalendarUtilsKeys {
    const val DATE_FORMAT_EXISTING: String = "yyyy-MM-dd'T'HH:mm:ss+00:00"
    const val DATE_FORMAT_REQUIRED: String = "dd/MM/yyyy HH:mm"
    const val dateFormatSFID: String = "yyyy-MM-dd HH:mm:ss"

}
