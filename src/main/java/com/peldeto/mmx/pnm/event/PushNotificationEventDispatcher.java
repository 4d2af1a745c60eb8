/*
 * Turns a received push payload into a typed event on the default EventBus. It reads the bundle's
 * "Type" field, finds the NotificationEventCategory whose type matches it ignoring case, builds
 * that category's event class by reflection through its (String, Bundle) constructor, and posts
 * it; anything else is posted as a DefaultNotificationEvent.
 */
package com.peldeto.mmx.pnm.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.peldeto.mmx.pnm.PushNotificationManager;

import de.greenrobot.event.EventBus;

public class PushNotificationEventDispatcher {

    private static final String TAG = "PushNotifEvtDispatcher";

    private Context mContext;

    /**
     * Constructor of PushNotificationEventDispatcher class
     *
     * @param context Context
     */
    public PushNotificationEventDispatcher(Context context) {
        mContext = context;
    }

    /**
     * Dispatch notification push event
     *
     * @param from String
     * @param data Bundle
     * @return void
     */
    public void dispatch(String from, Bundle data) {
        // A missing field gives "", which matches no category and falls through to the default
        // event.
        String notifType = data.getString(PushNotificationManager.DATA_CATEGORY_FIELD, "");
        for (NotificationEventCategory eventCategory : NotificationEventCategory.values()) {
            // For example, Type "2" matches ALERT and posts an AlertNotificationEvent.
            if (eventCategory.type.toLowerCase().equals(notifType.toLowerCase())) {
                try {
                    EventBus.getDefault().post(
                            eventCategory.eventClass.getConstructor(String.class, Bundle.class)
                            .newInstance(from, data));
                    // Returning here stops the default event from also being posted; if
                    // construction throws, the loop goes on and ends in the default post.
                    return;
                }
                catch (Exception e) {
                    Log.e(TAG, "Cannot find constructor that takes Bundle in class " + eventCategory.eventClass.getName());
                    e.printStackTrace();
                }
            }
        }

        Log.w(TAG, "Unknown category: " + notifType + ". The list of NotificationEventCategories must be updated");
        EventBus.getDefault().post(new DefaultNotificationEvent(from, data));
    }

}
