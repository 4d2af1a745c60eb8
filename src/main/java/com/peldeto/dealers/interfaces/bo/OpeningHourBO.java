/*
 * Pairs a code with a free-text description of opening hours and parcels both strings, so that
 * DealerBO can carry a typed list of them.
 */
package com.peldeto.dealers.interfaces.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opening hours of a dealer for one kind of visit (code), as text.
 */
public class OpeningHourBO implements Parcelable {

	private String code;
	private String description;

	public OpeningHourBO() {
	}

	/**
	 * Reads code and then description, matching the write order in writeToParcel. Changing the
	 * order on one side alone would swap the two values.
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
	 * DealerBO passes this to createTypedArrayList to rebuild each entry.
	 */
	public static final Creator<OpeningHourBO> CREATOR = new Creator<OpeningHourBO>() {
		@Override
		public OpeningHourBO createFromParcel(Parcel source) {
			return new OpeningHourBO(source);
		}

		@Override
		public OpeningHourBO[] newArray(int size) {
			return new OpeningHourBO[size];
		}
	};
}
