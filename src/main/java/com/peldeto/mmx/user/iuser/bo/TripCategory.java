/*
 * Holds one trip category and copies it through an Android Parcel, with writeToParcel and the
 * Parcel constructor handling the five fields in the same order.
 */
package com.peldeto.mmx.user.iuser.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category the user can give a trip (ids 0 to 4); a disabled one is not offered.
 */
public class TripCategory implements Parcelable {

    private int id;
    private String userEmail;
    private String label;
    private String shortLabel;
    private boolean enabled;

    public TripCategory() {
    }

    protected TripCategory(Parcel in) {
        id = in.readInt();
        userEmail = in.readString();
        label = in.readString();
        shortLabel = in.readString();
        // The boolean travels as a byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        enabled = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets all five fields at once, as the no-argument constructor followed by the setters would.
     */
    public TripCategory(int id, String userEmail, String label, String shortLabel, boolean enabled) {
        this.id = id;
        this.userEmail = userEmail;
        this.label = label;
        this.shortLabel = shortLabel;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the Parcel constructor's order: id, userEmail, label, shortLabel, enabled.
        dest.writeInt(id);
        dest.writeString(userEmail);
        dest.writeString(label);
        dest.writeString(shortLabel);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * Android rebuilds a TripCategory from a Parcel through this CREATOR, which calls the
     * protected constructor.
     */
    public static final Creator<TripCategory> CREATOR = new Creator<TripCategory>() {
        @Override
        public TripCategory createFromParcel(Parcel in) {
            return new TripCategory(in);
        }

        @Override
        public TripCategory[] newArray(int size) {
            return new TripCategory[size];
        }
    };
}
