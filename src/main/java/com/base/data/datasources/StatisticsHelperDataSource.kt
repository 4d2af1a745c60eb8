/*
 * Steps statistics through periods: increment and decrement shift the offset, getShiftPeriod
 * reports it, the hasStats checks bound it, and reset clears it.
 */
package com.base.data.datasources

import com.base.domain.entities.StatTypeData
import com.peldeto.mym.stats.StatsResult

interface StatisticsHelperDataSource {
    fun reset()

    fun hasStatsPrevious(): Boolean

    fun hasStatsNext(): Boolean

    fun decrementPeriod()

    fun incrementPeriod()

    fun getShiftPeriod(): Int

    fun getStats(type: StatTypeData): StatsResult?

    fun getStatsOverPeriod(type: StatTypeData): StatsResult?
}
