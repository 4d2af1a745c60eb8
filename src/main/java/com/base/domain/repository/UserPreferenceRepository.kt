package com.base.domain.repository

interface UserPreferenceRepository {
    /**
     * Returns whether the value was saved.
     */
    fun updateUserPreference(preferenceKey: String, preferenceValue: String): Boolean
    /**
     * The stored value, or null when the key was never set (callers check).
     */
    fun getUserPreference(key: String): String?
}
