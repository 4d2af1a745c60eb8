/*
 * Holds one contract's data and copies it through an Android Parcel, with writeToParcel and the
 * Parcel constructor handling the thirteen fields in the same order. Dates go across as
 * milliseconds, with -1 for null, and the two string lists use the Parcel string-list calls.
 * isBTAActive and isBTAStandby compare status with the two constants, so any other status value
 * gives false for both.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;
import java.util.List;

/**
 * A contract of the user on a car: connected services ("services") or the box telematics
 * ("bta") with its level of service. Status 1 is standby, 2 active.
 */
public class UserContractBO implements Parcelable {

    private String userEmail;
    private String vin;
    private String type;
    /**
     * Compared with STATUS_STANDBY and STATUS_ACTIVE, and 0 until it is set.
     */
    private int status;
    private int level;
    private Date contractStartDate;
    private Date contractEndDate;
    private String contractID;
    private List<String> products;
    private String label;
    private String codeSecure;
    private String associationID;
    private List<String> listFDS;

    /**
     * Creates an empty contract for callers that fill it through the setters; strings, dates and
     * lists start as null, and status and level start as 0.
     */
    public UserContractBO() {
    }

    protected UserContractBO(Parcel in) {
        userEmail = in.readString();
        vin = in.readString();
        type = in.readString();
        status = in.readInt();
        level = in.readInt();
        long tmpContractStartDate = in.readLong();
        // -1 marks a date that was written as null; any other value is milliseconds since the
        // epoch, so 86400000 gives one day after it.
        contractStartDate = tmpContractStartDate == -1L ? null : new Date(tmpContractStartDate);
        long tmpContractEndDate = in.readLong();
        contractEndDate = tmpContractEndDate == -1L ? null : new Date(tmpContractEndDate);
        contractID = in.readString();
        // createStringArrayList returns the list that writeStringList wrote, as an ArrayList, and
        // returns null when the list written was null.
        products = in.createStringArrayList();
        label = in.readString();
        codeSecure = in.readString();
        associationID = in.readString();
        listFDS = in.createStringArrayList();
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Date getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(Date contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public Date getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(Date contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public String getContractID() {
        return contractID;
    }

    public void setContractID(String contractID) {
        this.contractID = contractID;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCodeSecure() {
        return codeSecure;
    }

    public void setCodeSecure(String codeSecure) {
        this.codeSecure = codeSecure;
    }

    public String getAssociationID() {
        return associationID;
    }

    public void setAssociationID(String associationID) {
        this.associationID = associationID;
    }

    public List<String> getListFDS() {
        return listFDS;
    }

    public void setListFDS(List<String> listFDS) {
        this.listFDS = listFDS;
    }

    /**
     * These are the status values the two BTA checks look for; a status of 0, the default, matches
     * neither.
     */
    public static final int STATUS_STANDBY = 1;
    public static final int STATUS_ACTIVE = 2;

    /**
     * True only when status is 2; 1, 0 or any other value gives false.
     */
    public boolean isBTAActive() {
        return status == STATUS_ACTIVE;
    }

    /**
     * True only when status is 1, so an active contract is never also on standby.
     */
    public boolean isBTAStandby() {
        return status == STATUS_STANDBY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, and both string lists use the matching
        // string-list calls on each side.
        dest.writeString(userEmail);
        dest.writeString(vin);
        dest.writeString(type);
        dest.writeInt(status);
        dest.writeInt(level);
        // A null start or end date is written as -1, which the Parcel constructor turns back into
        // null.
        dest.writeLong(contractStartDate != null ? contractStartDate.getTime() : -1L);
        dest.writeLong(contractEndDate != null ? contractEndDate.getTime() : -1L);
        dest.writeString(contractID);
        dest.writeStringList(products);
        dest.writeString(label);
        dest.writeString(codeSecure);
        dest.writeString(associationID);
        dest.writeStringList(listFDS);
    }

    /**
     * Android rebuilds a UserContractBO from a Parcel through this CREATOR, which calls the
     * protected constructor.
     */
    public static final Creator<UserContractBO> CREATOR = new Creator<UserContractBO>() {
        @Override
        public UserContractBO createFromParcel(Parcel in) {
            return new UserContractBO(in);
        }

        @Override
        public UserContractBO[] newArray(int size) {
            return new UserContractBO[size];
        }
    };
}
