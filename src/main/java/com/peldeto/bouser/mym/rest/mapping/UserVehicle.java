package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A car as the back office describes it (dates in seconds). command is the order number of a car
 * not delivered yet; eligibility lists the features the car can use.
 */
public class UserVehicle {

    private String vin;
    private String command;
    private String lcdv;
    private String label;
    @SerializedName("short_label")
    private String shortLabel;
    @SerializedName("visual_url")
    private String visualUrl;
    private VehicleMileage mileage;
    private List<String> eligibility;
    private List<String> attributes;
    private Order order;
    @SerializedName("type_vehicle")
    private int typeVehicle;
    @SerializedName("warranty_start_date")
    private long warrantyStartDate;
    @SerializedName("review_max_date")
    private long reviewMaxDate;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCommand() {
        return command;
    }

    public String getLcdv() {
        return lcdv;
    }

    public String getLabel() {
        return label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public String getVisualUrl() {
        return visualUrl;
    }

    public VehicleMileage getMileage() {
        return mileage;
    }

    public void setMileage(VehicleMileage mileage) {
        this.mileage = mileage;
    }

    public List<String> getEligibility() {
        return eligibility;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public Order getOrder() {
        return order;
    }

    public int getTypeVehicle() {
        return typeVehicle;
    }

    public long getWarrantyStartDate() {
        return warrantyStartDate;
    }

    public long getReviewMaxDate() {
        return reviewMaxDate;
    }

    /**
     * A mileage reading: its value, where it comes from (1: typed in by the user, 2: read by
     * SmartApps) and when it was read (seconds).
     */
    public static class VehicleMileage {

        private double mileage;
        private int source;
        private long timestamp;

        public VehicleMileage() {
        }

        public VehicleMileage(double mileage, int source, long timestamp) {
            this.mileage = mileage;
            this.source = source;
            this.timestamp = timestamp;
        }

        public double getMileage() {
            return mileage;
        }

        public int getSource() {
            return source;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
