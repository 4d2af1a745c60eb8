/*
 * Gson data model of one exported trip. Each field is marked @Expose and mapped through
 * @SerializedName to a key in JSONFields, so its names match the objects the exporter writes by
 * hand. Most numeric readings default to -1, while id, the two date-times and distance default to
 * 0, and the two alert lists start empty rather than null. Getters and setters hold no logic, and
 * setters store references as given. The nested alert type carries one code string.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TripJSON {
    @Expose
    @SerializedName(JSONFields.TRIP_ID)
    private long id;

    @Expose
    @SerializedName(JSONFields.START_DATE_TIME)
    private long startDateTime;

    @Expose
    @SerializedName(JSONFields.END_DATE_TIME)
    private long endDateTime;

    /**
     * A -1 left here means no setter was called, which keeps it apart from a real zero mileage.
     */
    @Expose
    @SerializedName(JSONFields.START_MILEAGE)
    private float startMileage = -1;
    @Expose
    @SerializedName(JSONFields.START_POS_LATITUDE)
    private double startPosLatitude = -1;
    @Expose
    @SerializedName(JSONFields.START_POS_LONGITUDE)
    private double startPosLongitude = -1;
    /**
     * Address strings have no default and stay null until set; Gson omits null fields by default
     * when serializing.
     */
    @Expose
    @SerializedName(JSONFields.END_POS_ADDRESS)
    private String endPosAddress;
    @Expose
    @SerializedName(JSONFields.END_MILEAGE)
    private float endMileage = -1;
    @Expose
    @SerializedName(JSONFields.END_POS_LATITUDE)
    private double endPosLatitude = -1;
    @Expose
    @SerializedName(JSONFields.END_POS_LONGITUDE)
    private double endPosLongitude = -1;
    /**
     * The exporter takes destination coordinates from the trip's end info, not from a separate
     * record.
     */
    @Expose
    @SerializedName(JSONFields.DEST_POS_LATITUDE)
    private double destLatitude = -1;
    @Expose
    @SerializedName(JSONFields.DEST_POS_LONGITUDE)
    private double destLongitude = -1;
    @Expose
    @SerializedName(JSONFields.DEST_POS_ADDRESS)
    private String destAddress;
    /**
     * Distance defaults to 0, not -1, so an unset distance cannot be told apart from a zero-length
     * trip.
     */
    @Expose
    @SerializedName(JSONFields.DISTANCE)
    private float distance;
    @Expose
    @SerializedName(JSONFields.CONSUMPTION)
    private double consumption = -1;
    @Expose
    @SerializedName(JSONFields.FUEL_LEVEL)
    private float fuelLevel = -1;
    @Expose
    @SerializedName(JSONFields.FUEL_AUTONOMY)
    private float fuelAutonomy = -1;
    /**
     * maintenancePassed below defaults to false, so "not set" and "not passed" look the same.
     */
    @Expose
    @SerializedName(JSONFields.MAINTENANCE_DAYS)
    private long maintenanceDays = -1;
    @Expose
    @SerializedName(JSONFields.MAINTENANCE_DISTANCE)
    private float maintenanceDistance = -1;
    @Expose
    @SerializedName(JSONFields.MAINTENANCE_PASSED)
    private boolean maintenancePassed;
    /**
     * Lists start empty, so a new trip serializes the key as []. A setter given null replaces the
     * list, and Gson then drops the key under its defaults.
     */
    @Expose
    @SerializedName(JSONFields.ALERTS_ACTIVE)
    private List<AlertsJSON> alertsActive = new ArrayList<>();
    @Expose
    @SerializedName(JSONFields.ALERTS_RESOLVED)
    private List<AlertsJSON> alertsResolved = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public float getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
    }

    public double getStartPosLatitude() {
        return startPosLatitude;
    }

    public void setStartPosLatitude(double startPosLatitude) {
        this.startPosLatitude = startPosLatitude;
    }

    public double getStartPosLongitude() {
        return startPosLongitude;
    }

    public void setStartPosLongitude(double startPosLongitude) {
        this.startPosLongitude = startPosLongitude;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(float endMileage) {
        this.endMileage = endMileage;
    }

    public double getEndPosLatitude() {
        return endPosLatitude;
    }

    public void setEndPosLatitude(double endPosLatitude) {
        this.endPosLatitude = endPosLatitude;
    }

    public double getEndPosLongitude() {
        return endPosLongitude;
    }

    public void setEndPosLongitude(double endPosLongitude) {
        this.endPosLongitude = endPosLongitude;
    }

    public String getEndPosAddress() {
        return endPosAddress;
    }

    public void setEndPosAddress(String endPosAddress) {
        this.endPosAddress = endPosAddress;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    public float getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(float fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public float getFuelAutonomy() {
        return fuelAutonomy;
    }

    public void setFuelAutonomy(float fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public long getMaintenanceDays() {
        return maintenanceDays;
    }

    public void setMaintenanceDays(long maintenanceDays) {
        this.maintenanceDays = maintenanceDays;
    }

    public float getMaintenanceDistance() {
        return maintenanceDistance;
    }

    public void setMaintenanceDistance(float maintenanceDistance) {
        this.maintenanceDistance = maintenanceDistance;
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public List<AlertsJSON> getAlertsActive() {
        return alertsActive;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setAlertsActive(List<AlertsJSON> alertsActive) {
        this.alertsActive = alertsActive;
    }

    public List<AlertsJSON> getAlertsResolved() {
        return alertsResolved;
    }

    public void setAlertsResolved(List<AlertsJSON> alertsResolved) {
        this.alertsResolved = alertsResolved;
    }

    /**
     * Static, so instances need no enclosing TripJSON; each entry serializes as an object with a
     * single code key.
     */
    public static class AlertsJSON {
        @Expose
        @SerializedName(JSONFields.ALERT_CODE)
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
