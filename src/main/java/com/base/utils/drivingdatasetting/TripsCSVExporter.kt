/*
 * Writes a list of trips to a semicolon-separated file in the app's export cache folder and
 * returns a content URI that other apps can open. exportTrips loads the trip categories into a
 * lookup keyed by id and empties the export folder through getCacheDir. It then writes a byte
 * order mark, the header from buildHeaderFields and one line per trip from buildLine. The header
 * and each line must keep the same column order: date, start time, end time, duration, start
 * address, end address, distance, mileage, consumption, fuel price, cost and category.
 */
package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import android.util.SparseArray

import androidx.core.content.FileProvider

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.utils.formatElapsedTime
import com.base.utils.MapUtils
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UnitService

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TripsCSVExporter constructor(
        private val context: Context,
        private val tripCategoryRepository: TripCategoryRepository,
        private val unitService: UnitService,
        private val mapUtils: MapUtils
) {
    /**
     * The date pattern comes from a string resource, so the date column follows the app's
     * localized format.
     */
    private val simpleDateFormat = SimpleDateFormat(context.getString(R.string.Common_LocalDateFormat), Locale.getDefault())
    /**
     * Keeps at most one decimal, so 12.34 is written as "12.3" and 12.0 as "12".
     */
    private val decimalFormat = DecimalFormat("#.#")
    /**
     * Keeps at most two decimals, so 1.456 is written as "1.46".
     */
    private val decimalFormatPrice = DecimalFormat("#.##")

    @Suppress("JoinDeclarationAndAssignment")
    fun exportTrips(filename: String, tripList: List<TripBOMyM>): Uri {
        val tripCategoryList = tripCategoryRepository.getTripCategoryList(true)
        // Keyed by category id. If two categories share an id, the one put last wins.
        val tripCategoryMap = SparseArray<TripCategoryMyM>(tripCategoryList.size)

        tripCategoryList.forEach {
            tripCategoryMap.put(it.id, it)
        }

        // Deletes files left by earlier exports, so only the newest export stays in the folder.
        val cacheDir = getCacheDir(context)
        val exportFile = File(cacheDir, filename)

        // use closes the writer even when a write throws, so a failed export still releases the
        // file.
        exportFile.bufferedWriter().use {
            // UTF-8 byte order mark
            it.write(0xFEFF)
            it.write(buildHeaderFields())
            it.newLine()

            tripList.forEach { trip ->
                val tripCategory = tripCategoryMap[trip.categoryId]
                val csvLine = buildLine(trip, tripCategory)
                it.write(csvLine)
                it.newLine()
            }
        }

        // FileProvider.getUriForFile throws IllegalArgumentException if no configured provider
        // path covers this file.
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), exportFile)
    }

    /**
     * Fields are joined with ";" and have no separator after the last one. Header fields are not
     * quoted. Unit columns append the current unit in parentheses, so a unit "km" gives "<label>
     * (km);".
     */
    private fun buildHeaderFields(): String {
        var header = ""
        header += context.getString(R.string.TripsExportToCSV_Date).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_StarHour).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_EndHour).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_Duration).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_StartAddress).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_EndAddress).toString() + ";"
        header += context.getString(R.string.TripsExportToCSV_Distance).toString() + ";"
        header += (context.getString(R.string.TripsExportToCSV_Mileage).toString() + " (" + unitService.getDistanceUnit() + ");")
        header += (context.getString(R.string.TripsExportToCSV_Consumption).toString() + " (" + unitService.getAverageConsumptionUnit() + ");")
        header += (context.getString(R.string.TripsExportToCSV_FuelCost).toString() + " (" + unitService.getFuelPriceUnit() + ");")
        header += (context.getString(R.string.TripsExportToCSV_Cost).toString() + " (" + unitService.getPriceUnit() + ");")
        header += context.getString(R.string.TripsExportToCSV_Categories).toString()
        return header
    }

    @Suppress("JoinDeclarationAndAssignment")
    private fun buildLine(trip: TripBOMyM, tripCategory: TripCategoryMyM?): String {
        val startValidCoordinates: Boolean
        val endValidCoordinates: Boolean
        val stringBuilder = StringBuilder()
        val startCarInfo = trip.carInfoStart
        val endCarInfo = trip.carInfoEnd
        // A missing start record falls back to the epoch, so the date column then shows the epoch
        // date in local time.
        val startDate = startCarInfo?.dateInfo ?: Date(0)
        val startDateFormatted = simpleDateFormat.format(startDate)

        stringBuilder.append(startDateFormatted.escapeWithQuotes())
        stringBuilder.append(CSV_SEPARATOR)

        val startHours = startCarInfo?.dateInfo ?: Date(0)
        // The time columns are not quoted. They follow the device's 12- or 24-hour setting.
        stringBuilder.append(DateUtils.formatDateTime(context, startHours.time, DateUtils.FORMAT_SHOW_TIME))
        stringBuilder.append(CSV_SEPARATOR)
        val endHours = endCarInfo?.dateInfo ?: Date(0)
        stringBuilder.append(DateUtils.formatDateTime(context, endHours.time, DateUtils.FORMAT_SHOW_TIME))
        stringBuilder.append(CSV_SEPARATOR)
        val duration = trip.length.formatElapsedTime("%02d:%02d")
        stringBuilder.append(duration.escapeWithQuotes())
        stringBuilder.append(CSV_SEPARATOR)

        val startAddress = startCarInfo?.address
        // A stored address is preferred over coordinates. The replace call targets the
        // two-character text backslash-n, not a real line break.
        if (!startAddress.isNullOrEmpty()) {
            stringBuilder.append(startAddress.replace("\\n", " ").escapeWithQuotes())
        } else {
            // Missing coordinates are treated as 0 and 0 before validation.
            startValidCoordinates = mapUtils.isValidCoordinates(startCarInfo?.latitude ?: 0f, startCarInfo?.longitude
                    ?: 0f)

            if (startValidCoordinates) {
                // Quoting is needed because the value contains a comma, for example "40.4, -3.7".
                stringBuilder.append("${startCarInfo?.latitude}, ${startCarInfo?.longitude}".escapeWithQuotes())
            } else {
                // Invalid coordinates leave the column empty. The separator below still keeps
                // later columns aligned.
                stringBuilder.append("")
            }
        }
        stringBuilder.append(CSV_SEPARATOR)

        val endAddress = endCarInfo?.address
        if (!endAddress.isNullOrEmpty()) {
            stringBuilder.append(endAddress.replace("\\n", " ").escapeWithQuotes())
        } else {
            endValidCoordinates = mapUtils.isValidCoordinates(endCarInfo?.latitude ?: 0f, endCarInfo?.longitude
                    ?: 0f)

            if (endValidCoordinates) {
                stringBuilder.append("${endCarInfo?.latitude}, ${endCarInfo?.longitude}".escapeWithQuotes())
            } else {
                stringBuilder.append("")
            }
        }
        stringBuilder.append(CSV_SEPARATOR)

        val distance = decimalFormat.format(unitService.getDistance(trip.distance))
        stringBuilder.append(distance.escapeWithQuotes())
        stringBuilder.append(CSV_SEPARATOR)
        // The mileage comes from the end record and is written unquoted. A missing end record
        // gives 0.
        stringBuilder.append(unitService.getRoundedDistance(endCarInfo?.mileage ?: 0f))
        stringBuilder.append(CSV_SEPARATOR)
        val tripAvgConsumption = unitService.getAverageConso(trip.distance, trip.consumption)
        // An average of zero or below, such as for a trip with no consumption data, is written as
        // "-".
        if (tripAvgConsumption > 0) {
            stringBuilder.append(decimalFormat.format(tripAvgConsumption).escapeWithQuotes())
        } else {
            stringBuilder.append("-")
        }
        stringBuilder.append(CSV_SEPARATOR)

        val convertedPrice = unitService.getConvertedPricePerConsumptionUnit(trip.pricePerLiter)
        stringBuilder.append(decimalFormatPrice.format(convertedPrice).escapeWithQuotes())
        stringBuilder.append(CSV_SEPARATOR)

        // The cost uses the stored consumption and per-liter price directly, so 5 × 1.5 gives
        // "7.5".
        val price = decimalFormatPrice.format(trip.consumption * trip.pricePerLiter)
        stringBuilder.append(price.escapeWithQuotes())

        stringBuilder.append(CSV_SEPARATOR)
        // A trip without a matching category gets the localized "other" label.
        if (tripCategory == null) {
            val other = context.getString(R.string.TripsCategory_Other)
            stringBuilder.append(other.escapeWithQuotes())
        } else {
            // A category with a null label leaves the column empty.
            stringBuilder.append(tripCategory.label?.escapeWithQuotes() ?: "")
        }

        return stringBuilder.toString()
    }
}
