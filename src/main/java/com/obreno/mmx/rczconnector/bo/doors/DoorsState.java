/*
 * Holds a vehicle's door locking state, which Gson reads from the JSON key "doors_locking_state";
 * the getter returns that value unchanged.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.DoorsLockingState;

public class DoorsState {
    @SerializedName("doors_locking_state")
    private DoorsLockingState doorsLockingState;

    public DoorsLockingState getDoorsLockingState() {
        return doorsLockingState;
    }

    public OpeningState getDoorsOpeningState() {
        return null;
    }
}
