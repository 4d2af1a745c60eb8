package com.peldeto.carprotocol.interfaces.bo;

import java.util.Date;

/**
 * An alert a car raised during a trip (idTrip): its code, text and description, when it was raised
 * and when it was resolved (null while it is active).
 */
public class AlertBO {

	private long id;
	private long idTrip;
	private String vin;
	private Date dateAlert;
	private Date dateResolved;
	private String code;
	private String text;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdTrip() {
		return idTrip;
	}

	public void setIdTrip(long idTrip) {
		this.idTrip = idTrip;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public Date getDateAlert() {
		return dateAlert;
	}

	public void setDateAlert(Date dateAlert) {
		this.dateAlert = dateAlert;
	}

	public Date getDateResolved() {
		return dateResolved;
	}

	public void setDateResolved(Date dateResolved) {
		this.dateResolved = dateResolved;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
