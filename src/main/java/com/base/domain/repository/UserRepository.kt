/*
 * Declares user access: suspend login by email, fetching user info through getUserDataFromBO,
 * reading contact fields and cached user data, upserting the user, and reading or deleting
 * contracts by VIN.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import java.util.Date

interface UserRepository {
    suspend fun login(userEmail: String)
    fun resetCache()
    /**
     * dateCGUValidated defaults to null. refreshSamsCache is an Int, not a flag, and the result
     * comes wrapped in ResultEvent.
     */
    suspend fun getUserDataFromBO(vin: String?, refreshSamsCache: Int, dateCGUValidated: Date? = null): ResultEvent<UserInfoV2>
    fun getUserEmail(): String
    fun getUserPhone(): String
    fun getUserMobile(): String
    fun getUserData(): UserMyM?
    suspend fun insertOrUpdateUser(userMyM: UserMyM)
    fun getUserContract(vin: String, userContractType: String): UserContractBOMyM?
    suspend fun deleteUserContract(userEmail: String, vin: String)
    fun isServiceActive(service: String): Boolean
}
