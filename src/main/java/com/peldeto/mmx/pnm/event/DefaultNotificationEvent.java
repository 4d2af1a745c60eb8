package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when an uncategorized Push Notification is received (mainly for debug cases)
 */
public class DefaultNotificationEvent extends NotificationBaseEvent {

    /**
     * Posted for any category with no match or whose event could not be built.
     */
    public DefaultNotificationEvent(String from, Bundle data) {
        super(from, data);
    }

}
