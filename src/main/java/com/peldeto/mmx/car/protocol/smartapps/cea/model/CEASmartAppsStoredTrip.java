/*
 * Holds one stored trip record as Gson maps it from JSON: each field is bound to a dotted key
 * through @SerializedName, and the public no-argument constructor lets Gson build the object and
 * fill in only the keys that are present. The getters and setters read and write the fields with
 * no checks or conversion, and toString prints every field for logging. Keys absent from the JSON
 * leave Strings null, numbers 0 and the boolean false, so callers cannot tell a missing value from
 * a real zero or false.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.model;

import com.google.gson.annotations.SerializedName;

/**
 * Class containing all the data recorded for every Stored Trip.
 */
public class CEASmartAppsStoredTrip {
    /**
     * The annotation string, not the field or getter name, decides the JSON mapping: renaming the
     * field keeps parsing working, but changing this key means incoming trips no longer fill the
     * field.
     */
    @SerializedName("CEA.SmartApps.TripEnd.GPS.Current")
    private String ceaSmartAppsTripEndGPSCurrent;
    /**
     * A float, so a fractional JSON number such as 5.7 is kept as sent; a missing key gives 0.0.
     */
    @SerializedName("CEA.SmartApps.TripFuelConsumption")
    private float ceaSmartAppsTripFuelConsumption;
    /**
     * A missing key reads as false, the same as an explicit false in the JSON.
     */
    @SerializedName("CEA.VehicleData.Maintenance.MaintenanceExceed")
    private boolean ceaVehicleDataMaintenanceMaintenanceExceed;
    /**
     * GPS quality is kept as the raw String sent for the trip start; nothing here parses or checks
     * it.
     */
    @SerializedName("CEA.SmartApps.TripStart.GPS.Quality")
    private String ceaSmartAppsTripStartGPSQuality;
    @SerializedName("CEA.VehicleData.Maintenance.MiscAlerts")
    private String ceaVehicleDataMaintenanceMiscAlerts;
    @SerializedName("CEA.SmartApps.Privacy")
    private String ceaSmartAppsPrivacy;
    /**
     * An int, so a JSON value with a fraction such as 3.5 makes Gson throw instead of truncating
     * it.
     */
    @SerializedName("CEA.SmartApps.TripNumber")
    private int ceaSmartAppsTripNumber;
    /**
     * Mileage is a String rather than a number, so no range or format is enforced; start and end
     * values must be parsed before any distance can be computed from them.
     */
    @SerializedName("CEA.SmartApps.TripStart.Mileage")
    private String ceaSmartAppsTripStartMileage;
    /**
     * A short holds only -32768 to 32767; the fuel level and the engine autonomy, type and level
     * fields all use this type.
     */
    @SerializedName("CEA.VehicleData.Maintenance.FuelLevel")
    private short ceaVehicleDataMaintenanceFuelLevel;
    @SerializedName("CEA.SmartApps.TripEnd.Mileage")
    private String ceaSmartAppsTripEndMileage;
    /**
     * Days to the next maintenance arrive as a String, while the kilometre count below is an int,
     * so the two are compared only after parsing this one.
     */
    @SerializedName("CEA.VehicleData.Maintenance.DaysForNextMaintenance")
    private String ceaVehicleDataMaintenanceDaysForNextMaintenance;
    /**
     * Autonomy for the second energy source, kept separate from the fuel autonomy field further
     * down.
     */
    @SerializedName("CEA.VehicleData.Engine.OtherEnergyAutonomy")
    private short ceaVehicleDataEngineOtherEnergyAutonomy;
    /**
     * A short code for the energy type, stored as a bare number with no mapping to names in this
     * class.
     */
    @SerializedName("CEA.VehicleData.Engine.OtherEnergyType")
    private short ceaVehicleDataEngineOtherEnergyType;
    @SerializedName("CEA.VehicleData.Engine.FuelAutonomy")
    private short ceaVehicleDataEngineFuelAutonomy;
    @SerializedName("CEA.SmartApps.TripEnd.Address")
    private String ceaSmartAppsTripEndAddress;
    /**
     * End and start times are Strings with no date parsing here, so any ordering or duration check
     * must parse them first.
     */
    @SerializedName("CEA.SmartApps.TripEnd.Time")
    private String ceaSmartAppsTripEndTime;
    @SerializedName("CEA.SmartApps.TripStart.Time")
    private String ceaSmartAppsTripStartTime;
    @SerializedName("CEA.VehicleData.Engine.OtherEnergyLevel")
    private short ceaVehicleDataEngineOtherEnergyLevel;
    @SerializedName("CEA.SmartApps.TripEnd.GPS.Quality")
    private String ceaSmartAppsTripEndGPSQuality;
    @SerializedName("CEA.SmartApps.TripStart.GPS.Current")
    private String ceaSmartAppsTripStartGPSCurrent;
    /**
     * An int, so the JSON value must be a whole number; a missing key gives 0, which reads the
     * same as a value of zero.
     */
    @SerializedName("CEA.VehicleData.Maintenance.KMBeforeNextMaintenance")
    private int ceaVehicleDataMaintenanceKMBeforeNextMaintenance;

