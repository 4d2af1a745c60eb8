package com.peldeto.bouser.mym.rest.mapping.post;

/**
 * Body that schedules an action of an electric car (e.g. "charging") at a time ("HH:mm"), with its
 * recurrence.
 */
public class LevSetScheduleBodyPost extends LevBodyPost {

    private final String time;
    private final int recurrence;
    private final String type;

    public LevSetScheduleBodyPost(String ticket, String siteCode, String time, int recurrence, String type) {
        super(ticket, siteCode);
        this.time = time;
        this.recurrence = recurrence;
        this.type = type;
    }
}
