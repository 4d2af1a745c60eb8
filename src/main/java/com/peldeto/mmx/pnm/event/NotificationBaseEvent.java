package com.peldeto.mmx.pnm.event;

import android.os.Bundle;

/**
 * This is the base class for all events emitted when a Push Notification is received
 */
public abstract class NotificationBaseEvent {

    protected String mFrom;
    protected Bundle mData;

    /**
     * Constructor of NotificationBaseEvent base class
     *
     * @param from String
     * @param data Bundle
     */
    NotificationBaseEvent(String from, Bundle data) {
        // The bundle is stored as given, so changes by one subscriber are seen by the others.
        mFrom = from;
        mData = data;
    }

    /**
     * Gets event type bundle
     *
     * @return String
     */
    public String getFrom() {
        return mFrom;
    }

    /**
     * Gets data bundle
     *
     * @return Bundle
     */
    public Bundle getData() {
        return mData;
    }
}