    /**
     * Gson instantiates the class through this constructor, so removing it or adding required
     * parameters would stop deserialization from creating instances.
     */
    public CEASmartAppsStoredTrip() {
    }

    /**
     * Getter and setter names use an upper-case CEA prefix while the fields use lower-case; Gson
     * reads and writes the fields directly, so these accessors take no part in the JSON mapping.
     */
    public String getCEASmartAppsTripEndGPSCurrent() {
        return ceaSmartAppsTripEndGPSCurrent;
    }

    public void setCEASmartAppsTripEndGPSCurrent(String ceaSmartAppsTripEndGPSCurrent) {
        this.ceaSmartAppsTripEndGPSCurrent = ceaSmartAppsTripEndGPSCurrent;
    }

    public float getCEASmartAppsTripFuelConsumption() {
        return ceaSmartAppsTripFuelConsumption;
    }

    public void setCEASmartAppsTripFuelConsumption(float ceaSmartAppsTripFuelConsumption) {
        this.ceaSmartAppsTripFuelConsumption = ceaSmartAppsTripFuelConsumption;
    }

    /**
     * A boolean getter takes the is prefix instead of get.
     */
    public boolean isCEAVehicleDataMaintenanceMaintenanceExceed() {
        return ceaVehicleDataMaintenanceMaintenanceExceed;
    }

    public void setCEAVehicleDataMaintenanceMaintenanceExceed(boolean ceaVehicleDataMaintenanceMaintenanceExceed) {
        this.ceaVehicleDataMaintenanceMaintenanceExceed = ceaVehicleDataMaintenanceMaintenanceExceed;
    }

    public String getCEASmartAppsTripStartGPSQuality() {
        return ceaSmartAppsTripStartGPSQuality;
    }

    public void setCEASmartAppsTripStartGPSQuality(String ceaSmartAppsTripStartGPSQuality) {
        this.ceaSmartAppsTripStartGPSQuality = ceaSmartAppsTripStartGPSQuality;
    }

    public String getCEAVehicleDataMaintenanceMiscAlerts() {
        return ceaVehicleDataMaintenanceMiscAlerts;
    }

    public void setCEAVehicleDataMaintenanceMiscAlerts(String ceaVehicleDataMaintenanceMiscAlerts) {
        this.ceaVehicleDataMaintenanceMiscAlerts = ceaVehicleDataMaintenanceMiscAlerts;
    }

    public String getCEASmartAppsPrivacy() {
        return ceaSmartAppsPrivacy;
    }

    public void setCEASmartAppsPrivacy(String ceaSmartAppsPrivacy) {
        this.ceaSmartAppsPrivacy = ceaSmartAppsPrivacy;
    }

    public int getCEASmartAppsTripNumber() {
        return ceaSmartAppsTripNumber;
    }

    public void setCEASmartAppsTripNumber(int ceaSmartAppsTripNumber) {
        this.ceaSmartAppsTripNumber = ceaSmartAppsTripNumber;
    }

