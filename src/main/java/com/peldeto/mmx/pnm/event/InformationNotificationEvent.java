package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when an Information Push Notification is received
 */
public class InformationNotificationEvent extends NotificationBaseEvent {

    /**
     * Must keep a public (String, Bundle) constructor for reflective creation.
     */
    public InformationNotificationEvent(String from, Bundle data) {
       super(from, data);
    }

}
