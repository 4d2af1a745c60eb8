/*
 * Holds one recorded trip position (trip id, vin, longitude, latitude, date) and makes it
 * Parcelable so it can pass between Android components. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must handle the five fields in the same order and with
 * the same types: long, string, float, float, long. The platform calls CREATOR to rebuild
 * instances from a Parcel.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPositionBO implements Parcelable{

	
    private long idTrip;
	private String vin;
	/**
	 * Coordinates are stored as float, so they keep only about seven significant digits.
	 */
	private float longitude;
	private float latitude;
	private long date;
	
	
	
	public TripPositionBO() {
		super();
	}

	public TripPositionBO(long idTrip, String vin, float longitude,
			float latitude, long date) {
		super();
		this.idTrip = idTrip;
		this.vin = vin;
		this.longitude = longitude;
		this.latitude = latitude;
		this.date = date;
	}
	
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. Reordering either side
	 * shifts values into the wrong fields without any error.
	 */
	protected TripPositionBO(Parcel in) {
        idTrip = in.readLong();
        vin = in.readString();
        longitude = in.readFloat();
        latitude = in.readFloat();
        date = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idTrip);
        dest.writeString(vin);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeLong(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripPositionBO> CREATOR = new Creator<TripPositionBO>() {
        @Override
        public TripPositionBO createFromParcel(Parcel in) {
            return new TripPositionBO(in);
        }

        @Override
        public TripPositionBO[] newArray(int size) {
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