    public String getCEASmartAppsTripStartMileage() {
        return ceaSmartAppsTripStartMileage;
    }

    public void setCEASmartAppsTripStartMileage(String ceaSmartAppsTripStartMileage) {
        this.ceaSmartAppsTripStartMileage = ceaSmartAppsTripStartMileage;
    }

    public short getCEAVehicleDataMaintenanceFuelLevel() {
        return ceaVehicleDataMaintenanceFuelLevel;
    }

    public void setCEAVehicleDataMaintenanceFuelLevel(short ceaVehicleDataMaintenanceFuelLevel) {
        this.ceaVehicleDataMaintenanceFuelLevel = ceaVehicleDataMaintenanceFuelLevel;
    }

    public String getCEASmartAppsTripEndMileage() {
        return ceaSmartAppsTripEndMileage;
    }

    public void setCEASmartAppsTripEndMileage(String ceaSmartAppsTripEndMileage) {
        this.ceaSmartAppsTripEndMileage = ceaSmartAppsTripEndMileage;
    }

    public String getCEAVehicleDataMaintenanceDaysForNextMaintenance() {
        return ceaVehicleDataMaintenanceDaysForNextMaintenance;
    }

    public void setCEAVehicleDataMaintenanceDaysForNextMaintenance(String ceaVehicleDataMaintenanceDaysForNextMaintenance) {
        this.ceaVehicleDataMaintenanceDaysForNextMaintenance = ceaVehicleDataMaintenanceDaysForNextMaintenance;
    }

    public short getCEAVehicleDataEngineOtherEnergyAutonomy() {
        return ceaVehicleDataEngineOtherEnergyAutonomy;
    }

    public void setCEAVehicleDataEngineOtherEnergyAutonomy(short ceaVehicleDataEngineOtherEnergyAutonomy) {
        this.ceaVehicleDataEngineOtherEnergyAutonomy = ceaVehicleDataEngineOtherEnergyAutonomy;
    }

    public short getCEAVehicleDataEngineOtherEnergyType() {
        return ceaVehicleDataEngineOtherEnergyType;
    }

    public void setCEAVehicleDataEngineOtherEnergyType(short ceaVehicleDataEngineOtherEnergyType) {
        this.ceaVehicleDataEngineOtherEnergyType = ceaVehicleDataEngineOtherEnergyType;
    }

    public short getCEAVehicleDataEngineFuelAutonomy() {
        return ceaVehicleDataEngineFuelAutonomy;
    }

    public void setCEAVehicleDataEngineFuelAutonomy(short ceaVehicleDataEngineFuelAutonomy) {
        this.ceaVehicleDataEngineFuelAutonomy = ceaVehicleDataEngineFuelAutonomy;
    }

    public String getCEASmartAppsTripEndAddress() {
        return ceaSmartAppsTripEndAddress;
    }

    public void setCEASmartAppsTripEndAddress(String ceaSmartAppsTripEndAddress) {
        this.ceaSmartAppsTripEndAddress = ceaSmartAppsTripEndAddress;
    }

    public String getCEASmartAppsTripEndTime() {
        return ceaSmartAppsTripEndTime;
    }

    public void setCEASmartAppsTripEndTime(String ceaSmartAppsTripEndTime) {
        this.ceaSmartAppsTripEndTime = ceaSmartAppsTripEndTime;
    }

    public String getCEASmartAppsTripStartTime() {
        return ceaSmartAppsTripStartTime;
    }

    public void setCEASmartAppsTripStartTime(String ceaSmartAppsTripStartTime) {
        this.ceaSmartAppsTripStartTime = ceaSmartAppsTripStartTime;
    }

    public short getCEAVehicleDataEngineOtherEnergyLevel() {
        return ceaVehicleDataEngineOtherEnergyLevel;
    }

    public void setCEAVehicleDataEngineOtherEnergyLevel(short ceaVehicleDataEngineOtherEnergyLevel) {
        this.ceaVehicleDataEngineOtherEnergyLevel = ceaVehicleDataEngineOtherEnergyLevel;
    }

