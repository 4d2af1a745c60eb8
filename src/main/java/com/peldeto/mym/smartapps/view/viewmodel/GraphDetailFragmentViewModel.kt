package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.StatTypeData
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DurationData
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.stats.StatsResult
import kotlinx.coroutines.launch

/**
 * One graph page of the statistics screen, and its chart: the statistics of one type over the
 * shown period, the moves to the previous and next periods, and the bars holding the lowest and
 * highest values.
 */
class GraphDetailFragmentViewModel(
    private val graphDetailUseCase: GraphDetailUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    private var currentTypeData: StatTypeData = StatTypeData.DURATION
    private var currentIndexMax = -1
    private var currentIndexMin = -1

    var typeData: StatTypeData
        @JvmName("typeData") get() = currentTypeData
        @JvmName("typeData") set(value) {
            currentTypeData = value
        }

    fun getTypeData(): StatTypeData = currentTypeData

    fun setTypeData(typeData: StatTypeData) {
        currentTypeData = typeData
    }

    /** Index of the bar with the highest value, -1 when there is none. */
    val indexMax: Int get() = currentIndexMax

    /** Index of the bar with the lowest value, -1 when there is none. */
    val indexMin: Int get() = currentIndexMin

    fun setIndexMax(index: Int) {
        currentIndexMax = index
    }

    fun setIndexMin(index: Int) {
        currentIndexMin = index
    }

    val isDS: Boolean
        @JvmName("isDsBrand") get() = getCurrentBrandUseCase.isDS()

    fun isDS(): Boolean = getCurrentBrandUseCase.isDS()

    var result: StatsResult? = null
        private set

    private val _statResultAvailable = MutableLiveData<Event<Boolean>>()
    val statResultAvailable: LiveData<Event<Boolean>> = _statResultAvailable

    /** Computes the statistics of the type over the shown period; true once they are in. */
    fun fetchStatResult() {
        viewModelScope.launch {
            result = graphDetailUseCase.getStatsOverPeriod(currentTypeData)
            _statResultAvailable.value = Event(result != null)
        }
    }

    fun getDurationData(elapsedHours: Float): DurationData = graphDetailUseCase.setDurationTimeValues(elapsedHours)

    fun isCurrentPeriod(): Boolean = graphDetailUseCase.isCurrentPeriod()

    fun allOptionOrCustomFilteredSelected(): Boolean = graphDetailUseCase.allOptionOrCustomFilteredSelected()

    fun hasStatsNext(): Boolean = graphDetailUseCase.hasStatsNext()

    fun hasStatsPrevious(): Boolean = graphDetailUseCase.hasStatsPrevious()

    fun nextNavigation(): Boolean = graphDetailUseCase.nextNavigation()

    fun prevNavigation(): Boolean = graphDetailUseCase.prevNavigation()
}
