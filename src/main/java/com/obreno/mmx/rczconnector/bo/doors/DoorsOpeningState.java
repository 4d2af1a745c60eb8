/*
 * Per-opening state of a vehicle's doors, trunk and rear window. Gson reads each one as an int
 * from its snake_case key, and an absent key leaves 0. A multi-line text form is built for display
 * or logs.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;

public class DoorsOpeningState {
    @SerializedName("driver_door")
    private int driverDoor;

    @SerializedName("passenger_door")
    private int passengerDoor;

    @SerializedName("rear_left_door")
    private int rearLeftDoor;

    @SerializedName("rear_right_door")
    private int rearRightDoor;

    @SerializedName("trunk")
    private int trunk;

    @SerializedName("rear_window")
    private int rearWindow;

    public int getDriverDoor() {
        return driverDoor;
    }

    public int getPassengerDoor() {
        return passengerDoor;
    }

    public int getRearLeftDoor() {
        return rearLeftDoor;
    }

    public int getRearRightDoor() {
        return rearRightDoor;
    }

    public int getTrunk() {
        return trunk;
    }

    public int getRearWindow() {
        return rearWindow;
    }

    /**
     * Builds one line per opening, label then value, through the getters. The last line has no
     * trailing newline, so a fully zero state ends with "rearWindow: 0".
     */
    @Override
    public String toString() {
        return "DoorOpen State: \n" +
                "driverDoor: " + this.getDriverDoor() + "\n" +
                "passengerDoor: " + this.getPassengerDoor() + "\n" +
                "rearLeftDoor: " + this.getRearLeftDoor() + "\n" +
                "rearRightDoor: " + this.getRearRightDoor() + "\n" +
                "trunk: " + this.getTrunk() + "\n" +
                "rearWindow: " + this.getRearWindow();
    }
}
