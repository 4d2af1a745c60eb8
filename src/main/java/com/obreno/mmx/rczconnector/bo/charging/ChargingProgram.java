/*
 * Carries a charging start time as hour and minute, stored as given with no range check.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;

public class ChargingProgram {
    @Expose
    private int hour;
    @Expose
    private int minute;

    public ChargingProgram(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
