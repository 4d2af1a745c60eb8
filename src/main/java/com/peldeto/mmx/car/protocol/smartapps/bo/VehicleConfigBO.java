/*
 * Mutable holder for the configuration of one connected car: its VIN, a type code, whether
 * activation is pending, and whether data recording and the destination feature are on. Values go
 * in through the constructors and setters with no checks, so any value is accepted, a null VIN
 * included.
 */
package com.peldeto.mmx.car.protocol.smartapps.bo;

public class VehicleConfigBO {

    private String vin;
    private boolean isActivationPending;
    private boolean isDataRecordingActivatedOnApp;
    private boolean isDestinationFeatureAvailable;
    /**
     * Not printed by toString, unlike the other fields.
     */
    private short btelType;

    /**
     * Leaves every field at its Java default: a null VIN, all flags false and a type of 0.
     */
    public VehicleConfigBO() {
        super();
    }

    /**
     * Creates a configuration with data recording activated on the app.
     *
     * @param vin VIN of the connected car
     */
    public VehicleConfigBO(String vin, short btelType, boolean isActivationPending) {
        super();
        this.vin = vin;
        this.btelType = btelType;
        this.isActivationPending = isActivationPending;
        // The destination feature is not set here, so it stays false until
        // setDestinationFeatureAvailable is called.
        this.isDataRecordingActivatedOnApp = true;
    }

    public boolean isActivationPending() {
        return isActivationPending;
    }

    public void setActivationPending(boolean isActivationPending) {
        this.isActivationPending = isActivationPending;
    }

    public boolean isDataRecordingActivatedOnApp() {
        return isDataRecordingActivatedOnApp;
    }

    public void setDataRecordingActivatedOnApp(boolean isDataRecordingActivatedOnApp) {
        this.isDataRecordingActivatedOnApp = isDataRecordingActivatedOnApp;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isDestinationFeatureAvailable() {
        return isDestinationFeatureAvailable;
    }

    public void setDestinationFeatureAvailable(boolean isDestinationFeatureAvailable) {
        this.isDestinationFeatureAvailable = isDestinationFeatureAvailable;
    }

    @Override
    public String toString() {
        return "VehicleConfigBO [vin=" + vin + ", isActivationPending=" + isActivationPending + ", isDataRecordingActivatedOnApp=" + isDataRecordingActivatedOnApp
                + ", isDestinationFeatureAvailable=" + isDestinationFeatureAvailable + "]";
    }

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

}
