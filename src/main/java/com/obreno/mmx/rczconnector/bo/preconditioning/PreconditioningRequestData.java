/*
 * Bundles the preconditioning request body, an immediate action and a set of scheduled programs,
 * both Expose-annotated so Gson writes them.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

public class PreconditioningRequestData {

    /**
     * Serialized under the key asap, while the constructor and accessors call it action.
     */
    @Expose
    private PreconditioningAction asap;

    @Expose
    private PreconditioningPrograms programs;

    /**
     * Either argument may be null, and Gson then leaves that key out by default.
     */
    public PreconditioningRequestData(PreconditioningAction action,
                                      PreconditioningPrograms programs) {
        this.asap = action;
        this.programs = programs;
    }

    public PreconditioningAction getAction() {
        return asap;
    }

    public void setAction(PreconditioningAction action) {
        this.asap = action;
    }

    public PreconditioningPrograms getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "PreconditioningRequestData{" +
                "asap=" + asap +
                ", programs=" + programs +
                '}';
    }
}
