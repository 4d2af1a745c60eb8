/*
 * Mutable postal address of a dealer that can be passed between Android components as a
 * Parcelable. writeToParcel writes the eight string fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. That order is the only
 * link between the two sides, so adding or moving a field needs the same change in both places.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Postal address of a dealer.
 */
public class AddressBO implements Parcelable {

    private String line1;
    private String line2;
    private String line3;
    private String zipCode;
    private String city;
    private String department;
    private String region;
    private String country;

    public AddressBO() {
    }

    /**
     * Reads line1 through country in exactly the order writeToParcel writes them; a mismatch would
     * shift every later value into the wrong field without any error, since all eight are strings.
     */
    protected AddressBO(Parcel in) {
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
        zipCode = in.readString();
        city = in.readString();
        department = in.readString();
        region = in.readString();
        country = in.readString();
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(line3);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(department);
        dest.writeString(region);
        dest.writeString(country);
    }

    /**
     * Android looks up this public static field by its exact name to unmarshal the type, and
     * DealerBO reaches it through readParcelable.
     */
    public static final Creator<AddressBO> CREATOR = new Creator<AddressBO>() {
        @Override
        public AddressBO createFromParcel(Parcel in) {
            return new AddressBO(in);
        }

        @Override
        public AddressBO[] newArray(int size) {
            return new AddressBO[size];
        }
    };
}
