/*
 * Builds the body for updating vehicle information: the ticket and site code plus a "vehicle"
 * object that holds only a mileage reading when car data is given. No VIN is set on that vehicle.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;

public class UpdateVehicleInfoBodyPost {

    private static final int MILEAGE_SOURCE_MANUAL = 1;
    private static final int MILEAGE_SOURCE_SMARTAPPS = 2;

    private String ticket;
    @SerializedName("site_code")
    private String codeSite;
    @SerializedName("vehicle")
    private UserVehicle data;

    public UpdateVehicleInfoBodyPost(String ticket, String codeSite, SendingCarData carData) {
        this.ticket = ticket;
        this.codeSite = codeSite;
        this.data = new UserVehicle();

        // With null carData the vehicle object is still sent, but it carries no mileage.
        if (carData != null) {
            // The reading is stamped with the current time in whole epoch seconds, not a time
            // taken from carData.
            this.data.setMileage(new UserVehicle.VehicleMileage(carData.getMileage(), MILEAGE_SOURCE_MANUAL, System.currentTimeMillis() / 1000L));
        }
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCodeSite() {
        return codeSite;
    }

    public void setCodeSite(String codeSite) {
        this.codeSite = codeSite;
    }
}
