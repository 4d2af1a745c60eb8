/*
 * Mutable Parcelable pair of a code and a description, used in DealerBO's opening-hour list;
 * writeToParcel and the Parcel constructor handle the two strings in the same order, code first.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opening hours of a dealer for one kind of business: code is the type (e.g. "GENERAL", "APV"),
 * description the hours as text.
 */
public class OpeningHourBO implements Parcelable {

    private String code;
    private String description;

    public OpeningHourBO() {
    }

    /**
     * Reading description before code would swap the two values without any error, since the
     * Parcel carries no names.
     */
    protected OpeningHourBO(Parcel in) {
        code = in.readString();
        description = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }

    /**
     * DealerBO hands this CREATOR to createTypedArrayList to rebuild its openingHours list.
     */
    public static final Creator<OpeningHourBO> CREATOR = new Creator<OpeningHourBO>() {
        @Override
        public OpeningHourBO createFromParcel(Parcel in) {
            return new OpeningHourBO(in);
        }

        @Override
        public OpeningHourBO[] newArray(int size) {
            return new OpeningHourBO[size];
        }
    };
}
