/*
 * Read-only snapshot of a vehicle's charging status, filled by Gson from snake_case JSON keys and
 * exposed only through getters, since there are no setters. Int fields fall back to 0 when their
 * key is missing, so a 0 cannot be told apart from an absent value. Enum and Program fields stay
 * null instead.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.CableDetected;
import com.obreno.mmx.rczconnector.enums.ChargingMode;
import com.obreno.mmx.rczconnector.enums.HmiState;

public class ChargingState {
    @SerializedName("autonomy_zev")
    private int autonomyZev;

    @SerializedName("available")
    private int available;

    @SerializedName("cable_detected")
    private CableDetected cableDetected;

    @SerializedName("hmi_state")
    private HmiState hmiState;

    @SerializedName("mode")
    private ChargingMode mode;

    @SerializedName("program")
    private Program program;

    @SerializedName("rate")
    private int rate;

    @SerializedName("remaining_time")
    private int remainingTime;

    @SerializedName("soc_batt")
    private int socBatt;

    @SerializedName("type")
    private int type;

    /**
     * Scheduled time read from the nested "program" object. It has the same hour and minute shape
     * as ChargingProgram but offers only getters, for reading replies.
     */
    public class Program {
        @SerializedName("hour")
        private int hour;

        @SerializedName("minute")
        private int minute;

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }
    }

    public int getAutonomyZev() {
        return autonomyZev;
    }

    public int getAvailable() {
        return available;
    }

    public CableDetected getCableDetected() {
        return cableDetected;
    }

    public HmiState getHmiState() {
        return hmiState;
    }

    public ChargingMode getMode() {
        return mode;
    }

    /**
     * Returns null when the reply carried no program object, so check it before calling getHour or
     * getMinute.
     */
    public Program getProgram() {
        return program;
    }

    public int getRate() {
        return rate;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getSocBatt() {
        return socBatt;
    }

    public int getType() {
        return type;
    }
}