    public String getCEASmartAppsTripEndGPSQuality() {
        return ceaSmartAppsTripEndGPSQuality;
    }

    public void setCEASmartAppsTripEndGPSQuality(String ceaSmartAppsTripEndGPSQuality) {
        this.ceaSmartAppsTripEndGPSQuality = ceaSmartAppsTripEndGPSQuality;
    }

    public String getCEASmartAppsTripStartGPSCurrent() {
        return ceaSmartAppsTripStartGPSCurrent;
    }

    public void setCEASmartAppsTripStartGPSCurrent(String ceaSmartAppsTripStartGPSCurrent) {
        this.ceaSmartAppsTripStartGPSCurrent = ceaSmartAppsTripStartGPSCurrent;
    }

    public int getCEAVehicleDataMaintenanceKMBeforeNextMaintenance() {
        return ceaVehicleDataMaintenanceKMBeforeNextMaintenance;
    }

    public void setCEAVehicleDataMaintenanceKMBeforeNextMaintenance(int ceaVehicleDataMaintenanceKMBeforeNextMaintenance) {
        this.ceaVehicleDataMaintenanceKMBeforeNextMaintenance = ceaVehicleDataMaintenanceKMBeforeNextMaintenance;
    }

    @Override
    public String toString() {
        // Fields print in declaration order; String values appear in single quotes except the two
        // mileage fields, and a null prints as the word null.
        return "CEASmartAppsStoredTrip{" +
                "ceaSmartAppsTripEndGPSCurrent='" + ceaSmartAppsTripEndGPSCurrent + '\'' +
                ", ceaSmartAppsTripFuelConsumption=" + ceaSmartAppsTripFuelConsumption +
                ", ceaVehicleDataMaintenanceMaintenanceExceed=" + ceaVehicleDataMaintenanceMaintenanceExceed +
                ", ceaSmartAppsTripStartGPSQuality='" + ceaSmartAppsTripStartGPSQuality + '\'' +
                ", ceaVehicleDataMaintenanceMiscAlerts='" + ceaVehicleDataMaintenanceMiscAlerts + '\'' +
                ", ceaSmartAppsPrivacy='" + ceaSmartAppsPrivacy + '\'' +
                ", ceaSmartAppsTripNumber=" + ceaSmartAppsTripNumber +
                ", ceaSmartAppsTripStartMileage=" + ceaSmartAppsTripStartMileage +
                ", ceaVehicleDataMaintenanceFuelLevel=" + ceaVehicleDataMaintenanceFuelLevel +
                ", ceaSmartAppsTripEndMileage=" + ceaSmartAppsTripEndMileage +
                ", ceaVehicleDataMaintenanceDaysForNextMaintenance='" + ceaVehicleDataMaintenanceDaysForNextMaintenance + '\'' +
                ", ceaVehicleDataEngineOtherEnergyAutonomy=" + ceaVehicleDataEngineOtherEnergyAutonomy +
                ", ceaVehicleDataEngineOtherEnergyType=" + ceaVehicleDataEngineOtherEnergyType +
                ", ceaVehicleDataEngineFuelAutonomy=" + ceaVehicleDataEngineFuelAutonomy +
                ", ceaSmartAppsTripEndAddress='" + ceaSmartAppsTripEndAddress + '\'' +
                ", ceaSmartAppsTripEndTime='" + ceaSmartAppsTripEndTime + '\'' +
                ", ceaSmartAppsTripStartTime='" + ceaSmartAppsTripStartTime + '\'' +
                ", ceaVehicleDataEngineOtherEnergyLevel=" + ceaVehicleDataEngineOtherEnergyLevel +
                ", ceaSmartAppsTripEndGPSQuality='" + ceaSmartAppsTripEndGPSQuality + '\'' +
                ", ceaSmartAppsTripStartGPSCurrent='" + ceaSmartAppsTripStartGPSCurrent + '\'' +
                ", ceaVehicleDataMaintenanceKMBeforeNextMaintenance=" + ceaVehicleDataMaintenanceKMBeforeNextMaintenance +
                '}';
    }
}
