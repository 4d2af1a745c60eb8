/*
 * Feeds the graph detail screen with statistics for a stat type, period paging and filter labels.
 * It also turns an elapsed time in hours into labelled duration parts. Period state lives in the
 * statistics helper. nextNavigation and prevNavigation move the period only when the helper
 * reports data in that direction, and isCurrentPeriod checks whether shiftPeriod is 0. Stats
 * fetched after a move therefore reflect the new period, and resetStatistics hands the reset to
 * the helper.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.StatTypeData
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.StatisticsHelperRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.utils.getMonthsDaysHoursMinutesSeconds
import com.peldeto.mym.smartapps.domain.entities.DurationData
import com.peldeto.mym.stats.StatsResult

class GraphDetailUseCase(
    private val statisticsHelperRepository: StatisticsHelperRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val resourcesRepository: ResourcesRepository,
) {
    /**
     * A null type returns null. Otherwise period stats are preferred, and the helper's general
     * getStats is used when they are null.
     */
    suspend fun getStatsOverPeriod(type: StatTypeData?): StatsResult? {
        if (type == null) return null
        val stats: StatsResult? = statisticsHelperRepository.getStatsOverPeriod(type)
        return stats ?: statisticsHelperRepository.getStats(type)
    }

    fun isCurrentPeriod(): Boolean {
        return statisticsHelperRepository.shiftPeriod == 0
    }

    fun allOptionOrCustomFilteredSelected(): Boolean =
        tripsProviderRepository.allOptionOrCustomFilteredSelected()

    fun hasStatsNext(): Boolean {
        return statisticsHelperRepository.hasStatsNext()
    }

    fun hasStatsPrevious(): Boolean {
        return statisticsHelperRepository.hasStatsPrevious()
    }

    /**
     * Returns whether the period actually moved, so a caller can tell a refused step from a taken
     * one.
     */
    fun nextNavigation(): Boolean {
        if (hasStatsNext()) {
            statisticsHelperRepository.incrementPeriod()
            return true
        }
        return false
    }

    fun prevNavigation(): Boolean {
        if (hasStatsPrevious()) {
            statisticsHelperRepository.decrementPeriod()
            return true
        }
        return false
    }

    fun getFilteredDateLabel(): String? {
        return tripsProviderRepository.getFilteredDateLabel()
    }

    fun getFilterDateLabelResId(): Int {
        return tripsProviderRepository.getFilterDateLabelResId()
    }

    fun resetStatistics() {
        statisticsHelperRepository.reset()
    }

    /**
     * Fills three display slots (days, hours, mins) whose meaning shifts with the size of the
     * duration. At a month or more they hold months, days and hours; at a day or more they hold
     * days, hours and minutes. Below a day, days is NA, and hours is NA too when under an hour.
     */
    fun setDurationTimeValues(elapsedHours: Float): DurationData {
        val time = DurationData()

        // Exactly 0 returns DurationData as constructed, without setting isAvailable.
        if (elapsedHours == 0f) {
            return time
        }

        // Converts hours to milliseconds before splitting into parts: 1.5 h becomes 5400 seconds,
        // then 5,400,000 ms.
        val tl = getMonthsDaysHoursMinutesSeconds((elapsedHours * 3600L).toLong() * 1000L)

        if (tl.months > 0) {
            time.days = unitServiceRepository.getNumberFormatNoDec().format(tl.months)
            time.daysLabel = resourcesRepository.getCommonTimeMonthShort()

            time.hours = unitServiceRepository.getNumberFormatNoDec().format(tl.days)
            time.hoursLabel = resourcesRepository.getCommonTimeDayShort()
            time.mins = unitServiceRepository.getNumberFormatNoDec().format(tl.hours)
            time.minsLabel = resourcesRepository.getCommonTimeHourShort()

        } else if (tl.days > 0) {
            // For example, 26.5 h gives 1 day, 2 hours and 30 minutes, shown with the short day,
            // hour and minute labels.
            time.days = unitServiceRepository.getNumberFormatNoDec().format(tl.days)
            time.daysLabel = resourcesRepository.getCommonTimeDayShort()

            time.hours = unitServiceRepository.getNumberFormatNoDec().format(tl.hours)
            time.hoursLabel = resourcesRepository.getCommonTimeHourShort()

            time.mins = tl.minutes.toString()
            time.minsLabel = resourcesRepository.getCommonTimeMinuteShort()

        } else {
            time.days = "NA"
            time.daysLabel = "NA"

            if (tl.hours > 0) {
                time.hours = unitServiceRepository.getNumberFormatNoDec().format(tl.hours)
                time.hoursLabel = resourcesRepository.getCommonTimeHourShort()
            } else {
                time.hours = "NA"
                time.hoursLabel = "NA"
            }

            // Minutes use toString instead of the no-decimal number format. For example, 0.5 h
            // shows hours as NA and mins as 30.
            time.mins = tl.minutes.toString()
            time.minsLabel = resourcesRepository.getCommonTimeMinuteShort()
        }

        time.isAvailable = true

        return time
    }
}
