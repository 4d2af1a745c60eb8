package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * A dealer's free appointment slots from one day to another (yyyy-MM-dd).
 */
public class Agenda {

    private String from;
    private String to;
    private boolean withDiscount;
    private List<AgendaDay> days;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean isWithDiscount() {
        return withDiscount;
    }

    public List<AgendaDay> getDays() {
        return days;
    }

    /**
     * The free slots of a day (yyyy-MM-dd).
     */
    public static class AgendaDay {

        private String date;
        private List<Slot> slots;

        public String getDate() {
            return date;
        }

        public List<Slot> getSlots() {
            return slots;
        }
    }

    /**
     * A free slot (HH:mm) and its discount.
     */
    public static class Slot {

        private String start;
        private String end;
        private int discount;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public int getDiscount() {
            return discount;
        }
    }
}
