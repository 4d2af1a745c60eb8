/*
 * Package-private payload of a horn request, holding the action and the number of horn sounds that
 * HornRemoteRequest serializes.
 */
package com.obreno.mmx.rczconnector.bo.horn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class HornRequestData {
    @Expose
    private HornAction action;
    @Expose
    @SerializedName("nb_horn")
    private int hornsCount;

    HornRequestData(int hornsCount, HornAction hornAction){
        this.hornsCount=hornsCount;
        action = hornAction;
    }

    public HornAction getAction() {
        return action;
    }

    public void setAction(HornAction action) {
        this.action = action;
    }

    public int getHornsCount() {
        return hornsCount;
    }

    public void setHornsCount(int hornsCount) {
        this.hornsCount = hornsCount;
    }
}
