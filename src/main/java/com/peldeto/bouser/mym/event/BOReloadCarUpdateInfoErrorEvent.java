package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * A car's head unit updates could not be read from the back office.
 */
public class BOReloadCarUpdateInfoErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public BOReloadCarUpdateInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
