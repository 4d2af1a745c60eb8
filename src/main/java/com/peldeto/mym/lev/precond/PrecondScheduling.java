/*
 * Holds one preconditioning schedule: the days it runs on, an hour and minute, an enabled flag,
 * and a recurrence stored as an LRRRecurrence ordinal. It moves the schedule between several
 * forms. Two static factories convert to and from the LRRPrecondScheduling model. The Parcelable
 * methods let it travel in Intent extras. getCopy makes an independent snapshot, and equals
 * compares two schedules while ignoring day order. Days are ordinals in the parcel and recurrence
 * is an ordinal in its field, so both depend on the declaration order of LRRDays and
 * LRRRecurrence.
 */
package com.peldeto.mym.lev.precond;

import android.os.Parcel;
import android.os.Parcelable;

import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrecondScheduling implements Parcelable {
    private LRRDays[] occurrence;
    private int hour;
    private int minutes;
    private boolean isEnabled;
    /**
     * Ordinal into LRRRecurrence.values(); getLRRPrecondScheduling indexes that array with it
     * directly, so it must stay within the array's range.
     */
    private int recurrence;

    public static PrecondScheduling getInstanceFromLRRPrecondScheduling(LRRPrecondScheduling schedule) {
        // A null recurrence on the model becomes ordinal 1 here, so converting back later gives
        // LRRRecurrence.values()[1] rather than null.
        return new PrecondScheduling(schedule.getOccurence(), schedule.getHour(), schedule.getMinutes(), schedule.isEnabled(),
                schedule.getRecurrence() == null ? 1 : schedule.getRecurrence().ordinal());
    }

    public static LRRPrecondScheduling getLRRPrecondScheduling(PrecondScheduling schedule, int id) {
        // The id comes from the caller because this class stores none.
        return new LRRPrecondScheduling(schedule.occurrence, schedule.hour, schedule.minutes, schedule.isEnabled,
                LRRRecurrence.values()[schedule.recurrence], id);
    }

    /**
     * PrecondScheduling constructor.
     *
     * @param occurrence
     * @param hour
     * @param minutes
     * @param isEnabled
     */
    public PrecondScheduling(LRRDays[] occurrence, int hour, int minutes,
                             boolean isEnabled, int recurrence) {

        this.occurrence = occurrence;
        this.hour = hour;
        this.minutes = minutes;
        this.isEnabled = isEnabled;
        this.recurrence = recurrence;
    }

    /**
     * Gets occurrence value.
     *
     * @return occurrence
     */
    public LRRDays[] getOccurrence() {
        return occurrence;
    }

    /**
     * Set occurrence value, using value which exists in LRRDays.class
     *
     * @param occurrence
     */
    public void setOccurrence(LRRDays[] occurrence) {
        this.occurrence = occurrence;
    }

    /**
     * Gets hour value.
     *
     * @return hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * Set hour value.
     *
     * @param hour
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Gets minutes value.
     *
     * @return minutes
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * Set minutes value.
     *
     * @param minutes
     */
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Gets isEnabled value.
     *
     * @return is isEnabled
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Set isEnabled value.
     *
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<Integer> intDays = new ArrayList<Integer>();
        // Null entries are dropped: an array of three days with one null is written as two
        // ordinals and read back as a two-element array. The occurrence array itself must not be
        // null here.
        for (int i = 0; i < occurrence.length; i++) {
            if (occurrence[i] != null)
                intDays.add(occurrence[i].ordinal());
        }
        // The write order must match the Parcel constructor exactly: day list, hour, minutes,
        // enabled byte, recurrence.
        dest.writeList(intDays);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeInt(recurrence);
    }

    protected PrecondScheduling(Parcel in) {
        List<Integer> intDays = new ArrayList<Integer>();
        // Reads the list of boxed ordinals written by writeToParcel; each one becomes an LRRDays
        // by its position in values().
        in.readList(intDays, null);
        occurrence = new LRRDays[intDays.size()];
        for (int i = 0; i < intDays.size(); i++) {
            occurrence[i] = LRRDays.values()[intDays.get(i)];
        }
        hour = in.readInt();
        minutes = in.readInt();
        isEnabled = in.readByte() != 0;
        recurrence = in.readInt();
    }

    /**
     * Android looks up this public static field to rebuild instances, for example when
     * getParcelableExtra reads a schedule from an Intent.
     */
    public static final Creator<PrecondScheduling> CREATOR = new Creator<PrecondScheduling>() {
        @Override
        public PrecondScheduling createFromParcel(Parcel in) {
            return new PrecondScheduling(in);
        }

        @Override
        public PrecondScheduling[] newArray(int size) {
            return new PrecondScheduling[size];
        }
    };

    public PrecondScheduling getCopy() {
        LRRDays[] lrrDays = null;
        // A null or empty day array becomes a new empty array, so the copy never has a null array.
        // A non-empty array is copied element by element, so edits to the copy's array do not
        // reach this one.
        if (this.getOccurrence() != null && this.getOccurrence().length > 0) {
            lrrDays = new LRRDays[this.getOccurrence().length];
            System.arraycopy(this.getOccurrence(), 0, lrrDays, 0, this.getOccurrence().length);
        } else {
            lrrDays = new LRRDays[0];
        }
        return new PrecondScheduling(lrrDays, this.getHour(), this.getMinutes(), this.isEnabled(),
                this.getRecurrence());
    }

    public boolean equals(PrecondScheduling obj) {
        if (obj == null) return false;

        // Scalar fields and day counts are checked before the containment test, because
        // containment alone would accept lists of different lengths.
        if (obj.isEnabled != this.isEnabled()
                || obj.hour != this.hour
                || obj.minutes != this.minutes
                || obj.recurrence != this.recurrence
                || obj.getOccurrence().length != this.occurrence.length)
            return false;
        List<LRRDays> objOccurList = Arrays.asList(obj.getOccurrence());
        List<LRRDays> thisOccurList = Arrays.asList(this.getOccurrence());

        // Order-insensitive: {MON, TUE} equals {TUE, MON}. Duplicates are not counted, so each
        // list must hold every day of the other; lengths must match first.
        return objOccurList.containsAll(thisOccurList) && thisOccurList.containsAll(objOccurList);

    }
}
