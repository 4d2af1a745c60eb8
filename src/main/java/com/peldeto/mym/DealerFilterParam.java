/*
 * Filters dealers by a code and a kind, and can be passed between Android components as a
 * Parcelable. matchesDealer looks for the code among a DealerBO's services or businesses, equals
 * and hashCode compare all three fields, and the Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package com.peldeto.mym;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO;

public class DealerFilterParam implements Parcelable {
	public static final String SERVICECODE = "S";

	public static final Creator<DealerFilterParam> CREATOR = new Creator<DealerFilterParam>() {
		@Override
		public DealerFilterParam createFromParcel(Parcel in) {
			return new DealerFilterParam(in);
		}

		@Override
		public DealerFilterParam[] newArray(int size) {
			return new DealerFilterParam[size];
		}
	};
	private String code;
	private String label;
	private String type;

	/**
	 * Takes code, type, label, an order that differs from the field order, so callers must pass
	 * type second.
	 */
	DealerFilterParam(String code, String type, String label) {
		this.code = code;
		this.label = label;
		this.type = type;
	}

	/**
	 * Reads code, label, type in the same order writeToParcel writes them; any other order would
	 * put the values in the wrong fields.
	 */
	protected DealerFilterParam(Parcel in) {
		code = in.readString();
		label = in.readString();
		type = in.readString();
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label == null ? "" : label ;
	}

	public String getType() {
		return type;
	}

	/**
	 * An empty code or type never matches. Type "S" checks only services and any other type checks
	 * only businesses, so code "X1" with type "S" matches a dealer with a service coded "X1" but
	 * not one whose only "X1" is a business.
	 */
	public boolean matchesDealer(DealerBO dealer) {
		boolean matchesDealer = false;
		if(TextUtils.isEmpty(code) || TextUtils.isEmpty(type)) {
			return false;
		}
		if (type.equals(SERVICECODE) && dealer.getServices() != null) {
			for (ServicesBO service : dealer.getServices()) {
				if (service.getCode().equals(code)) {
					matchesDealer = true;
					break;
				}
			}
		} else if (dealer.getBusinesses() != null){
			for (BusinessBO business : dealer.getBusinesses()) {
				if (business.getCode().equals(code)) {
					matchesDealer = true;
					break;
				}
			}
		}
		return matchesDealer;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DealerFilterParam that = (DealerFilterParam) o;

		if (code != null ? !code.equals(that.code) : that.code != null) return false;
		if (label != null ? !label.equals(that.label) : that.label != null) return false;
		return type != null ? type.equals(that.type) : that.type == null;

	}

	@Override
	public int hashCode() {
		int result = code != null ? code.hashCode() : 0;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(label);
		dest.writeString(type);
	}
}
