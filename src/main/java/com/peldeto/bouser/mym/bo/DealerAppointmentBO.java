/*
 * Holds one dealer appointment booking for a vehicle: the dealer, the chosen time slot, contact
 * details, the booked operations and several flags. It can travel between Android components as a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so the two must always change together. Gson fills the two annotated fields from their
 * snake_case JSON keys. Dates cross the Parcel as epoch milliseconds, and -1 encodes null.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.Date;
import java.util.List;

public class DealerAppointmentBO implements Parcelable {

	/**
	 * Codes stored in contactOption and sent through the Parcel as a plain int.
	 */
	public static final int CONTACT_OPTION_SMS = 0;
	public static final int CONTACT_OPTION_PHONE = 1;
	public static final int CONTACT_OPTION_EMAIL = 2;

	private String id;
	private String vin;
	private String userEmail;
	private String calendarId;
	private DealerBO dealerBO;
	private DealerAgendaBO.TimeSlotBO timeSlotBO;
	private String contactPhone;
	private String comment;
	private Date creationDate;
	private Date updateDate;
	private List<OperationBO> operations;
	private boolean isWithMobilitySolution;
	/**
	 * Starts at -1, which matches none of the CONTACT_OPTION values. Gson builds the object
	 * through the public no-arg constructor, so JSON without this field keeps the -1.
	 */
	private int contactOption = -1;
	private boolean isQuotation;

	/**
	 * The JSON key differs from the field name, so Gson reads basket_id into this int; a missing
	 * key leaves 0.
	 */
	@SerializedName("basket_id")
	private int basketId;

	@SerializedName("modification_rdv")
	private boolean modificationRdv;

	public DealerAppointmentBO() {
	}

	/**
	 * Rebuilds the object field by field. Each read must match the type and position of its write
	 * in writeToParcel; otherwise every later field is read from the wrong bytes.
	 */
	protected DealerAppointmentBO(Parcel in) {
		id = in.readString();
		vin = in.readString();
		userEmail = in.readString();
		calendarId = in.readString();
		// Nested Parcelables are read with their own class loader so their CREATOR can be found; a
		// null that was written comes back as null.
		dealerBO = in.readParcelable(DealerBO.class.getClassLoader());
		timeSlotBO = in.readParcelable(DealerAgendaBO.TimeSlotBO.class.getClassLoader());
		contactPhone = in.readString();
		comment = in.readString();
		// A stored -1 means the date was null when written; any other value is epoch milliseconds.
		final long __dateTime = in.readLong();
		creationDate = (__dateTime == -1 ? null : new Date(__dateTime));
		final long __updateDateTime = in.readLong();
		updateDate = (__updateDateTime == -1 ? null : new Date(__updateDateTime));
		// Returns null when writeTypedList was given a null list, so the difference between null
		// and empty survives the round trip.
		operations = in.createTypedArrayList(OperationBO.CREATOR);
		// Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
		// true.
		isWithMobilitySolution = in.readByte() != 0;
		contactOption = in.readInt();
		isQuotation = in.readByte() != 0;
		basketId = in.readInt();
		modificationRdv = in.readByte() != 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public DealerBO getDealerBO() {
		return dealerBO;
	}

	public void setDealerBO(DealerBO dealerBO) {
		this.dealerBO = dealerBO;
	}

	public DealerAgendaBO.TimeSlotBO getTimeSlotBO() {
		return timeSlotBO;
	}

	public void setTimeSlotBO(DealerAgendaBO.TimeSlotBO timeSlotBO) {
		this.timeSlotBO = timeSlotBO;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public List<OperationBO> getOperations() {
		return operations;
	}

	public void setOperations(List<OperationBO> operations) {
		this.operations = operations;
	}

	public boolean isWithMobilitySolution() {
		return isWithMobilitySolution;
	}

	public void setWithMobilitySolution(boolean withMobilitySolution) {
		isWithMobilitySolution = withMobilitySolution;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public int getContactOption() {
		return contactOption;
	}

	public void setContactOption(int contactOption) {
		this.contactOption = contactOption;
	}

	public boolean isQuotation() {
		return isQuotation;
	}

	public void setQuotation(boolean quotation) {
		isQuotation = quotation;
	}

	public int getBasketId() {
		return basketId;
	}

	public void setBasketId(int basketId) {
		this.basketId = basketId;
	}

	public boolean isModificationRdv() {
		return modificationRdv;
	}

	public void setModificationRdv(boolean modificationRdv) {
		this.modificationRdv = modificationRdv;
	}

	/**
	 * Writes in the same order the Parcel constructor reads. A new field must be added at the same
	 * position in both places.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(vin);
		out.writeString(userEmail);
		out.writeString(calendarId);
		out.writeParcelable(dealerBO, flags);
		out.writeParcelable(timeSlotBO, flags);
		out.writeString(contactPhone);
		out.writeString(comment);
		// Null dates are written as -1; for example, a null updateDate goes out as -1 and is read
		// back as null.
		out.writeLong((creationDate != null ? creationDate.getTime() : -1));
		out.writeLong((updateDate != null ? updateDate.getTime() : -1));
		out.writeTypedList(operations);
		out.writeByte((isWithMobilitySolution ? (byte) 1 : (byte) 0));
		out.writeInt(contactOption);
		out.writeByte((isQuotation ? (byte) 1 : (byte) 0));
		out.writeInt(basketId);
		out.writeByte((modificationRdv ? (byte) 1 : (byte) 0));
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Android rebuild single instances and arrays from a Parcel; newArray returns an array of
	 * nulls to be filled.
	 */
	public static final Creator<DealerAppointmentBO> CREATOR = new Creator<DealerAppointmentBO>() {
		@Override
		public DealerAppointmentBO createFromParcel(Parcel source) {
			return new DealerAppointmentBO(source);
		}

		@Override
		public DealerAppointmentBO[] newArray(int size) {
			return new DealerAppointmentBO[size];
		}
	};
}
