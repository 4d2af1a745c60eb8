/*
 * Declares statistics read over periods. The period is stepped with incrementPeriod and
 * decrementPeriod and exposed as shiftPeriod. Also provides checks for a next or previous period,
 * nullable stats lookups and reset.
 */
package com.base.domain.repository

import com.base.domain.entities.StatTypeData
import com.peldeto.mym.stats.StatsResult

interface StatisticsHelperRepository {
    fun incrementPeriod()
    fun decrementPeriod()
    /**
     * Null when the shifted period has no data.
     */
    fun getStatsOverPeriod(type: StatTypeData): StatsResult?
    fun getStats(type: StatTypeData): StatsResult?
    fun reset()
    val shiftPeriod: Int
    fun hasStatsNext(): Boolean
    fun hasStatsPrevious(): Boolean
}
