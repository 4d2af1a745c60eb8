/*
 * Gives the domain layer statistics results and period stepping by forwarding every call to
 * StatisticsHelperDataSource. The class stores nothing itself. Any period position used by
 * hasStatsNext, hasStatsPrevious, incrementPeriod, decrementPeriod and reset therefore lives in
 * the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.StatisticsHelperDataSource
import com.base.domain.entities.StatTypeData
import com.base.domain.repository.StatisticsHelperRepository
import com.peldeto.mym.stats.StatsResult

class StatisticsHelperRepositoryImpl (private val statisticsHelperDataSource: StatisticsHelperDataSource) : StatisticsHelperRepository {
    /**
     * A null StatsResult is returned as null, so callers must handle it; getStatsOverPeriod
     * behaves the same way.
     */
    override fun getStats(type: StatTypeData): StatsResult? {
        return statisticsHelperDataSource.getStats(type)
    }

    override val shiftPeriod: Int get() {
        return statisticsHelperDataSource.getShiftPeriod()
    }

    override fun reset() {
        return statisticsHelperDataSource.reset()
    }

    override fun hasStatsNext(): Boolean {
        return statisticsHelperDataSource.hasStatsNext()
    }

    override fun hasStatsPrevious(): Boolean {
        return statisticsHelperDataSource.hasStatsPrevious()
    }

    override fun incrementPeriod() {
        statisticsHelperDataSource.incrementPeriod()
    }

    override fun decrementPeriod() {
        statisticsHelperDataSource.decrementPeriod()
    }

    override fun getStatsOverPeriod(type: StatTypeData): StatsResult? {
        return statisticsHelperDataSource.getStatsOverPeriod(type)
    }
}
