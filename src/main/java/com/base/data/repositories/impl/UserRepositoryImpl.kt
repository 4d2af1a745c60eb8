/*
 * Gives access to the signed-in user's stored data, contracts and services from the local
 * database, and fetches fresh user data from the back office. Only getUserDataFromBO combines
 * several sources: a CGU validation date given by the caller, or else a stored preference keyed by
 * country. The suspend functions forward to the database data source, so their threads and
 * coroutine context are set by the caller.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.boModels.UserInfoV2
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.base.domain.repository.UserRepository
import java.util.Date

class UserRepositoryImpl(private val dbUserDataSource: DBUserDataSource,
                         private val boUserDataSource: BoUserDataSource,
                         private val dBUserPreferenceDataSource: DBUserPreferenceDataSource,
                         private val resourcesDataSource: ResourcesDataSource) : UserRepository {
    override fun getUserEmail(): String {
        return dbUserDataSource.getUserEmail()
    }

    override fun resetCache() {
        dbUserDataSource.resetCache()
    }

    override fun getUserData(): UserMyM? {
        return dbUserDataSource.getUserData()
    }

    /**
     * Example: a date with time 1_700_000_000_500 ms becomes "1700000000" after integer division
     * by 1000, then the Long 1700000000.
     */
    override suspend fun getUserDataFromBO(vin: String?, refreshSamsCache: Int, dateCGUValidated: Date?): ResultEvent<UserInfoV2> {
        // Falls back to the stored per-country CGU validation date (epoch seconds)
        val cguDate = dateCGUValidated?.time?.div(1000L)?.toString() ?: dBUserPreferenceDataSource.getUserPreference(
            "PARAM_CGU_VALIDATION_DATE_" + resourcesDataSource.country)

        // toLongOrNull gives null when the stored preference is missing or not a whole number, so
        // the back office is called with a null date.
        return boUserDataSource.getUserData(
            vin,
            refreshSamsCache,
            cguDate?.toLongOrNull())
    }

    override fun getUserMobile(): String  {
        return dbUserDataSource.getUserMobile()
    }

    override fun getUserPhone(): String  {
        return dbUserDataSource.getUserPhone()

    }

    override fun getUserContract(vin: String, userContractType: String): UserContractBOMyM? {
        return dbUserDataSource.getUserContract(vin, userContractType)
    }

    override fun isServiceActive(service: String): Boolean {
        return dbUserDataSource.isServiceActive(service)
    }

    /**
     * Suspends until the database data source has inserted or updated the user.
     */
    override suspend fun insertOrUpdateUser(userMyM: UserMyM)  {
        return dbUserDataSource.insertOrUpdateUser(userMyM)
    }

    override suspend fun login(userEmail: String)  {
        return dbUserDataSource.login(userEmail)
    }

    /**
     * Deletes the contract for this email and VIN through the database data source.
     */
    override suspend fun deleteUserContract(userEmail: String, vin: String)  {
        return dbUserDataSource.deleteUserContract(userEmail, vin)
    }
}
