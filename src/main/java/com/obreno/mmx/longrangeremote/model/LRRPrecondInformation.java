/*
 * Models a vehicle's preconditioning status: a state, an optional failure cause, an update date
 * and an array of schedule programs. One constructor takes the state and schedules directly; the
 * other converts a BDPrecondInformation field by field and wraps each source schedule in an
 * LRRPrecondScheduling. update() later replaces the schedule array with four entries built from a
 * vehicle PrecondState, through programToLRRPrecondScheduling and daysToLRRDays.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation;
import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.obreno.mmx.longrangeremote.util.EnumExtensionsKt;
import com.obreno.mmx.longrangeremote.util.Utils;
import com.obreno.mmx.longrangeremote.utils.LRRLoggerExtensionsKt;
import com.obreno.mmx.rczconnector.bo.vehiculestate.PrecondState;
import com.obreno.mmx.rczconnector.enums.PrecondAvailable;
import com.obreno.mmx.rczconnector.enums.PrecondProgramState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b>LRRPrecondInformation</b> equivalent to {@link BDPrecondInformation}
 */
public class LRRPrecondInformation {

    private LRRPrecondState preconditionState;
    private LRRPreconditioningFailureCause failureCause;
    /**
     * Only setUpdatedAt writes this field; the BDPrecondInformation constructor stores the
     * source's update date in lastUpdate instead.
     */
    @Deprecated
    private Date updatedAt;
    private LRRPrecondScheduling[] precondScheduling;
    private Date lastUpdate;

    public LRRPrecondInformation(LRRPrecondState preconditionState, LRRPrecondScheduling[] precondScheduling){
        this.preconditionState = preconditionState;
        this.precondScheduling = precondScheduling;
    }

    /**
     * Constructor
     * @param precondInformation instance of {@link BDPrecondInformation}
     */
    public LRRPrecondInformation(BDPrecondInformation precondInformation) {
        // A null source leaves every field null, so callers get an object with no state and no
        // schedules.
        if (precondInformation == null) {
            LRRLoggerExtensionsKt.warning(this, "LRRPrecondInformation", "precondInformation is null, cancel");
            return;
        }
        preconditionState = EnumExtensionsKt.toLRRPrecondState(precondInformation.getPreconditionState());
        // The failure cause stays null when the source has none, so the converter is never handed
        // null.
        if (precondInformation.getFailureCause() != null) {
            failureCause = EnumExtensionsKt.toLRRPreconditioningFailureCause(precondInformation.getFailureCause());
        }
        lastUpdate = precondInformation.getUpdatedAt();
        // A null source array leaves precondScheduling null rather than empty; otherwise the
        // result keeps the source's length and order, one converted entry per element.
        if (precondInformation.getPrecondScheduling() != null) {
            precondScheduling = new LRRPrecondScheduling[precondInformation.getPrecondScheduling().length];
            for (int i = 0; i < precondInformation.getPrecondScheduling().length; i++) {
                precondScheduling[i] = new LRRPrecondScheduling(precondInformation.getPrecondScheduling()[i]);
            }
        }

    }

    // Updating

    void update(PrecondState precondState) {
        // A null state, or one not marked AVAILABLE, leaves the current schedules untouched.
        if (precondState == null || precondState.getAvailable() != PrecondAvailable.AVAILABLE) {
            return;
        }
        // When programs are present the array always has exactly four entries, program1 to
        // program4 in order, and a missing program becomes a null entry; when programs are null
        // the previous array is kept.
        if (precondState.getPrograms() != null) {
            precondScheduling = new LRRPrecondScheduling[]{
                    this.programToLRRPrecondScheduling(precondState.getPrograms().getProgram1()),
                    this.programToLRRPrecondScheduling(precondState.getPrograms().getProgram2()),
                    this.programToLRRPrecondScheduling(precondState.getPrograms().getProgram3()),
                    this.programToLRRPrecondScheduling(precondState.getPrograms().getProgram4())
            };
        }
    }

    // Getters & Setters

    /**
     * Getter for preconditioning state
     * @return {@link LRRPrecondState} instance
     */
    public LRRPrecondState getPreconditionState() {
        return this.preconditionState;
    }

    public void setPreconditionState(LRRPrecondState preconditionState) {
        this.preconditionState = preconditionState;
    }

    /**
     * Getter for failure cause
     * @return {@link LRRPreconditioningFailureCause} instance
     */
    public LRRPreconditioningFailureCause getFailureCause() {
        return failureCause;
    }

    public void setFailureCause(LRRPreconditioningFailureCause failureCause) {
        this.failureCause = failureCause;
    }

    /**
     * Getter for updated at
     * @return Date instance of the last update
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Getter for Scheduling
     * @return {@link LRRPrecondScheduling} array
     */
    public LRRPrecondScheduling[] getPrecondScheduling() {
        return this.precondScheduling;
    }

    public void setPrecondScheduling(LRRPrecondScheduling[] precondScheduling) {
        this.precondScheduling = precondScheduling;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    private LRRPrecondScheduling programToLRRPrecondScheduling(PrecondState.Program program) {
        if (program == null) {
            return null;
        }
        final LRRPrecondScheduling scheduling = new LRRPrecondScheduling();
        scheduling.setEnabled(program.getOn() == PrecondProgramState.ACTIVATED);
        // A time outside 0–23 hours or 0–59 minutes resets both parts to 00:00, so hour 24 with
        // minute 30 becomes 0:00 and the valid minute is dropped too.
        if (program.getHour() < 0 || program.getHour() > 23 ||
                program.getMinute() < 0 || program.getMinute() > 59) {
            scheduling.setHour(0);
            scheduling.setMinutes(0);
        } else {
            scheduling.setHour(program.getHour());
            scheduling.setMinutes(program.getMinute());
        }
        // Programs are always treated as weekly, and slot stays at its default 0.
        scheduling.setRecurrence(LRRRecurrence.WEEKLY);
        scheduling.setOccurence(daysToLRRDays(program.getDay()));
        return scheduling;
    }

    /**
     * Each position of days holding exactly 1 is turned into a day through
     * Utils.convertDayIndexToLRRDays with that index, and any other value is skipped; for example
     * {0,1,0,0,0,0,1} yields the days for indices 1 and 6, and an empty array yields an empty
     * result.
     */
    private LRRDays[] daysToLRRDays(final int[] days) {
        List<LRRDays> list = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            if (days[i] == 1) {
                list.add(Utils.convertDayIndexToLRRDays(i));
            }
        }
        return list.toArray(new LRRDays[list.size()]);
    }
}
