/*
 * Builds the request body for adding a vehicle: the ticket and site code at top level, plus a
 * "vehicle" object holding the VIN and one mileage reading marked with the manual source code. The
 * constructor fills every field, and the setters can replace them before the body is serialized.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;

import java.util.Date;

public class AddVehicleBodyPost {

    /**
     * Source code stored in each mileage reading built here; UpdateVehicleInfoBodyPost declares
     * the same value.
     */
    private static final int MILEAGE_SOURCE_MANUAL = 1;

    private String ticket;
    @SerializedName("site_code")
    private String siteCode;
    @SerializedName("vehicle")
    private UserVehicle vehicle;

    public AddVehicleBodyPost(String ticket, String siteCode, String vin, long mileage, Date mileageTime) {
        this.ticket = ticket;
        this.siteCode = siteCode;
        this.vehicle = new UserVehicle();
        this.vehicle.setVin(vin);
        // Date.getTime() is in milliseconds, and integer division by 1000 gives whole epoch
        // seconds, e.g. 1,500,000,999 ms becomes 1,500,000 s; a null mileageTime throws here.
        this.vehicle.setMileage(new UserVehicle.VehicleMileage(mileage, MILEAGE_SOURCE_MANUAL, mileageTime.getTime() / 1000L));
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public UserVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(UserVehicle vehicle) {
        this.vehicle = vehicle;
    }
}
