/*
 * Decides when to show the rate-the-app prompt from a first-view time and a view counter in shared
 * preferences, and resets or disables both after an answer.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.getDifferenceDays
import java.util.Date

class LikeAppDialogUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun setIgnorePopupLikeApp(isIgnore: Boolean) {
        sharedPreferenceRepository.ignorePopupLikeApp(isIgnore)
    }

    fun checkShowRatingDialog(): Boolean {

        var isShow = false
        var firstViewDate = sharedPreferenceRepository.prefRateAppFirstViewDate
        // -1 is written by saveCounts(false), so the prompt stays off and the counter is
        // untouched.
        if (firstViewDate == -1L) {
            return isShow
        }
        var countViews = sharedPreferenceRepository.prefRateAppCountViews
        // 0 means nothing is stored yet, so the wait starts now.
        if (firstViewDate == 0L) {
            firstViewDate = System.currentTimeMillis()
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(firstViewDate)
        }
        // Incremented before the test, so from 0 the sixth call is the first that can return true,
        // once MIN_DAYS_COUNT days have passed.
        countViews++

        if ((countViews >= 6) &&
            getDifferenceDays(
                Date(firstViewDate),
                Date()
            ) >= MIN_DAYS_COUNT
        ) {
            isShow = true
        }
        sharedPreferenceRepository.setPrefRateAppCountViews(countViews)
        return isShow
    }

    fun saveCounts(askAgain: Boolean) {
        if (askAgain) {
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(System.currentTimeMillis())
            sharedPreferenceRepository.setPrefRateAppCountViews(0)
        } else {
            sharedPreferenceRepository.setPrefRateAppFirstViewDate(-1)
            sharedPreferenceRepository.setPrefRateAppCountViews(-1)
        }
    }

}
