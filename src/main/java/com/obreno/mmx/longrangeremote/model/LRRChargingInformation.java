/*
 * Holds a vehicle's charging state. It is built from a big-data charging record and can later be
 * refreshed in place from a live ChargingState. The record constructor fills all six fields, but
 * update() overwrites only mode, state, plug flag and rate. Remaining time and the next deferred
 * charging date therefore keep their record values. Enum fields are converted through
 * EnumExtensionsKt in both paths.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation;
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode;
import com.obreno.mmx.longrangeremote.enums.LRRChargingState;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.enums.CableDetected;

import java.util.Calendar;
import java.util.Date;

/**
 * Class defining a Vehicle charging information
 */
public class LRRChargingInformation
{
    private LRRChargingMode chargingMode;
    private LRRChargingState chargingState;
    private boolean isPlugged;
    private long remainingTime;
    private double chargingRate;
    private LRRTime nextDeferedChargingDate;

    public LRRChargingInformation(BDChargingInformation bdChargingInformation)
    {
        // A null record leaves every field at its default: null enums and date, false, and zero.
        if (bdChargingInformation == null)
            return;

        this.chargingMode = EnumExtensionsKt.toLRRChargingMode(bdChargingInformation.getChargingMode());
        this.chargingState = EnumExtensionsKt.toLRRChargingState(bdChargingInformation.getChargingState());
        this.isPlugged = bdChargingInformation.isPlugged();
        this.remainingTime = bdChargingInformation.getRemainingTime();
        this.chargingRate = bdChargingInformation.getChargingRate();
        // A new LRRTime is always built here, so after a non-null record this field is never null.
        this.nextDeferedChargingDate = new LRRTime(bdChargingInformation.getNextDeferedChargingDate());
    }

    public void update(ChargingState chargingState)
    {
        // A null state is ignored, and the earlier values stay.
        if (chargingState == null)
            return;

        this.chargingMode = EnumExtensionsKt.toLRRChargingMode(chargingState.getMode());
        this.chargingState = EnumExtensionsKt.toLRRChargingState(chargingState.getHmiState());
        // True only when the cable value equals PLUGGED; any other value, null included, gives
        // false.
        this.isPlugged = chargingState.getCableDetected() == CableDetected.PLUGGED;
        this.chargingRate = chargingState.getRate();
    }

    public double getChargingRate() {
        return chargingRate;
    }

    public void setChargingRate(double chargingRate) {
        this.chargingRate = chargingRate;
    }

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public LRRChargingInformation()
    {
        // just do nothing
    }

    public boolean isPlugged()
    {
        return isPlugged;
    }

    public void setPlugged(boolean plugged)
    {
        isPlugged = plugged;
    }

    public LRRChargingState getChargingState()
    {
        return chargingState;
    }

    public void setChargingState(LRRChargingState chargingState)
    {
        this.chargingState = chargingState;
    }

    public long getRemainingTime()
    {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime)
    {
        this.remainingTime = remainingTime;
    }

    public LRRTime getNextDeferedChargingDate()
    {

        return nextDeferedChargingDate;
    }

    /**
     * Returns the next moment from now at the program's hour and minute: today if that time has
     * not yet passed, otherwise tomorrow. A null program gives null. Example: at 18:30 a 07:15
     * program is already past, so one day is added, giving 07:15 tomorrow.
     */
    private Date calculatedNextDeferedChargingDate(ChargingState.Program program)
    {
        Date nextDeferedChargingDate = null;

        if (program != null)
        {
            // Snapshot of now. The target calendar is created just after, so it carries the
            // current seconds and milliseconds.
            Calendar nextDeferedChargingCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, program.getHour());
            calendar.set(Calendar.MINUTE, program.getMinute());
            // If the program time falls in the current minute, the target's equal-or-later seconds
            // keep it from being before now, so it stays today.
            if (calendar.before(nextDeferedChargingCalendar))
            {
                // Adding to DAY_OF_MONTH rolls over month and year ends, for example from the 31st
                // to the 1st of the next month.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            nextDeferedChargingDate = calendar.getTime();
        }
        return nextDeferedChargingDate;
    }

    public void setNextDeferedChargingDate(LRRTime nextDeferedChargingDate)
    {
        this.nextDeferedChargingDate = nextDeferedChargingDate;
    }

    public LRRChargingMode getChargingMode() {
        return chargingMode;
    }

    public void setChargingMode(LRRChargingMode chargingMode) {
        this.chargingMode = chargingMode;
    }


}
