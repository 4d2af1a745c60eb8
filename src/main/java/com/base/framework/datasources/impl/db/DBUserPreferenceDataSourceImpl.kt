/*
 * Saves and reads key-value preferences for the logged-in user through UserPreferencesDAO, taking
 * the email from DBUserDataSource on each call.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO

class DBUserPreferenceDataSourceImpl(private val userPreferencesDAO: UserPreferencesDAO, private val dbUserDataSource: DBUserDataSource):
    DBUserPreferenceDataSource {

    override fun updateUserPreference(preferenceKey: String, preferenceValue: String): Boolean {
        // Returns the DAO's Boolean unchanged; the key and value are passed to it as given.
        return userPreferencesDAO.insertOrUpdateUserPreference(dbUserDataSource.getUserEmail(), preferenceKey, preferenceValue)
    }

    /**
     * Returns the value of the User preference that is associated with the given key
     */
    override fun getUserPreference(key: String): String? {
        // A null from the DAO is passed straight back to the caller.
        return userPreferencesDAO.getUserPreferenceByKey(dbUserDataSource.getUserEmail(), key)
    }

}
