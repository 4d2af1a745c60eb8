/*
 * Shares the GDPR notification validation outcome between screens through two LiveData flags that
 * this class only ever sets to true; @JvmField exposes them as plain fields to Java callers.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.activities.BaseActivityViewModel

class NotificationSharedViewModel : BaseActivityViewModel() {
    private val _gdprNotificationsValidationDone = MutableLiveData<Boolean>()
    @JvmField
    val gdprNotificationsValidationDone = _gdprNotificationsValidationDone as LiveData<Boolean>

    private val _gdprNotificationsValidationIgnore = MutableLiveData<Boolean>()
    @JvmField
    val gdprNotificationsValidationIgnore = _gdprNotificationsValidationIgnore as LiveData<Boolean>

    fun setGDPRValidationsDone() {
        // Assigned through value, so this must be called on the main thread.
        _gdprNotificationsValidationDone.value = true
    }

    fun setGDPRValidationsIgnore() {
        _gdprNotificationsValidationIgnore.value = true
    }
}
