/*
 * Converts ISO 8601 duration text into a six-slot int array of years, months, days, hours, minutes
 * and seconds, which the other parsers turn into total seconds, a weekday time in the current
 * week, or an hour and minute `BDTime`. It also parses two fixed date text formats, keeps only the
 * trips that fall inside a date window, and maps a `Brand` to a realm string. No state is shared:
 * each formatter and calendar is created per call.
 */
package com.obreno.mmx.bigdataconnector.utils

import android.text.TextUtils
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.models.BDTime
import com.obreno.mmx.bigdataconnector.api.models.BDTripInformation
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {

    const val SUNDAY = "SUN"

    const val MONDAY = "MON"

    const val TUESDAY = "TUE"

    const val WEDNESDAY = "WED"

    const val THURSDAY = "THU"

    const val FRIDAY = "FRI"

    const val SATURDAY = "SAT"

    /**
     * Returns [Y, M, D, H, min, S]. The part before "T" is split on P/Y/M/D, so the leading "P"
     * leaves an empty token at index 0 and date values start at index 1. The time part has no
     * prefix, so its values start at index 0. The letters present decide which index holds which
     * field. For example, "P1DT2H30M" splits into "P1D" giving ["", "1", ""] and "2H30M" giving
     * ["2", "30", ""], which yields [0, 0, 1, 2, 30, 0].
     */
    fun iso8601DurationToPeriod(iso8601string: String?): IntArray {
        // P[yY[mM]][dD][T[nH][nM][nS]]
        // P[yY][mM[dD]][T[nH[nM[nS]]]]
        val period = IntArray(6)

        // A null or empty input gives all zeros, so callers see a zero duration.
        if (iso8601string == null || iso8601string.isEmpty()) {
            return period
        }

        try {
            // Separate date and time
            val datetimeStr = iso8601string.split("T").toTypedArray()

            // Get date parts (Y M D) (1st token if not empty)
            if (datetimeStr.isNotEmpty() && !datetimeStr[0].isEmpty()) {
                val dateToken = datetimeStr[0].split("[PYMD]".toRegex()).toTypedArray()
                if (dateToken.isNotEmpty()) {
                    if (datetimeStr[0].contains("Y")) {
                        period[0] = dateToken[1].toInt() // Y
                        if (datetimeStr[0].contains("M")) {
                            period[1] = dateToken[2].toInt() // M
                        }
                        if (datetimeStr[0].contains("D")) {
                            // D sits one slot later when months sit between years and days.
                            period[2] = dateToken[if (datetimeStr[0].contains("M")) 3 else 2].toInt() // D
                        }
                    } else if (datetimeStr[0].contains("M")) {
                        period[1] = dateToken[1].toInt() // M
                        if (datetimeStr[0].contains("D")) {
                            period[2] = dateToken[2].toInt() // D
                        }
                    } else if (datetimeStr[0].contains("D")) {
                        period[2] = dateToken[1].toInt() // D
                    }
                }
            }

            // Get time parts (H M S) out token if any (2nd token if any and not empty)
            if (datetimeStr.size > 1) {
                if (!datetimeStr[1].isEmpty()) {
                    val timeToken = datetimeStr[1].split("[HMS]".toRegex()).toTypedArray()
                    if (timeToken.isNotEmpty()) {
                        if (datetimeStr[1].contains("H")) {
                            period[3] = timeToken[0].toInt() // H
                            if (datetimeStr[1].contains("M")) {
                                period[4] = timeToken[1].toInt() // M
                            }
                            if (datetimeStr[1].contains("S")) {
                                // S sits one slot later when minutes sit between hours and
                                // seconds.
                                period[5] = timeToken[if (datetimeStr[1].contains("M")) 2 else 1].toInt() // S
                            }
                        } else if (datetimeStr[1].contains("M")) {
                            period[4] = timeToken[0].toInt() // M
                            if (datetimeStr[1].contains("S")) {
                                period[5] = timeToken[1].toInt() // S
                            }
                        } else if (datetimeStr[1].contains("S")) {
                            period[5] = timeToken[0].toInt() // S
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a non-numeric token or an index past the split result, is
            // rethrown as this exception naming the input.
            throw IllegalStateException("Failed to parse date: $iso8601string")
        }
        return period
    }

    /**
     * Converts an ISO 8601 period into a date of the current week, using its day, hour and minute.
     *
     * @param iso8601string String
     * @return Date
     */
    @JvmStatic
    fun ISO8601PeriodToDate(iso8601string: String?): Date? {
        if (iso8601string == null || iso8601string.isEmpty()) {
            return null
        }

        val period = iso8601DurationToPeriod(iso8601string)

        // The calendar starts at the current moment, so the week, seconds and milliseconds come
        // from now; only the weekday, hour and minute are replaced.
        val calendar = Calendar.getInstance()
        // D is in [0;6] with 0 = MONDAY and 6 = SUNDAY, while Calendar has SUNDAY = 1
        var day = period[2]
        // For example, "P3DT8H15M" gives D = 3, which becomes 5, Thursday in Calendar, at 08:15. D
        // = 6 becomes 1, Sunday.
        if (day == 6)
            day = 1
        else
            day += 2
        calendar.set(Calendar.DAY_OF_WEEK, day)
        calendar.set(Calendar.HOUR_OF_DAY, period[3])
        calendar.set(Calendar.MINUTE, period[4])
        return calendar.time
    }

    @JvmStatic
    fun convertTripDate(stringDate: String?): Date? {
        if (TextUtils.isEmpty(stringDate)) return null

        // Day and month names are read in the device's default locale, so text written in another
        // language fails to parse. A parse error is printed and null is returned.
        val formatter = SimpleDateFormat("E MMM dd HH:mm:ss ZZZ yyyy", Locale.getDefault())
        try {
            return formatter.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun convertDate(stringDate: String?): Date? {
        if (stringDate == null || stringDate.isBlank()) return null

        // The trailing 'Z' is a literal character, not a zone pattern, so the GMT zone set below
        // is what makes the text read as UTC.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        try {
            return formatter.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getTimeInSecondFromPeriod(iso8601string: String?): Long {

        val period = iso8601DurationToPeriod(iso8601string)

        // A year counts as 365.2425 days. Months count as 30.436875 days, cut to whole days before
        // scaling, so "P1M" gives 30 × 86400 = 2592000 seconds, and "PT1H30M" gives 5400.
        var time = (period[0] * 86400 * 365.2425).toLong()
        time += (period[1] * 30.436875).toLong() * 86400
        time += period[2] * 86400
        time += period[3] * 3600
        time += period[4] * 60
        time += period[5].toLong()

        return time
    }

    @JvmStatic
    fun getTimeInLRRTimeFromPeriod(iso8601string: String?): BDTime {
        // Only the hour and minute are kept; the date fields and seconds are dropped.
        val period = iso8601DurationToPeriod(iso8601string)
        // YYYY MM DDD h m
        return BDTime(period[3], period[4])
    }

    /**
     * Comparisons are strict, so a trip starting exactly at minDate or ending exactly at maxDate
     * is left out. Null trips and trips without both dates are skipped, and any null argument
     * gives an empty list.
     */
    fun getTripsForPeriod(listTrips: List<BDTripInformation?>?, minDate: Date?, maxDate: Date?): List<BDTripInformation> {

        val listResult = ArrayList<BDTripInformation>()

        if (listTrips == null || minDate == null || maxDate == null)
            return listResult

        for (currentTrip in listTrips) {
            if (currentTrip == null || currentTrip.startDate == null || currentTrip.endDate == null)
                continue

            if (currentTrip.startDate?.after(minDate) == true && currentTrip.endDate?.before(maxDate) == true) {
                listResult.add(currentTrip)
            }
        }
        return listResult
    }

    @JvmStatic
    fun getIntrospectRealm(brand: Brand?): String {
        // A null brand and any brand not listed both fall back to the same default realm.
        return when (brand) {
            null -> "clientsB2CCitroen"
            Brand.PEUGEOT -> "clientsB2CPeugeot"
            Brand.DS -> "clientsB2CDS"
            Brand.OPEL -> "clientsB2COpel"
            Brand.VAUXHALL -> "clientsB2CVauxhall"
            else -> "clientsB2CCitroen"
        }
    }
}
