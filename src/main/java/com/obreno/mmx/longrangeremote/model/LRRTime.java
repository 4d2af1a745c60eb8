/*
 * Holds an hours-and-minutes pair, built directly or copied from a BDTime, that renders itself as
 * an ISO-8601 duration and compares by field values.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDTime;

import java.util.Locale;

/**
 * <b>LRRTime</b>
 */

public class LRRTime {
    private int hours;
    private int minutes;

    public LRRTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * bdTime is dereferenced directly, so it must not be null.
     */
    public LRRTime(BDTime bdTime){
        hours = bdTime.getHours();
        minutes = bdTime.getMinutes();
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    // Formats the time as an ISO-8601 duration
    @Override
    public String toString() {
        // Only positive parts are written: 1h30 gives "PT1H30M", 2h0 gives "PT2H", 0h45 gives
        // "PT45M", and zero or negative values in both parts give "PT0S".
        if (getHours() > 0 && getMinutes() > 0) {
            return String.format(Locale.ROOT, "PT%dH%dM", getHours(), getMinutes());
        }
        if (getHours() > 0) {
            return String.format(Locale.ROOT, "PT%dH", getHours());
        }
        if (getMinutes() > 0) {
            return String.format(Locale.ROOT, "PT%dM", getMinutes());
        }
        return "PT0S";
    }

    /**
     * Compares both fields by value; other must not be null.
     */
    public boolean isEqual(LRRTime other) {
        return hours == other.hours
                && minutes == other.minutes;
    }
}
