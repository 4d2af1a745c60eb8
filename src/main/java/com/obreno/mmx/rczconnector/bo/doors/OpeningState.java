/*
 * Models the state of six vehicle openings: four doors, the trunk and the rear window. Each is a
 * DoorState value that Gson maps from a snake_case JSON key. Every field has a plain getter and
 * setter with no checks. Any key absent from the JSON leaves its field null.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.DoorState;

public class OpeningState {
    @SerializedName("driver_door")
    private DoorState driverDoor;
    @SerializedName("passenger_door")
    private DoorState passengerDoor;
    @SerializedName("rear_left_door")
    private DoorState rearLeftDoor;
    @SerializedName("rear_right_door")
    private DoorState rearRightDoor;
    @SerializedName("trunk")
    private DoorState trunk;
    @SerializedName("rear_window")
    private DoorState rearWindow;

    public DoorState getDriverDoor() {
        return driverDoor;
    }

    public void setDriverDoor(DoorState driverDoor) {
        this.driverDoor = driverDoor;
    }

    public DoorState getPassengerDoor() {
        return passengerDoor;
    }

    public void setPassengerDoor(DoorState passengerDoor) {
        this.passengerDoor = passengerDoor;
    }

    public DoorState getRearLeftDoor() {
        return rearLeftDoor;
    }

    public void setRearLeftDoor(DoorState rearLeftDoor) {
        this.rearLeftDoor = rearLeftDoor;
    }

    public DoorState getRearRightDoor() {
        return rearRightDoor;
    }

    public void setRearRightDoor(DoorState rearRightDoor) {
        this.rearRightDoor = rearRightDoor;
    }

    public DoorState getTrunk() {
        return trunk;
    }

    public void setTrunk(DoorState trunk) {
        this.trunk = trunk;
    }

    public DoorState getRearWindow() {
        return rearWindow;
    }

    public void setRearWindow(DoorState rearWindow) {
        this.rearWindow = rearWindow;
    }

    /**
     * String concatenation turns each null field into the text "null", so a partly filled response
     * still prints all six entries in declaration order.
     */
    @Override
    public String toString() {
        return "OpeningState{" +
                "driverDoor=" + driverDoor +
                ", passengerDoor=" + passengerDoor +
                ", rearLeftDoor=" + rearLeftDoor +
                ", rearRightDoor=" + rearRightDoor +
                ", trunk=" + trunk +
                ", rearWindow=" + rearWindow +
                '}';
    }
}
