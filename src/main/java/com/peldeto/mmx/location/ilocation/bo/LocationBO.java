/*
 * Mutable position record that can cross Android component boundaries as a Parcelable. It holds
 * the coordinates and altitude as floats, a source label, a date, the decoded address both as one
 * string and as separate parts, and an integer positionPQI. writeToParcel writes the thirteen
 * fields in declaration order, and the Parcel constructor reads them back in that same order. The
 * date is the only field that needs a conversion: it is sent as epoch milliseconds, with -1 for
 * null. toString prints only the coordinates, source, address and date.
 */
package com.peldeto.mmx.location.ilocation.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;

/**
 * A position of the car or the phone at a date, with its address once decoded. source names where
 * it comes from (EnumSourceMyM: the smartphone or the car).
 */
public class LocationBO implements Parcelable {

    private float latitude;
    private float longitude;
    private float altitude;
    private String source;
    private String address;
    /**
     * May be null; writeToParcel and the constructor carry that null across with a -1 marker.
     */
    private Date date;
    private String country;
    private String postalCode;
    private String city;
    private String street;
    private String streetNumber;
    private String intersection;
    private int positionPQI;

    public LocationBO() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; the Parcel stores no names,
     * so adding a field on one side only would shift every later value.
     */
    protected LocationBO(Parcel in) {
        latitude = in.readFloat();
        longitude = in.readFloat();
        altitude = in.readFloat();
        source = in.readString();
        address = in.readString();
        // The date arrives as epoch milliseconds. Example: 86400000 becomes a Date one day after
        // the epoch, and -1 becomes null.
        long tmpDate = in.readLong();
        date = tmpDate == -1L ? null : new Date(tmpDate);
        country = in.readString();
        postalCode = in.readString();
        city = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        intersection = in.readString();
        positionPQI = in.readInt();
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getIntersection() {
        return intersection;
    }

    public void setIntersection(String intersection) {
        this.intersection = intersection;
    }

    public int getPositionPQI() {
        return positionPQI;
    }

    public void setPositionPQI(int positionPQI) {
        this.positionPQI = positionPQI;
    }

    @Override
    public String toString() {
        // Leaves out altitude, the address parts and positionPQI, so logs show only the main
        // position data.
        return "LocationBO{latitude=" + latitude + ", longitude=" + longitude + ", source=" + source
                + ", address=" + address + ", date=" + date + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(altitude);
        dest.writeString(source);
        dest.writeString(address);
        // Sent as epoch milliseconds, or -1 for null, so that the constructor can rebuild it with
        // new Date(long).
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(intersection);
        dest.writeInt(positionPQI);
    }

    /**
     * Android looks up this public static field by its exact name to rebuild a LocationBO from a
     * Parcel.
     */
    public static final Creator<LocationBO> CREATOR = new Creator<LocationBO>() {
        @Override
        public LocationBO createFromParcel(Parcel in) {
            return new LocationBO(in);
        }

        @Override
        public LocationBO[] newArray(int size) {
            return new LocationBO[size];
        }
    };
}
