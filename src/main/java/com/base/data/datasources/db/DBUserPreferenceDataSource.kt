/*
 * Declares key-value user preferences: a nullable read by key, and an update that reports success.
 */
package com.base.data.datasources.db

interface DBUserPreferenceDataSource {
    fun getUserPreference(key: String): String?
    fun updateUserPreference(preferenceKey: String, preferenceValue: String): Boolean

}
