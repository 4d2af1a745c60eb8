/*
 * Translates between LRRDays and numeric days in two directions: to java.util.Calendar day
 * constants, and from a zero-based index counted from Monday.
 */
package com.obreno.mmx.longrangeremote.util;

import com.obreno.mmx.longrangeremote.enums.LRRDays;

import java.util.Calendar;

public class Utils {

    /**
     * Returns Calendar constants, where SUNDAY is 1 and MONDAY is 2, not zero-based positions; any
     * day without a case, such as UNKNOWN, gives -1, and a null day throws when switched on.
     */
    public static int getDayIndex(LRRDays day) {
        switch (day) {
            case MONDAY:
                return Calendar.MONDAY;
            case TUESDAY:
                return Calendar.TUESDAY;
            case WEDNESDAY:
                return Calendar.WEDNESDAY;
            case THURSDAY:
                return Calendar.THURSDAY;
            case FRIDAY:
                return Calendar.FRIDAY;
            case SATURDAY:
                return Calendar.SATURDAY;
            case SUNDAY:
                return Calendar.SUNDAY;
            default:
                return -1;
        }
    }

    // Maps a zero-based index starting at Monday to its day
    public static LRRDays convertDayIndexToLRRDays(int index){
        // The two numberings differ, so the methods don't round-trip:
        // getDayIndex(convertDayIndexToLRRDays(0)) gives 2; any index outside 0..6, including
        // negatives, yields UNKNOWN.
        switch (index) {
            case 0:
                return LRRDays.MONDAY;
            case 1:
                return LRRDays.TUESDAY;
            case 2:
                return LRRDays.WEDNESDAY;
            case 3:
                return LRRDays.THURSDAY;
            case 4:
                return LRRDays.FRIDAY;
            case 5:
                return LRRDays.SATURDAY;
            case 6:
                return LRRDays.SUNDAY;
            default:
                return LRRDays.UNKNOWN;
        }
    }

}
