package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * Car data the user sends to the back office: the mileage read at a date.
 */
public class SendingCarData {

	private long mileage;
	private Date date;

	public long getMileage() {
		return mileage;
	}

	public void setMileage(long mileage) {
		this.mileage = mileage;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
