package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;

/**
 * <b>LRRPrecondScheduling</b> equivalent to {@link BDPrecondScheduling}
 */
public class LRRPrecondScheduling {

    private LRRRecurrence recurrence;
    private LRRDays[] occurence;
    /**
     * Defaults to false, and hour, minutes and slot default to 0 whenever the source is null or a
     * setter is never called.
     */
    private boolean isEnabled;
    private int hour;
    private int minutes;
    private int slot;

    /**
     * Constructor
     */
    public LRRPrecondScheduling() {
    }

    /**
     * Constructor
     * @param precondScheduling object {@link BDPrecondScheduling}
     */
    public LRRPrecondScheduling(BDPrecondScheduling precondScheduling) {
        // A null source leaves all fields at their defaults: disabled, 00:00, slot 0, null
        // recurrence and null occurrence.
        if (precondScheduling == null) {
            return;
        }
        this.isEnabled = precondScheduling.isEnabled();
        this.hour = precondScheduling.getHour();
        this.minutes = precondScheduling.getMinutes();
        this.recurrence = EnumExtensionsKt.toLRRRecurrence(precondScheduling.getRecurrence());
        this.slot = precondScheduling.getSlot();
        // A missing occurrence list stays null rather than becoming an empty array, so readers
        // must check for null.
        if (precondScheduling.getOccurence() != null) {
            LRRDays[] LRRDays = new LRRDays[precondScheduling.getOccurence().length];
            for (int i = 0; i < precondScheduling.getOccurence().length; i++) {
                // Day order follows the source array, and any duplicates are kept.
                LRRDays[i] = EnumExtensionsKt.toLRRDays(precondScheduling.getOccurence()[i]);
            }
            this.occurence = LRRDays;
        }
    }

    /**
     * Constructor
     * @param occurence days of the scheduling
     * @param hour hour of the scheduling
     * @param minutes minutes of the scheduling
     * @param isEnabled whether the scheduling is enabled
     * @param recurrence recurrence of the scheduling
     * @param slot slot of the scheduling
     */
    public LRRPrecondScheduling(LRRDays[] occurence, int hour, int minutes, boolean isEnabled, LRRRecurrence recurrence, int slot) {
        this.occurence = occurence;
        this.hour = hour;
        this.minutes = minutes;
        this.isEnabled = isEnabled;
        this.recurrence = recurrence;
        this.slot = slot;
    }

    /**
     * Getter for recurrence
     *
     * @return a instance of {@link LRRRecurrence}
     */
    public LRRRecurrence getRecurrence() {
        return this.recurrence;
    }

    /**
     * Setter for recurrence
     *
     * @param recurrence an instance {@link LRRRecurrence}
     */
    public void setRecurrence(LRRRecurrence recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * Getter for occurrences
     *
     * @return an array of {@link LRRDays}
     */
    public LRRDays[] getOccurence() {
        return this.occurence;
    }

    /**
     * Setter for occurrences
     *
     * @param occurence an array of {@link LRRDays}
     */
    public void setOccurence(LRRDays[] occurence) {
        this.occurence = occurence;
    }

    /**
     * Method used to specify if the scheduling is enabled
     *
     * @return boolean value
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Getter for hours
     *
     * @return int value
     */
    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Getter for minutes
     *
     * @return int value
     */
    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Getter for slot
     *
     * @return int value
     */
    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
