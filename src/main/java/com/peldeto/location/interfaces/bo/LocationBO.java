package com.peldeto.location.interfaces.bo;

import java.util.Date;

/**
 * A position (e.g. where a car was parked or a trip started), when it was taken, the address found
 * for it and where it came from (source: the phone or a car protocol).
 */
public class LocationBO {

	private float latitude;
	private float longitude;
	private String address;
	private Date date;
	private String source;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
