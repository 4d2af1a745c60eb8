/*
 * Timeline entry built from a mapped intervention record. The constructor copies the record's id
 * and label and wraps its due information in the nested Due holder. Besides the inherited date,
 * the entry carries a display state that can be changed later through setState.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class ItemInterventionOV extends ItemTimeline {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeIntervention {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeState {
    }

    /**
     * Intervention kind codes, kept apart from the timeline type codes in the base class.
     */
    public static final int TYPE_INTERVENTION_SERVICE = 200;
    public static final int TYPE_INTERVENTION_MOT = 208;
    public static final int TYPE_INTERVENTION_CAMBELT = 220;

    /**
     * State codes for where the intervention sits on the timeline, stored in the state field.
     */
    public static final int STATE_FUTUR = 0;
    public static final int STATE_TO_ACHIEVE = 1;
    public static final int STATE_UNREALIZED = 2;
    public static final int STATE_PAST = 3;

    private int id;
    private String label;
    private Due due;

    /**
     * A new entry counts as future until setState is called.
     */
    private int state = STATE_FUTUR;

    public ItemInterventionOV(final Date date, final MaintenanceInfoOV.InterventionOV interventionOV) {
        super(date);
        id = interventionOV.getId();
        label = interventionOV.getLabel();
        // The record's due object is read through its getters, so it must not be null.
        due = new Due(interventionOV.getDue());
    }

    public int getId() {
        return id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getTypeItemTimeline() {
        return TYPE_TIMELINE_INTERVENTION_OV;
    }

    /**
     * Holds the due date string and the due mileage read from the mapped due record.
     */
    public static class Due {
        private String date;
        private int mileage;

        public Due(final MaintenanceInfoOV.Due due) {
            this.date = due.getDateDue();
            this.mileage = due.getMileageDue();
        }
    }
}
