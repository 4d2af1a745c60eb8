/*
 * Carries a dealer appointment record, but extends the error-event base rather than the plain
 * event base.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BORequestAppointmentSuccessEvent extends AbstractErrorEvent {

    private DealerAppointmentBO dealerAppointmentBO;

    public BORequestAppointmentSuccessEvent(DealerAppointmentBO dealerAppointmentBO) {
        this.dealerAppointmentBO = dealerAppointmentBO;
    }

    /**
     * This form leaves the appointment null, and with no setter it stays null.
     */
    public BORequestAppointmentSuccessEvent() {
    }

    public DealerAppointmentBO getDealerAppointmentBO() {
        return dealerAppointmentBO;
    }
}
