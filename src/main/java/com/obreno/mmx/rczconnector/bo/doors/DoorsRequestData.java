/*
 * Holds the single door action, serialized under the key "action".
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.Expose;

public class DoorsRequestData {
    @Expose
    private DoorsAction action;

    /**
     * Package-private, so only code in this package can construct it, while the setter stays
     * public.
     */
    DoorsRequestData(DoorsAction action) {
        this.action = action;
    }

    public DoorsAction getAction() {
        return action;
    }

    public void setAction(DoorsAction action) {
        this.action = action;
    }
}
