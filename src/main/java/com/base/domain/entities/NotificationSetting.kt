/*
 * Pairs a setting key with an on/off flag that defaults to enabled.
 */
package com.base.domain.entities

data class NotificationSetting(
    var key: String,
    var isEnabled: Boolean = true
)
