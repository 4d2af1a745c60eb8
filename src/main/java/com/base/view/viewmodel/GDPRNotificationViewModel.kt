/*
 * Lets the notification consent screen switch all notifications on or off, open the system
 * notification settings and publish whether app notifications are enabled, each by delegating to
 * the use case.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.GDPRNotificationUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel

class GDPRNotificationViewModel(private val gdprNotificationUseCase: GDPRNotificationUseCase) :
    BaseFragmentViewModel() {

    private val _isAppNotificationsEnabled = MutableLiveData<Event<Boolean>>()
    val isAppNotificationsEnabled: LiveData<Event<Boolean>> = _isAppNotificationsEnabled
    /**
     * Plain flag with no observers, false until a caller sets it.
     */
    var isNewUser = false

    fun disableAllNotifications() {
        gdprNotificationUseCase.disableAllNotifications()
    }

    fun enableAllNotifications() {
        gdprNotificationUseCase.enableAllNotifications()
    }

    fun openAppNotificationSettings() {
        gdprNotificationUseCase.openAppNotificationSettings()
    }

    fun postAppNotificationsEnabled() {
        // Reads the state at call time and wraps it in an Event; assigning value means this must
        // run on the main thread.
        _isAppNotificationsEnabled.value = Event(gdprNotificationUseCase.isAppNotificationsEnabled())
    }

}
