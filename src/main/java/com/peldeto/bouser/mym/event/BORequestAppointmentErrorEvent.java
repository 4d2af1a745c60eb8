/*
 * Error event whose only addition is one error-code constant for callers to compare against.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BORequestAppointmentErrorEvent extends AbstractErrorEvent {

    public static final int ERROR_TIME_SLOT_NOT_AVAILABLE = 120;


}
