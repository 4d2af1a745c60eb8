/*
 * Mutable holder for the configuration of one connected car, like the class of the same name in
 * the bo package but with an extra uin field. It records the VIN, uin, a type code, and flags for
 * pending activation, data recording on the app and the destination feature, with no checks on any
 * value.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.bo;

public class VehicleConfigBO {

    private String vin;
    private String uin;
    private boolean isActivationPending;
    private boolean isDataRecordingActivatedOnApp;
    private boolean isDestinationFeatureAvailable;
    /**
     * Left out of toString, which prints the other five fields.
     */
    private short btelType;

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
        // uin is not a parameter, so it stays null until setUin is called, and the destination
        // flag stays false.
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

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * The output ends with uin, so it differs from the bo package version even when the shared
     * fields are equal.
     */
    @Override
    public String toString() {
        return "VehicleConfigBO [vin=" + vin + ", isActivationPending=" + isActivationPending + ", isDataRecordingActivatedOnApp=" + isDataRecordingActivatedOnApp
                + ", isDestinationFeatureAvailable=" + isDestinationFeatureAvailable +
                ", uin=" + uin + "]";
    }

}
