/*
 * Holds one scheduled preconditioning slot: an on flag, a start hour and minute, and a day array,
 * all Expose-annotated for Gson.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

import java.util.Arrays;

public class PreconditioningProgram {

    @Expose
    private int on;

    @Expose
    private int hour;

    @Expose
    private int minute;

    /**
     * The caller's array is stored as passed, not copied, so later changes to it show up here.
     */
    @Expose
    private int[] day;

    public PreconditioningProgram(int on, int hour, int minute, int[] day) {
        this.on = on;
        this.hour = hour;
        this.minute = minute;
        this.day = day;
    }

    @Override
    public String toString() {
        return "PreconditioningProgram{" +
                "on=" + on +
                ", hour=" + hour +
                ", minute=" + minute +
                ", day=" + Arrays.toString(day) +
                '}';
    }
}
