/*
 * Holds one technical check, adding its own fields to the maintenance fields it inherits, and
 * parcels both sets as one flat sequence. writeToParcel writes this class's four fields first,
 * then the inherited ones, and the Parcel constructor reads them back in the same order. Dates
 * travel as epoch milliseconds, with -1 standing for null, and readDate decodes them.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A technical check (roadworthiness test) of a car: its due date, whether it is overdue (alert) and
 * what the user declared once it was performed. Parcelled field by field in a fixed order.
 */
public class TechnicalCheckBO extends AbstractMaintenanceBO implements Parcelable {

	private String id;
	private boolean alert;
	private long performedMileage;
	private String technicalCheckId;

	public TechnicalCheckBO() {
	}

	protected TechnicalCheckBO(Parcel in) {
		id = in.readString();
		alert = in.readByte() != 0;
		performedMileage = in.readLong();
		technicalCheckId = in.readString();
		// Inherited fields are filled here directly rather than through a super constructor. This
		// read order must therefore track any change to the fields written from the base class.
		vin = in.readString();
		userEmail = in.readString();
		theoricDate = readDate(in);
		isPerformed = in.readByte() != 0;
		performedId = in.readLong();
		performedDateCreated = readDate(in);
		performedDateUpdated = readDate(in);
		performedComment = in.readString();
		performedCost = in.readFloat();
	}

	private static Date readDate(Parcel in) {
		long time = in.readLong();
		// Reverses the write side. A null Date was written as -1, so -1 reads back as null, and
		// any other value becomes that many milliseconds since the epoch.
		return time == -1 ? null : new Date(time);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public long getPerformedMileage() {
		return performedMileage;
	}

	public void setPerformedMileage(long performedMileage) {
		this.performedMileage = performedMileage;
	}

	public String getTechnicalCheckId() {
		return technicalCheckId;
	}

	public void setTechnicalCheckId(String technicalCheckId) {
		this.technicalCheckId = technicalCheckId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeByte((byte) (alert ? 1 : 0));
		dest.writeLong(performedMileage);
		dest.writeString(technicalCheckId);
		dest.writeString(vin);
		dest.writeString(userEmail);
		dest.writeLong(theoricDate != null ? theoricDate.getTime() : -1);
		dest.writeByte((byte) (isPerformed ? 1 : 0));
		dest.writeLong(performedId);
		dest.writeLong(performedDateCreated != null ? performedDateCreated.getTime() : -1);
		dest.writeLong(performedDateUpdated != null ? performedDateUpdated.getTime() : -1);
		dest.writeString(performedComment);
		dest.writeFloat(performedCost);
	}

	public static final Creator<TechnicalCheckBO> CREATOR = new Creator<TechnicalCheckBO>() {
		@Override
		public TechnicalCheckBO createFromParcel(Parcel source) {
			return new TechnicalCheckBO(source);
		}

		@Override
		public TechnicalCheckBO[] newArray(int size) {
			return new TechnicalCheckBO[size];
		}
	};
}
