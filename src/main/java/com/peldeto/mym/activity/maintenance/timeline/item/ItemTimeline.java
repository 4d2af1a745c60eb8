/*
 * Base of the timeline entries: it stores the date passed to its constructor. Each subclass
 * returns one of the integer type constants below, so callers can branch on the kind of entry
 * without instanceof checks.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public abstract class ItemTimeline {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeItemTimeline {
    }

    /**
     * These are distinct codes from 0 to 7, and each concrete subclass returns exactly one of them
     * from getTypeItemTimeline.
     */
    public static final int TYPE_TIMELINE_WELCOME = 0;
    public static final int TYPE_TIMELINE_TODAY = 1;
    public static final int TYPE_TIMELINE_REGISTRATION = 2;
    public static final int TYPE_TIMELINE_INTERVENTION_OV = 3;
    public static final int TYPE_TIMELINE_DECORATOR_YEAR = 4;
    public static final int TYPE_TIMELINE_HEADER = 5;
    public static final int TYPE_TIMELINE_FOOTER = 6;
    public static final int TYPE_TIMELINE_ALERT = 7;


    protected Date date;

    public ItemTimeline(final Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public abstract int getTypeItemTimeline();

}
