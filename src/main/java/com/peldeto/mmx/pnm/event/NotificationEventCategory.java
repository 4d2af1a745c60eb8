package com.peldeto.mmx.pnm.event;

import com.peldeto.mmx.pnm.PushNotificationManager;

/**
 * This enumeration lists all categories of push notification
 */
public enum NotificationEventCategory {
    /**
     * Each type string must match the "Type" field of the payload, and each event class needs a
     * public (String, Bundle) constructor for the dispatcher.
     */
    TECHNICAL(PushNotificationManager.TYPE_NOTIF_TECHNICAL, "NTFEventTechnical", TechnicalNotificationEvent.class),
    INFORMATION(PushNotificationManager.TYPE_NOTIF_INFORMATION, "NTFEventInformation", InformationNotificationEvent.class),
    MARKETING(PushNotificationManager.TYPE_NOTIF_MARKETING, "NTFEventMarketing", MarketingNotificationEvent.class),
    ALERT(PushNotificationManager.TYPE_NOTIF_ALERT, "NTFEventAlert", AlertNotificationEvent.class),
    CRM(PushNotificationManager.TYPE_NOTIF_CRM, "NTFEventCrm", CrmNotificationEvent.class);

    // members of enum NotificationEventCategory
    public String type;
    public String label;
    public Class<?> eventClass;

    /**
     * Constructor of NotificationEventCategory enum
     *
     * @param type String
     * @param label String
     * @param event Class<?>
     */
    NotificationEventCategory(String type, String label, Class<?> event) {
        this.type = type;
        this.label = label;
        this.eventClass = event;
    }

    /**
     * Checks which category the notification event belongs to
     *
     * @param notifType String
     * @return String
     */
    public static String getLabel(String notifType) {
        for (NotificationEventCategory evtCat : values()) {
            // Comparison ignores case, though the current type values are digits only.
            if (notifType.equalsIgnoreCase(evtCat.type)) {
                return evtCat.label;
            }
        }
        return null;
    }
}
