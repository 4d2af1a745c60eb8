/*
 * Holds per-vehicle configuration: a car id, a short type code, three feature flags and a uin
 * string. The class is Parcelable so it can be passed between Android components. writeToParcel
 * and the protected Parcel constructor must stay in step and process the same fields in the same
 * order, because the Parcel keeps only raw values. CREATOR is the entry point the platform uses to
 * rebuild instances.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BO for vehicle configuration
 */
public class VehicleConfigBO implements Parcelable {

    private String carID;
    private short btelType;
    private boolean isActivationPending;
    private boolean isDataRecordingActivatedOnApp;
    private boolean isDestinationFeatureAvailable;

    public VehicleConfigBO() {

    }

    /**
     * This constructor switches data recording on by default, while the no-argument constructor
     * leaves every flag false. Destination availability starts false here and uin stays null.
     */
    public VehicleConfigBO(String carID, short btelType, boolean isActivationPending) {
        this.carID = carID;
        this.btelType = btelType;
        this.isActivationPending = isActivationPending;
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

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public boolean isDestinationFeatureAvailable() {
        return isDestinationFeatureAvailable;
    }

    public void setDestinationFeatureAvailable(boolean isDestinationFeatureAvailable) {
        this.isDestinationFeatureAvailable = isDestinationFeatureAvailable;
    }

    @Override
    public String toString() {
        return "VehicleConfigBO [carID=" + carID + ", isActivationPending=" + isActivationPending
                + ", isDataRecordingActivatedOnApp=" + isDataRecordingActivatedOnApp
                + ", isDestinationFeatureAvailable=" + isDestinationFeatureAvailable + "]";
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
     * Declared after its accessors. No constructor sets it, so it stays null until setUin is
     * called.
     */
    private String uin;

    /**
     * The platform uses this to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<VehicleConfigBO> CREATOR = new Creator<VehicleConfigBO>() {
        @Override
        public VehicleConfigBO createFromParcel(Parcel in) {
            return new VehicleConfigBO(in);
        }

        @Override
        public VehicleConfigBO[] newArray(int size) {
            return new VehicleConfigBO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carID);
        // The short is widened to int for writing and cast back to short when read, so every short
        // value round-trips unchanged.
        dest.writeInt((int)btelType);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte)(isActivationPending ? 1 : 0));
        dest.writeByte((byte) (isDataRecordingActivatedOnApp ? 1 : 0));
        dest.writeByte((byte)(isDestinationFeatureAvailable ? 1 : 0));
    }

    protected VehicleConfigBO(Parcel in) {
        carID = in.readString();
        btelType = (short)in.readInt();
        isActivationPending = in.readByte() != 0;
        isDataRecordingActivatedOnApp = in.readByte() != 0;
        isDestinationFeatureAvailable = in.readByte() != 0;

    }
}
