/*
 * Reads and writes string user preferences by key through the database preference data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.domain.repository.UserPreferenceRepository

class UserPreferenceRepositoryImpl (private val dbUserPreferenceDataSource: DBUserPreferenceDataSource) : UserPreferenceRepository {

    /**
     * The Boolean result comes straight from the data source and is passed on unchanged.
     */
    override fun updateUserPreference(preferenceKey: String, preferenceValue: String): Boolean {
        return dbUserPreferenceDataSource.updateUserPreference(preferenceKey, preferenceValue)
    }

    override fun getUserPreference(key: String): String? {
        return dbUserPreferenceDataSource.getUserPreference(key)
    }
}
