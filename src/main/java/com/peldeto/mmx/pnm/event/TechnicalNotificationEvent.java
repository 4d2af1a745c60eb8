package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This event is emitted when a Technical Push Notification is received
 */

public class TechnicalNotificationEvent extends NotificationBaseEvent {

    public TechnicalNotificationEvent(String from, Bundle data) {
       super(from, data);
    }

}
