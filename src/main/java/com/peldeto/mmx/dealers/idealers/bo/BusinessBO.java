/*
 * Mutable Parcelable business line of a dealer; DealerBO compares its code against EnumBusiness
 * codes, ignoring case, to decide whether the dealer does after-sales or new sales.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business line of a dealer (code as in EnumBusiness, e.g. "APV", "VN").
 */
public class BusinessBO implements Parcelable {

    private String code;
    private String description;
    private String type;

    public BusinessBO() {
    }

    /**
     * Reads code, description and type in the order writeToParcel writes them; both methods must
     * change together.
     */
    protected BusinessBO(Parcel in) {
        code = in.readString();
        description = in.readString();
        type = in.readString();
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(type);
    }

    /**
     * Required by Android under this exact name; DealerBO passes it to createTypedArrayList to
     * rebuild its businesses list.
     */
    public static final Creator<BusinessBO> CREATOR = new Creator<BusinessBO>() {
        @Override
        public BusinessBO createFromParcel(Parcel in) {
            return new BusinessBO(in);
        }

        @Override
        public BusinessBO[] newArray(int size) {
            return new BusinessBO[size];
        }
    };
}
