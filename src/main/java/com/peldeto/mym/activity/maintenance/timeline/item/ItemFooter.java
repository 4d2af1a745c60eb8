/*
 * Dated timeline entry with no other data, identified by the footer type constant from the base
 * class.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import java.util.Date;

public class ItemFooter extends ItemTimeline {

    public ItemFooter(final Date date) {
        super(date);
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_FOOTER;
    }
}
