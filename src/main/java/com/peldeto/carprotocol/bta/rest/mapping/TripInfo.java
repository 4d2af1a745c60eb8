package com.peldeto.carprotocol.bta.rest.mapping;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripInfo {

    /**
     * Average energy consumption
     */
    @Expose
    @SerializedName("consumption")
    private float consumption;

    /**
     * Date of end of trip, timestamp
     */
    @Expose
    @SerializedName("end_timestamp")
    private long endDate;

    /**
     * Start date of the trip, timestamp
     */
    @Expose
    @SerializedName("start_timestamp")
    private long startDate;

    /**
     * Total mileage
     */
    @Expose
    @SerializedName("total_mileage")
    private float totalMileage;

    /**
     * Update date
     */
    @Expose
    @SerializedName("update_date")
    private int updateDate;

    /**
     * Trip identifier
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Mileage at the beginning of the trip
     */
    @Expose
    @SerializedName("start_mileage")
    private float startMileage;

    /**
     * Latitude of the starting position
     */
    @Expose
    @SerializedName("start_latitude")
    private float startLatitude;

    /**
     * Longitude of the starting position
     */
    @Expose
    @SerializedName("start_longitude")
    private float startLongitude;

    /**
     * Position text of the starting position
     */
    @Expose
    @SerializedName("start_address")
    private String startAddress;

    /**
     * Mileage at the end of the trip
     */
    @Expose
    @SerializedName("end_mileage")
    private float endMileage;

    /**
     * Latitude of the end position
     */
    @Expose
    @SerializedName("end_latitude")
    private float endLatitude;

    /**
     * Longitude of the end position
     */
    @Expose
    @SerializedName("end_longitude")
    private float endLongitude;

    /**
     * Position text of the end position
     */
    @Expose
    @SerializedName("end_address")
    private String endAddress;

    /**
     * Latitude of the destination position
     */
    @Expose
    @SerializedName("dest_latitude")
    private float destLatitude;

    /**
     * Longitude of the destination position
     */
    @Expose
    @SerializedName("dest_longitude")
    private float destLongitude;

    /**
     * Position text of the destination position
     */
    @Expose
    @SerializedName("dest_address")
    private String destAddress;

    /**
     * Level of fuel
     */
    @Expose
    @SerializedName("fuel_level")
    private int fuelLevel;

    /**
     * Fuel autonomy
     */
    @Expose
    @SerializedName("fuel_autonomy")
    private int fuelAutonomy;

    /**
     * data trusted
     */

    @SerializedName("trusted")
    private boolean isTrusted = true;


    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getId() {
        return id;
    }

    /**
     * Set attribute.
     *
     * @param id attribute to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public int getUpdateDate() {
        return updateDate;
    }

    /**
     * Set attribute.
     *
     * @param updateDate attribute to set.
     */
    public void setUpdateDate(int updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getTotalMileage() {
        return totalMileage;
    }

    /**
     * Set attribute.
     *
     * @param totalMileage attribute to set.
     */
    public void setTotalMileage(float totalMileage) {
        this.totalMileage = totalMileage;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public long getStartDate() {
        return startDate;
    }

    /**
     * Set attribute.
     *
     * @param startDate attribute to set.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getStartMileage() {
        return startMileage;
    }

    /**
     * Set attribute.
     *
     * @param startMileage attribute to set.
     */
    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getStartLatitude() {
        return startLatitude;
    }

    /**
     * Set attribute.
     *
     * @param startLatitude attribute to set.
     */
    public void setStartLatitude(float startLatitude) {
        this.startLatitude = startLatitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getStartLongitude() {
        return startLongitude;
    }

    /**
     * Set attribute.
     *
     * @param startLongitude attribute to set.
     */
    public void setStartLongitude(float startLongitude) {
        this.startLongitude = startLongitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * Set attribute.
     *
     * @param startAddress attribute to set.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public long getEndDate() {
        return endDate;
    }

    /**
     * Set attribute.
     *
     * @param endDate attribute to set.
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getEndMileage() {
        return endMileage;
    }

    /**
     * Set attribute.
     *
     * @param endMileage attribute to set.
     */
    public void setEndMileage(float endMileage) {
        this.endMileage = endMileage;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getEndLatitude() {
        return endLatitude;
    }

    /**
     * Set attribute.
     *
     * @param endLatitude attribute to set.
     */
    public void setEndLatitude(float endLatitude) {
        this.endLatitude = endLatitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getEndLongitude() {
        return endLongitude;
    }

    /**
     * Set attribute.
     *
     * @param endLongitude attribute to set.
     */
    public void setEndLongitude(float endLongitude) {
        this.endLongitude = endLongitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Set attribute.
     *
     * @param endAddress attribute to set.
     */
    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getDestLatitude() {
        return destLatitude;
    }

    /**
     * Set attribute.
     *
     * @param destLatitude attribute to set.
     */
    public void setDestLatitude(float destLatitude) {
        this.destLatitude = destLatitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getDestLongitude() {
        return destLongitude;
    }

    /**
     * Set attribute.
     *
     * @param destLongitude attribute to set.
     */
    public void setDestLongitude(float destLongitude) {
        this.destLongitude = destLongitude;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public String getDestAddress() {
        return destAddress;
    }

    /**
     * Set attribute.
     *
     * @param destAddress attribute to set.
     */
    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getConsumption() {
        return consumption;
    }

    /**
     * Set attribute.
     *
     * @param consumption attribute to set.
     */
    public void setConsumption(float consumption) {
        this.consumption = consumption;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public int getFuelLevel() {
        return fuelLevel;
    }

    /**
     * Set attribute.
     *
     * @param fuelLevel attribute to set.
     */
    public void setFuelLevel(int fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public int getFuelAutonomy() {
        return fuelAutonomy;
    }

    /**
     * Set attribute.
     *
     * @param fuelAutonomy attribute to set.
     */
    public void setFuelAutonomy(int fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public boolean isTrusted() {
        return isTrusted;
    }

    /**
     * Set attribute.
     *
     * @param trusted attribute to set.
     */
    public void setTrusted(boolean trusted) {
        isTrusted = trusted;
    }
}
