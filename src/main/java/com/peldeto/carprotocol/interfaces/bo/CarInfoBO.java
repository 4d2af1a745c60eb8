/*
 * Parcelable snapshot of a vehicle's state at one moment: VIN, odometer reading, maintenance
 * counters, position and address, fuel values, trip number and destination. Getters and setters
 * store plain values with no checks. getNextMaintenanceAsDate derives a date from dateInfo plus a
 * day count. writeToParcel and the Parcel constructor share one field order, which differs from
 * declaration order, so CREATOR can rebuild an instance on the receiving side.
 */
package com.peldeto.carprotocol.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class CarInfoBO implements Parcelable {
    private String vin;
    /**
     * Null means unset; it crosses a parcel as epoch millis, with -1 standing for null.
     */
    private Date dateInfo;
    private float mileage;
    /**
     * A negative value makes getNextMaintenanceAsDate return null.
     */
    private int nextMaintenanceDays;
    private long nextMaintenanceDistance;
    private float longitude;
    private float latitude;
    private float fuelLevel;
    private float fuelAutonomy;
    private long tripNumber;
    private boolean maintenancePassed;
    private String address;
    private float destinationLongitude;
    private float destinationLatitude;
    private String destinationAddress;

    public CarInfoBO() {
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Date getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(Date dateInfo) {
        this.dateInfo = dateInfo;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getNextMaintenanceDays() {
        return nextMaintenanceDays;
    }

    public void setNextMaintenanceDays(int nextMaintenanceDays) {
        this.nextMaintenanceDays = nextMaintenanceDays;
    }

    public long getNextMaintenanceDistance() {
        return nextMaintenanceDistance;
    }

    public void setNextMaintenanceDistance(long nextMaintenanceDistance) {
        this.nextMaintenanceDistance = nextMaintenanceDistance;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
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

    public long getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(long tripNumber) {
        this.tripNumber = tripNumber;
    }

    /**
     * Adds nextMaintenanceDays calendar days to dateInfo and returns a new Date, leaving dateInfo
     * untouched. For example, dateInfo at noon with 3 days gives noon three days later, rolling
     * over month and year ends. Zero days returns an equal instant, while a null dateInfo or a
     * negative count returns null.
     */
    public Date getNextMaintenanceAsDate() {
        Date r = null;
        if (dateInfo != null && nextMaintenanceDays >= 0) {
            // Calendar.getInstance uses the default time zone, so adding days keeps the wall-clock
            // time across daylight-saving shifts rather than adding exact 24-hour blocks.
            Calendar c = Calendar.getInstance();
            c.setTime(dateInfo);
            c.add(Calendar.DATE, nextMaintenanceDays);
            r = c.getTime();
        }
        return r;
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public float getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(float destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public float getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(float destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    /**
     * Fields print in parcel order, not declaration order.
     */
    @Override
    public String toString() {
        return "CarInfoBO{" +
                "vin='" + vin + '\'' +
                ", tripNumber=" + tripNumber +
                ", dateInfo=" + dateInfo +
                ", mileage=" + mileage +
                ", nextMaintenanceDays=" + nextMaintenanceDays +
                ", nextMaintenanceDistance=" + nextMaintenanceDistance +
                ", maintenancePassed=" + maintenancePassed +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", fuelLevel=" + fuelLevel +
                ", fuelAutonomy=" + fuelAutonomy +
                ", destinationLongitude=" + destinationLongitude +
                ", destinationLatitude=" + destinationLatitude +
                ", destinationAddress='" + destinationAddress + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so the flag mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format: vin, tripNumber, dateInfo, mileage, maintenance
     * fields, position, address, fuel, then destination. A new field must be added at the same
     * position here and in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vin);
        dest.writeLong(this.tripNumber);
        // Parcel has no nullable long, so a null date is encoded as -1.
        dest.writeLong(this.dateInfo != null ? this.dateInfo.getTime() : -1);
        dest.writeFloat(this.mileage);
        dest.writeInt(this.nextMaintenanceDays);
        dest.writeLong(this.nextMaintenanceDistance);
        // A boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.maintenancePassed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.longitude);
        dest.writeFloat(this.latitude);
        dest.writeString(this.address);
        dest.writeFloat(this.fuelLevel);
        dest.writeFloat(this.fuelAutonomy);
        dest.writeFloat(this.destinationLongitude);
        dest.writeFloat(this.destinationLatitude);
        dest.writeString(this.destinationAddress);
    }

    /**
     * Reads values back in exactly the sequence writeToParcel writes them; a type or order
     * mismatch would misread every later value.
     */
    protected CarInfoBO(Parcel in) {
        this.vin = in.readString();
        this.tripNumber = in.readLong();
        long tmpDateInfo = in.readLong();
        // -1 restores null, and any other value becomes a Date at those epoch millis.
        this.dateInfo = tmpDateInfo == -1 ? null : new Date(tmpDateInfo);
        this.mileage = in.readFloat();
        this.nextMaintenanceDays = in.readInt();
        this.nextMaintenanceDistance = in.readLong();
        this.maintenancePassed = in.readByte() != 0;
        this.longitude = in.readFloat();
        this.latitude = in.readFloat();
        this.address = in.readString();
        this.fuelLevel = in.readFloat();
        this.fuelAutonomy = in.readFloat();
        this.destinationLongitude = in.readFloat();
        this.destinationLatitude = in.readFloat();
        this.destinationAddress = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling; TripBO's readParcelable
     * calls reach it for the start and end snapshots.
     */
    public static final Parcelable.Creator<CarInfoBO> CREATOR = new Parcelable.Creator<CarInfoBO>() {
        @Override
        public CarInfoBO createFromParcel(Parcel source) {
            return new CarInfoBO(source);
        }

        @Override
        public CarInfoBO[] newArray(int size) {
            return new CarInfoBO[size];
        }
    };
}
