/*
 * Gives access to the logged-in user's record and contracts through UserDAO and UserContractDAO.
 * The email is fetched once and cached, so every data source sharing this instance gets the same
 * email until resetCache clears it.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.base.domain.entities.toMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO

class DBUserDataSourceImpl(
    private val userDAO: UserDAO, private val userContractDAO: UserContractDAO
): DBUserDataSource {

    @Volatile
    private var cachedUserEmail: String = ""

    override fun resetCache() {
        cachedUserEmail = ""
    }

    @Synchronized
    override fun getUserEmail(): String {
        if (cachedUserEmail.isEmpty()) {
            // When getLoggedUser returns null the empty value is stored, so the next call queries
            // the DAO again.
            cachedUserEmail = userDAO.getLoggedUser() ?: ""
        }
        return cachedUserEmail
    }

    override fun isServiceActive(service: String): Boolean {
        // False when no user data is found or the service is missing from the active list.
        return this.getUserData()?.activeServicesList?.contains(service) ?: false
    }

    override suspend fun insertOrUpdateUser(userMyM: UserMyM) {
        userDAO.insertOrUpdateUser(userMyM.toMMX())
    }

    override suspend fun login(userEmail: String) {
        userDAO.login(userEmail)
    }

    override suspend fun deleteUserContract(userEmail: String, vin: String) {
        // Uses the email given by the caller rather than the cached one, unlike
        // deleteByUserAndVIN.
        userContractDAO.deleteByUserAndVIN(userEmail, vin)
    }

    override fun getUserData(): UserMyM? {
        // Not cached: each call, including those made by getUserMobile and getUserPhone, reads the
        // DAO again.
        return userDAO.getUserData(this.getUserEmail())?.toMyM()
    }

    override fun getUserMobile(): String {
        return getUserData()?.mobile ?: ""
    }

    override fun getUserPhone(): String {
        return getUserData()?.phone ?: ""
    }

    override suspend fun deleteByUserAndVIN(vin: String) {
        userContractDAO.deleteByUserAndVIN(this.getUserEmail(), vin)
    }

    override fun getUserContract(vin: String, userContractType: String): UserContractBOMyM? {
        return userContractDAO.getContractByType(this.getUserEmail(), vin, userContractType)?.toMyM()
    }

    override suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>) {
        userContractDAO.insertOrUpdate(contractList)
    }

}
