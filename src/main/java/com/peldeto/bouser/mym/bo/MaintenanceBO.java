/*
 * Holds a vehicle's maintenance record: its steps, technical checks, record date and mileage, plus
 * the days and distance left until the next maintenance. It is carried across Android components
 * as a Parcel, so the Parcel constructor and writeToParcel must list the fields in the same order.
 * getCarNextMaintenanceAsDate combines the record date with the day count to give an absolute due
 * date.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaintenanceBO implements Parcelable {

	public static final int CATEGORY_WARRANTY = 1;
	public static final int CATEGORY_MAINTENANCE = 2;

	private String vin;
	private List<MaintenanceStepBO> steps;
	private Date date;
	private long mileage;
	private List<TechnicalCheckBO> technicalChecks;
	/**
	 * -1 marks an unknown value; getCarNextMaintenanceAsDate treats any negative day count as
	 * having no due date.
	 */
	private int carNextMaintenanceDays = -1;
	private long carNextMaintenanceDistance = -1;
	private boolean carMaintenancePassed;

	public MaintenanceBO() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them. The step and check lists come back
	 * null if they were null when written.
	 */
	protected MaintenanceBO(Parcel in) {
		vin = in.readString();
		steps = in.createTypedArrayList(MaintenanceStepBO.CREATOR);
		// -1 encodes a null date.
		final long __dateTime = in.readLong();
		date = (__dateTime == -1 ? null : new Date(__dateTime));
		mileage = in.readLong();
		technicalChecks = in.createTypedArrayList(TechnicalCheckBO.CREATOR);
		carNextMaintenanceDays = in.readInt();
		carNextMaintenanceDistance = in.readLong();
		carMaintenancePassed = in.readByte() != 0;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public List<MaintenanceStepBO> getSteps() {
		return steps;
	}

	public void setSteps(List<MaintenanceStepBO> steps) {
		this.steps = steps;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getMileage() {
		return mileage;
	}

	public void setMileage(long mileage) {
		this.mileage = mileage;
	}

	public List<TechnicalCheckBO> getTechnicalChecks() {
		return technicalChecks;
	}

	public void setTechnicalChecks(List<TechnicalCheckBO> technicalChecks) {
		this.technicalChecks = technicalChecks;
	}

	public int getCarNextMaintenanceDays() {
		return carNextMaintenanceDays;
	}

	public void setCarNextMaintenanceDays(int carNextMaintenanceDays) {
		this.carNextMaintenanceDays = carNextMaintenanceDays;
	}

	/**
	 * Adds carNextMaintenanceDays calendar days to date in the default time zone and keeps the
	 * time of day. For example, 0 returns the same instant, and 3 days after the 30th of a 31-day
	 * month lands on the 2nd of the next month. Returns null if date is missing or the day count
	 * is negative.
	 */
	public Date getCarNextMaintenanceAsDate() {
		if (date == null || carNextMaintenanceDays < 0) {
			return null;
		}
		// A fresh Calendar is worked on and getTime returns a new Date, so the stored date is
		// never modified.
		final Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		instance.add(Calendar.DATE, carNextMaintenanceDays);
		return instance.getTime();
	}

	public long getCarNextMaintenanceDistance() {
		return carNextMaintenanceDistance;
	}

	public void setCarNextMaintenanceDistance(long carNextMaintenanceDistance) {
		this.carNextMaintenanceDistance = carNextMaintenanceDistance;
	}

	public boolean isCarMaintenancePassed() {
		return carMaintenancePassed;
	}

	public void setCarMaintenancePassed(boolean carMaintenancePassed) {
		this.carMaintenancePassed = carMaintenancePassed;
	}

	/**
	 * A change to any field here needs the matching change at the same position in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(vin);
		out.writeTypedList(steps);
		out.writeLong((date != null ? date.getTime() : -1));
		out.writeLong(mileage);
		out.writeTypedList(technicalChecks);
		out.writeInt(carNextMaintenanceDays);
		out.writeLong(carNextMaintenanceDistance);
		out.writeByte((carMaintenancePassed ? (byte) 1 : (byte) 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MaintenanceBO> CREATOR = new Creator<MaintenanceBO>() {
		@Override
		public MaintenanceBO createFromParcel(Parcel source) {
			return new MaintenanceBO(source);
		}

		@Override
		public MaintenanceBO[] newArray(int size) {
			return new MaintenanceBO[size];
		}
	};
}
