package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when a CRM Push Notification is received
 */
public class CrmNotificationEvent extends NotificationBaseEvent {

    /**
     * The public (String, Bundle) signature is required by reflective creation.
     */
    public CrmNotificationEvent(String from, Bundle data) {
        super(from, data);
    }
}
