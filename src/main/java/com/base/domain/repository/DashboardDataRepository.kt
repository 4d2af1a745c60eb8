/*
 * Contract feeding a dashboard. It delivers the user's contracts through a callback from a
 * suspending call and returns the user's car as UserCarMergeBO. It also gives nullable stats for a
 * StatTypeData, computed with an Android Context.
 */
package com.base.domain.repository

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.StatTypeData
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.stats.StatsResult

interface DashboardDataRepository {
    fun registerBus()
    fun unregisterBus()
    suspend fun getUserContract( callback: (result: ResultEvent<UserContractsSuccessEvent?>) -> Unit)
    suspend fun getUserCar(): UserCarMergeBO?
    fun getStats(typeData: StatTypeData, viewContext: Context): StatsResult?
}
