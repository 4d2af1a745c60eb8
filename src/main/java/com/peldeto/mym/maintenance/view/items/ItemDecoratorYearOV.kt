/*
 * Year decorator entry that keeps its date through OVItemTimeline and reports code 4.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

class ItemDecoratorYearOV(date: Date) : OVItemTimeline(date) {

    override val typeItemTimeline: Int
        get() = TYPE_TIMELINE_DECORATOR_YEAR
}
