/*
 * Holds a charging action and a start time. Gson writes them under the keys "type" and "program",
 * because keys follow the field names and not the accessor names.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;

public class ChargingRequestData {
    @Expose
    private ChargingAction type;
    @Expose
    private ChargingProgram program;

    public ChargingRequestData(ChargingAction type, ChargingProgram program) {
        this.type = type;
        this.program = program;
    }

    /**
     * This accessor pair is named for the action, but it reads and writes the field serialized as
     * "type".
     */
    public ChargingAction getAction() {
        return type;
    }

    public void setAction(ChargingAction type) {
        this.type = type;
    }

    public ChargingProgram getProgram() {
        return program;
    }

    public void setProgram(ChargingProgram program) {
        this.program = program;
    }
}
