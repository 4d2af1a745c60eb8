package com.peldeto.bouser.mym.bo;

import android.os.Parcel;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.Date;
import java.util.List;

/**
 * A user's car as the back office describes it: UserCarBO plus the warranty start, the review the
 * user may post about the car until reviewMaxDate, the vehicle type, the LCDV attributes, and
 * whether it is synchronised with the back office. The parcel holds UserCarBO's data first.
 */
public class UserCarMergeBO extends UserCarBO {

	private Date warrantyStartDate;
	private boolean reviewSubmitted;
	private Date reviewMaxDate;
	private int typeVehicle;
	private List<String> attributes;
	private boolean sync;

	public UserCarMergeBO() {
		super();
	}

	protected UserCarMergeBO(Parcel in) {
		super(in);
		long warranty = in.readLong();
		warrantyStartDate = warranty == -1 ? null : new Date(warranty);
		reviewSubmitted = in.readByte() != 0;
		long reviewMax = in.readLong();
		reviewMaxDate = reviewMax == -1 ? null : new Date(reviewMax);
		typeVehicle = in.readInt();
		attributes = in.createStringArrayList();
		sync = in.readByte() != 0;
	}

	public Date getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(Date warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}

	public boolean isReviewSubmitted() {
		return reviewSubmitted;
	}

	public void setReviewSubmitted(boolean reviewSubmitted) {
		this.reviewSubmitted = reviewSubmitted;
	}

	public Date getReviewMaxDate() {
		return reviewMaxDate;
	}

	public void setReviewMaxDate(Date reviewMaxDate) {
		this.reviewMaxDate = reviewMaxDate;
	}

	public int getTypeVehicle() {
		return typeVehicle;
	}

	public void setTypeVehicle(int typeVehicle) {
		this.typeVehicle = typeVehicle;
	}

	public List<String> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	/**
	 * A review of the car can be posted once, until its last day (reviewMaxDate).
	 */
	public boolean canPostReview() {
		return !reviewSubmitted && reviewMaxDate != null && new Date().before(reviewMaxDate);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(warrantyStartDate != null ? warrantyStartDate.getTime() : -1);
		dest.writeByte((byte) (reviewSubmitted ? 1 : 0));
		dest.writeLong(reviewMaxDate != null ? reviewMaxDate.getTime() : -1);
		dest.writeInt(typeVehicle);
		dest.writeStringList(attributes);
		dest.writeByte((byte) (sync ? 1 : 0));
	}

	public static final Creator<UserCarMergeBO> CREATOR = new Creator<UserCarMergeBO>() {
		@Override
		public UserCarMergeBO createFromParcel(Parcel source) {
			return new UserCarMergeBO(source);
		}

		@Override
		public UserCarMergeBO[] newArray(int size) {
			return new UserCarMergeBO[size];
		}
	};
}
