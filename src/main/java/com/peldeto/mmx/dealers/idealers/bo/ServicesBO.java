/*
 * Mutable Parcelable service of a dealer with a code, a label and its opening hours kept as one
 * string rather than a list of OpeningHourBO; DealerBO parcels a list of these through CREATOR.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service offered by a dealer, with its own opening hours as text.
 */
public class ServicesBO implements Parcelable {

    private String code;
    private String label;
    private String openingHours;

    public ServicesBO() {
    }

    /**
     * Reads code, label and openingHours in writeToParcel's order; all three are strings, so a
     * swapped order would not fail, it would only mix the values up.
     */
    protected ServicesBO(Parcel in) {
        code = in.readString();
        label = in.readString();
        openingHours = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(openingHours);
    }

    /**
     * Must keep this public static name so that Android can unmarshal the type.
     */
    public static final Creator<ServicesBO> CREATOR = new Creator<ServicesBO>() {
        @Override
        public ServicesBO createFromParcel(Parcel in) {
            return new ServicesBO(in);
        }

        @Override
        public ServicesBO[] newArray(int size) {
            return new ServicesBO[size];
        }
    };
}
