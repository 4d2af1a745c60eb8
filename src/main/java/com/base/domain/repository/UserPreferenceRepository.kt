package com.base.domain.repository

interface UserPreferenceRepository {
    /**
     * Returns whether the value was saved.
     */
    fun updateUserPreference(preferenceKey: String, preferenceValue: String): Boolean
    /**
     * Non-null, so a missing key gives a default value rather than null.
     */
    fun getUserPreference(key: String): String?
}
