package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when an Alert Push Notification is received
 */
public class AlertNotificationEvent extends NotificationBaseEvent {

    /**
     * Needs a public (String, Bundle) constructor because the dispatcher creates it by reflection.
     */
    public AlertNotificationEvent(String from, Bundle data) {
       super(from, data);
    }

}
