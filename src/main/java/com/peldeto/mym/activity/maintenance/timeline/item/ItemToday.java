/*
 * Timeline entry for the current point in time. It holds a mileage fixed at construction and a
 * flag, false until setNextMaintenanceSoon is called, telling whether the next maintenance is
 * near.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import java.util.Date;

public class ItemToday extends ItemTimeline {

    private boolean isNextMaintenanceSoon = false;

    private long mileage;

    public ItemToday(final Date date, final long mileage) {
        super(date);
        this.mileage = mileage;
    }

    public boolean isNextMaintenanceSoon() {
        return isNextMaintenanceSoon;
    }

    public void setNextMaintenanceSoon(boolean nextMaintenanceSoon) {
        isNextMaintenanceSoon = nextMaintenanceSoon;
    }

    public long getMileage() {
        return mileage;
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_TODAY;
    }
}
