package com.peldeto.carprotocol.bta.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the BTA data payload. Absent numeric fields stay 0, so a 0 cannot be told apart
 * from a missing value.
 */
public class BTAInformation {

    /**
     * Maintenance object.
     */
    @SerializedName("maintenance")
    private BTAMaintenance maintenance;

    /**
     * Total distance traveled by the vehicle
     */
    @SerializedName("total_mileage")
    private long totalMileage;

    /**
     * Average fuel consumption
     */
    @SerializedName("avg_fuel_consumption")
    private float averageFuelConsumption;

    /**
     * Level of fuel
     */
    @SerializedName("fuel_level")
    private float fuelLevel;

    /**
     * Estimated residual autonomy
     */
    @SerializedName("residual_autonomy")
    private float residualAutonomy;

    /**
     * Date of last data update, timestamp
     */
    @SerializedName("last_update")
    private long lastUpdate;


    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public BTAMaintenance getMaintenance() {
        return maintenance;
    }

    /**
     * Set attribute.
     *
     * @param maintenance attribute to set.
     */
    public void setMaintenance(BTAMaintenance maintenance) {
        this.maintenance = maintenance;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public long getTotalMileage() {
        return totalMileage;
    }

    /**
     * Set attribute.
     *
     * @param totalMileage attribute to set.
     */
    public void setTotalMileage(long totalMileage) {
        this.totalMileage = totalMileage;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getAverageFuelConsumption() {
        return averageFuelConsumption;
    }

    /**
     * Set attribute.
     *
     * @param averageFuelConsumption attribute to set.
     */
    public void setAverageFuelConsumption(float averageFuelConsumption) {
        this.averageFuelConsumption = averageFuelConsumption;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getFuelLevel() {
        return fuelLevel;
    }

    /**
     * Set attribute.
     *
     * @param fuelLevel attribute to set.
     */
    public void setFuelLevel(float fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public float getResidualAutonomy() {
        return residualAutonomy;
    }

    /**
     * Set attribute.
     *
     * @param residualAutonomy attribute to set.
     */
    public void setResidualAutonomy(float residualAutonomy) {
        this.residualAutonomy = residualAutonomy;
    }

    /**
     * Get attribute.
     *
     * @return attribute.
     */
    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Set attribute.
     *
     * @param lastUpdate attribute to set.
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
