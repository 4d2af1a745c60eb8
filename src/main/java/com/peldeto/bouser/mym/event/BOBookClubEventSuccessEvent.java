/*
 * Signals a successful club event booking and carries the ClubBookingBO passed to the constructor.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOBookClubEventSuccessEvent extends AbstractEvent {

    /**
     * Set only in the constructor; no setter exists.
     */
    private ClubBookingBO bookingBO;

    public BOBookClubEventSuccessEvent(ClubBookingBO bookingBO) {
        this.bookingBO = bookingBO;
    }

    public ClubBookingBO getBookingBO() {
        return bookingBO;
    }
}
