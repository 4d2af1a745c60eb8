/*
 * Parcelable single position sample of a trip: trip id, VIN, float longitude and latitude, and a
 * long date. An instance is filled either through setters after the empty constructor or all at
 * once by the five-argument one. CREATOR rebuilds it from the layout writeToParcel produces.
 */
package com.peldeto.carprotocol.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPositionBO implements Parcelable {

    private long idTrip;
    private String vin;
    private float longitude;
    private float latitude;
    /**
     * Stored and parcelled as a raw long; this class never interprets it.
     */
    private long date;

    public TripPositionBO() {
    }

    /**
     * Copies each argument into its field without validation.
     */
    public TripPositionBO(long idTrip, String vin, float longitude, float latitude, long date) {
        this.idTrip = idTrip;
        this.vin = vin;
        this.longitude = longitude;
        this.latitude = latitude;
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Coordinates are widened to double here and cast back to float on read. The date field is
     * written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.idTrip);
        dest.writeString(this.vin);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeLong(this.date);
    }

    /**
     * Must read idTrip, vin, longitude, latitude and date in the order they are written.
     */
    protected TripPositionBO(Parcel in) {
        this.idTrip = in.readLong();
        this.vin = in.readString();
        this.longitude = (float) in.readDouble();
        this.latitude = (float) in.readDouble();
        this.date = in.readLong();
    }

    /**
     * Looked up by name when a TripPositionBO is read from a parcel, including inside typed lists.
     */
    public static final Creator<TripPositionBO> CREATOR = new Creator<TripPositionBO>() {
        @Override
        public TripPositionBO createFromParcel(Parcel in) {
            return new TripPositionBO(in);
        }

        @Override
        public TripPositionBO[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel array reads.
            return new TripPositionBO[size];
        }
    };

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
