/*
 * Declares local storage for the user's profile and contracts. It reads the profile, email and
 * phone values, and looks up contracts by VIN and type. Writes for contracts and for the user are
 * suspend calls.
 */
package com.base.data.datasources.db

import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO

interface DBUserDataSource {
    fun getUserData(): UserMyM?
    fun getUserContract(vin: String, userContractType: String): UserContractBOMyM?
    fun getUserEmail(): String
    fun getUserMobile(): String
    fun getUserPhone(): String
    suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>)
    suspend fun deleteByUserAndVIN(vin: String)
    suspend fun deleteUserContract(userEmail: String, vin: String)
    suspend fun insertOrUpdateUser(userMyM: UserMyM)
    suspend fun login(userEmail: String)
    fun isServiceActive(service: String): Boolean
    fun resetCache()

}
