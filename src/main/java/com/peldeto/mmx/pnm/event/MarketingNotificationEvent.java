package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when a Marketing Push Notification is received
 */
public class MarketingNotificationEvent extends NotificationBaseEvent {

    /**
     * Must keep a public (String, Bundle) constructor for reflective creation.
     */
    public MarketingNotificationEvent(String from, Bundle data) {
       super(from, data);
    }

}
