/*
 * Adapts StatisticsHelper to StatisticsHelperDataSource: getStats and getStatsOverPeriod pass the
 * held Context along with the requested StatTypeData, while reset, the shift period, the increment
 * and decrement calls and the next and previous checks forward without it. Every call goes to the
 * same helper instance.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.StatisticsHelperDataSource
import com.base.domain.entities.StatTypeData
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.stats.StatsResult

class StatisticsHelperDataSourceImpl(
    private val context: Context,
    private val statisticsHelper: StatisticsHelper
) : StatisticsHelperDataSource {

    override fun getStats(type: StatTypeData): StatsResult = statisticsHelper.getStats(context, type)

    override fun getShiftPeriod() = statisticsHelper.shiftPeriod

    override fun reset() = statisticsHelper.reset()

    override fun hasStatsNext() = statisticsHelper.hasStatsNext()
    override fun hasStatsPrevious() = statisticsHelper.hasStatsPrevious()
    override fun incrementPeriod() = statisticsHelper.incrementPeriod()
    override fun decrementPeriod() = statisticsHelper.decrementPeriod()
    override fun getStatsOverPeriod(type: StatTypeData): StatsResult =
        statisticsHelper.getStatsOverPeriod(context, type)

}
