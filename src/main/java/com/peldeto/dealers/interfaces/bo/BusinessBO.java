/*
 * Holds one business entry of a dealer (code, description, type) and parcels it so a typed list of
 * them can travel inside DealerBO. DealerBO compares the code against EnumBusiness codes, ignoring
 * case, to answer isDealerAPV and isDealerVN.
 */
package com.peldeto.dealers.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business a dealer runs, by its code (see EnumBusiness: APV after-sales, VN new cars...).
 */
public class BusinessBO implements Parcelable {

	private String code;
	private String description;
	private String type;

	public BusinessBO() {
	}

	/**
	 * Reads code, description and type in the order writeToParcel writes them, so the two methods
	 * must change together.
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

	public static final Creator<BusinessBO> CREATOR = new Creator<BusinessBO>() {
		@Override
		public BusinessBO createFromParcel(Parcel source) {
			return new BusinessBO(source);
		}

		@Override
		public BusinessBO[] newArray(int size) {
			return new BusinessBO[size];
		}
	};
}
