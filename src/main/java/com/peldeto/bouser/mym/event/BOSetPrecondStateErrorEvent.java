/*
 * Error event adding no state beyond the base; only its class distinguishes it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOSetPrecondStateErrorEvent extends AbstractErrorEvent{

    public BOSetPrecondStateErrorEvent() {
    }
}
