/*
 * Holds the user's profile and copies it through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, since the Parcel holds only values in
 * sequence. The title goes across as its enum ordinal, with -1 for null, and the two maps go
 * across as Parcel maps, mapDCP first.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Map;

/**
 * The signed-in user's profile. miscData holds country-specific identifiers under
 * EnumUserMiscData names; mapDCP the data-collection consents.
 */
public class UserBO implements Parcelable {

    private String email;
    private EnumUserTitle title;
    private String firstName;
    private String lastName;
    private String accountId;
    private String address1;
    private String address2;
    private String zipCode;
    private String city;
    private String country;
    private String phone;
    private String mobile;
    private Map<String, String> mapDCP;
    private Map<String, String> miscData;

    /**
     * Creates an empty profile for callers that fill it through the setters; every field starts as
     * null.
     */
    public UserBO() {
    }

    protected UserBO(Parcel in) {
        email = in.readString();
        int tmpTitle = in.readInt();
        // The ordinal is looked up in EnumUserTitle.values(), so writer and reader must share the
        // same constant order: 1 gives the second constant, and an ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        title = tmpTitle == -1 ? null : EnumUserTitle.values()[tmpTitle];
        firstName = in.readString();
        lastName = in.readString();
        accountId = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        zipCode = in.readString();
        city = in.readString();
        country = in.readString();
        phone = in.readString();
        mobile = in.readString();
        // readHashMap returns the map that writeMap wrote, as a HashMap, or null when the map
        // written was null; String keys and values are read without needing the class loader.
        mapDCP = in.readHashMap(String.class.getClassLoader());
        miscData = in.readHashMap(String.class.getClassLoader());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public EnumUserTitle getTitle() {
        return title;
    }

    public void setTitle(EnumUserTitle title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Map<String, String> getMapDCP() {
        return mapDCP;
    }

    public void setMapDCP(Map<String, String> mapDCP) {
        this.mapDCP = mapDCP;
    }

    public Map<String, String> getMiscData() {
        return miscData;
    }

    public void setMiscData(Map<String, String> miscData) {
        this.miscData = miscData;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        // A null title is written as -1, which the Parcel constructor checks before indexing
        // values().
        dest.writeInt(title == null ? -1 : title.ordinal());
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(accountId);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(mobile);
        // The maps are written last, mapDCP before miscData, in the order the constructor reads
        // them back.
        dest.writeMap(mapDCP);
        dest.writeMap(miscData);
    }

    /**
     * Android rebuilds a UserBO, or an array of them, from a Parcel through this CREATOR.
     */
    public static final Creator<UserBO> CREATOR = new Creator<UserBO>() {
        @Override
        public UserBO createFromParcel(Parcel in) {
            return new UserBO(in);
        }

        @Override
        public UserBO[] newArray(int size) {
            return new UserBO[size];
        }
    };
}
