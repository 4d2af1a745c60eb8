/*
 * Dated timeline entry with no other data, identified by the header type constant from the base
 * class.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import java.util.Date;

public class ItemHeader extends ItemTimeline {

    public ItemHeader(final Date date) {
        super(date);
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_HEADER;
    }
}
