/*
 * Timeline entry holding a date and the list of alerts given to its constructor, identified to the
 * timeline by the alert type constant declared in the base class.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.Date;
import java.util.List;

public class ItemAlert extends ItemTimeline {

    private List<AlertBO> listAlert;

    public ItemAlert(final Date date, final List<AlertBO> listAlert) {
        super(date);
        this.listAlert = listAlert;
    }

    public List<AlertBO> getListAlert() {
        return listAlert;
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_ALERT;
    }
}
