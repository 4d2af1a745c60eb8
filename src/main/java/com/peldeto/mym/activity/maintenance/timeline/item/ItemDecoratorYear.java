/*
 * Dated timeline entry with no other data, identified by the year-decorator type constant from the
 * base class.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import java.util.Date;

public class ItemDecoratorYear extends ItemTimeline {

    public ItemDecoratorYear(final Date date) {
        super(date);
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_DECORATOR_YEAR;
    }
}
