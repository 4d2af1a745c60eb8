package com.peldeto.carprotocol.smartapps.bo;

/**
 * POJO to store Vehicle related configuration (Vin Number& destination feature usage..)
 * 
 */
public class VehicleConfigBO {
    /** Vin number of the user vehicle. */
    private String vin;

    /** TRUE if the activation was not done yet , FALSE if activation is done. */
    private boolean isActivationPending;

    /** TRUE if Data Recording is activated by user , FALSE Otherwise. */
    private boolean isDataRecordingActivatedOnApp;

    /** TRUE if 'destination' feature is available for user vehicle , FALSE Otherwise. */
    private boolean isDestinationFeatureAvailable;

    /** The BTEl type. */
    private short btelType;

    /** Constructor with no parameter */
    public VehicleConfigBO() {
        // Leaves vin null, btelType 0 and every flag false, including data recording, unlike the
        // other constructor.
        super();
    }

    /**
     * Constructor
     * 
     * @param vin the vehicle VIN
     * @param btelType the BTEl type
     * @param isActivationPending is activation to be done for this car
     */
    public VehicleConfigBO(final String vin, final short btelType, final boolean isActivationPending) {
        super();
        this.vin = vin;
        this.btelType = btelType;
        this.isActivationPending = isActivationPending;
        // Data recording starts enabled for a newly created configuration; the destination feature
        // stays false until set.
        this.isDataRecordingActivatedOnApp = true;
    }

    /**
     * @return TRUE if activation is still pending, else FALSE
     */
    public boolean isActivationPending() {
        return isActivationPending;
    }

    /**
     * Set if the activation is pending or not
     * 
     * @param isActivationPending the 'isActivationPending' to set
     */
    public void setActivationPending(final boolean isActivationPending) {
        this.isActivationPending = isActivationPending;
    }

    /**
     * @return the isDataRecordingActivatedOnApp
     */
    public boolean isDataRecordingActivatedOnApp() {
        return isDataRecordingActivatedOnApp;
    }

    /**
     * @param isDataRecordingActivatedOnApp the isDataRecordingActivatedOnApp to set
     */
    public void setDataRecordingActivatedOnApp(final boolean isDataRecordingActivatedOnApp) {
        this.isDataRecordingActivatedOnApp = isDataRecordingActivatedOnApp;
    }

    /**
     * @return the vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * @param vin the vin to set
     */
    public void setVin(final String vin) {
        this.vin = vin;
    }

    /**
     * @return the isDestinationFeatureAvailable
     */
    public boolean isDestinationFeatureAvailable() {
        return isDestinationFeatureAvailable;
    }

    /**
     * @param isDestinationFeatureAvailable the isDestinationFeatureAvailable to set
     */
    public void setDestinationFeatureAvailable(final boolean isDestinationFeatureAvailable) {
        this.isDestinationFeatureAvailable = isDestinationFeatureAvailable;
    }

    @Override
    public String toString() {
        // btelType is not part of this text, so two configurations differing only in BTEL type
        // print the same.
        return "VehicleConfigBO"
                + " [vin=" + vin
                + ", isActivationPending=" + isActivationPending
                + ", isDataRecordingActivatedOnApp=" + isDataRecordingActivatedOnApp
                + ", isDestinationFeatureAvailable=" + isDestinationFeatureAvailable + "]";
    }

    /**
     * @return the btelType
     */
    public short getBtelType() {
        return btelType;
    }

    /**
     * @param bteltype the btelType to set
     */
    public void setBtelType(final short bteltype) {
        this.btelType = bteltype;
    }
}
